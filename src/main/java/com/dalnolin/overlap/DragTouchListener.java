/*
 * Drags the floating widget's window with the finger and tells a tap from a drag. ACTION_DOWN
 * records the window position and the raw touch point. Each ACTION_MOVE sets the window to that
 * start plus the finger's offset. ACTION_UP calls startSnapAnimation and, for a tap, shows
 * mLoading, hides mWidget and sends a broadcast. moveToSide and mIsMove are shared with
 * SnapToSideRunnable, which clears both once the snap ends.
 */
package com.dalnolin.overlap;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

final class DragTouchListener implements View.OnTouchListener {
    private int initialX;
    private int initialY;
    private float initialTouchX;
    private float initialTouchY;
    private int moveTouchX;
    private int moveTouchY;
    private boolean mLongclick;
    final FloatingWidget widget;
    final Context context;

    DragTouchListener(FloatingWidget widget, Context context) {
        this.widget = widget;
        this.context = context;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While a snap is under way touches are not consumed, so no drag can start against the
        // moving window.
        if (widget.moveToSide) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ViewCompat.setTranslationX(widget.mIcon, 0F);
                // The start values are kept for the whole gesture, so each move sets an absolute
                // position rather than adding up deltas.
                initialX = widget.getMainLayoutParam().x;
                initialY = widget.getMainLayoutParam().y;
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();
                mLongclick = true;
                ViewCompat.animate(widget.mLayout).alpha(1.0f).setDuration(300);
                return true;
            case MotionEvent.ACTION_UP:
                widget.updateLayout(context, widget.mLayout, widget.getMainLayoutParam());
                if (!widget.moveToSide) {
                    widget.moveToSide = true;
                    widget.startSnapAnimation(context);
                }
                // mIsMove reflects only the last ACTION_MOVE, so a finger that goes past
                // MOVE_DISTANCE and comes back near the start still counts as a tap.
                if (!widget.mIsMove) {
                    widget.mLoading.setVisibility(View.VISIBLE);
                    widget.mWidget.setVisibility(View.GONE);
                    widget.mContext.sendBroadcast(new Intent("com.dalnolin.overlap.msg.stage.visible"));
                }
                mLongclick = false;
                widget.mIsMove = false;
                ViewCompat.animate(widget.mLayout).alpha(widget.DEFAULT_ALPHA).setDuration(1000);
                return true;
            case MotionEvent.ACTION_MOVE:
                // reset the icon's horizontal offset while dragging
                if (widget.mIcon.getTranslationX() != 0) {
                    ViewCompat.setTranslationX(widget.mIcon, 0F);
                }
                // This is the offset from the down point in raw screen pixels, truncated: a down
                // at rawX 100.0 and a move at 130.7 give 30, so params.x becomes initialX + 30.
                moveTouchX = (int) (event.getRawX() - initialTouchX);
                moveTouchY = (int) (event.getRawY() - initialTouchY);
                WindowManager.LayoutParams params = widget.getMainLayoutParam();
                params.x = initialX + moveTouchX;
                params.y = initialY + moveTouchY;
                widget.updateLayout(context, widget.mLayout, widget.getMainLayoutParam());
                // Both axes must stay under MOVE_DISTANCE for the touch to count as a tap;
                // reaching it on either axis marks a drag.
                if (Math.abs(moveTouchX) < widget.MOVE_DISTANCE && Math.abs(moveTouchY) < widget.MOVE_DISTANCE) {
                    widget.mIsMove = false;
                } else {
                    widget.mIsMove = true;
                    mLongclick = false;
                }
                return true;
        }
        // ACTION_CANCEL and other actions are consumed with no state change, so neither snap nor
        // tap handling follows them.
        return true;
    }
}
