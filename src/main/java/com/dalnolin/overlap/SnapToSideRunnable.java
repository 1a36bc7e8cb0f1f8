/*
 * Runs one step of the edge snap on the main thread for each MoveTask tick, using the widget's
 * mDirectionX, toX and mWeightMotion. Each step moves params.x toward toX by half the weight, then
 * bumps the weight. The first tick that finds x already at or past toX pins it there, clears
 * moveToSide and mIsMove, stops the timer and calls animateToSideHint.
 */
package com.dalnolin.overlap;

import android.content.Context;
import android.view.WindowManager;

import java.util.Timer;

final class SnapToSideRunnable implements Runnable {
    final MoveTask task;
    final Context context;
    final Timer timer;

    SnapToSideRunnable(MoveTask task, Context context, Timer timer) {
        this.task = task;
        this.context = context;
        this.timer = timer;
    }

    // Steps the widget towards the target edge with a growing step, stopping the timer once reached.
    @Override
    public void run() {
        WindowManager.LayoutParams params = task.widget.getMainLayoutParam();
        if (task.widget.mDirectionX == Direction.LEFT) {
            if (params.x > task.widget.toX) {
                // Post-increment with integer division means weights 0, 1, 2, 3, 4 give steps of
                // 0, 0, 1, 1, 2 pixels.
                params.x = params.x - task.widget.mWeightMotion++ / 2;
                task.widget.updateLayout(context, task.widget.mLayout, task.widget.getMainLayoutParam());
                // The clamp comes after updateLayout, so an overshoot is shown for one tick and
                // the clamped x is applied by the next tick's else branch.
                if (params.x < task.widget.toX)
                    params.x = task.widget.toX;
            } else {
                params.x = task.widget.toX;
                task.widget.updateLayout(context, task.widget.mLayout, task.widget.getMainLayoutParam());
                task.widget.moveToSide = false;
                task.widget.mIsMove = false;
                timer.cancel();
                timer.purge();
                task.widget.animateToSideHint();
            }
        } else {
            // Any direction other than LEFT mirrors the left branch, adding the step and clamping
            // from above.
            if (params.x < task.widget.toX) {
                params.x = params.x + task.widget.mWeightMotion++ / 2;
                task.widget.updateLayout(context, task.widget.mLayout, task.widget.getMainLayoutParam());
                if (params.x > task.widget.toX) {
                    params.x = task.widget.toX;
                }
            } else {
                params.x = task.widget.toX;
                task.widget.updateLayout(context, task.widget.mLayout, task.widget.getMainLayoutParam());
                task.widget.moveToSide = false;
                task.widget.mIsMove = false;
                timer.cancel();
                timer.purge();
                task.widget.animateToSideHint();
            }
        }
    }
}
