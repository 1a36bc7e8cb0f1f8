/*
 * Cancels whichever toast ToastHelper last stored and returns false, so the touch is not consumed.
 */
package com.dalnolin.overlap.custom;

import android.view.MotionEvent;
import android.view.View;

final class ToastTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        ToastHelper.toast.cancel();
        return false;
    }
}
