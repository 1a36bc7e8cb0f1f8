/*
 * Timer task that, on each tick of the Timer's own thread, posts a SnapToSideRunnable to the main
 * looper so the window is moved on the UI thread. It carries the widget, context and timer that
 * the runnable uses to step and later stop.
 */
package com.dalnolin.overlap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

final class MoveTask extends TimerTask {
    final FloatingWidget widget;
    final Context context;
    final Timer timer;

    MoveTask(FloatingWidget widget, Context context, Timer timer) {
        this.widget = widget;
        this.context = context;
        this.timer = timer;
    }

    @Override
    public void run() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new SnapToSideRunnable(this, context, timer));
    }
}
