/*
 * Turns a drag on the clip's drag handle into a uniform scale and rotation of the clip view about
 * its centre. ACTION_DOWN records a reference point, the handle's starting distance and angle from
 * it, and the view's scale and rotation. Each ACTION_MOVE applies the change in distance and angle
 * to those values through setImageSize. ACTION_UP or ACTION_CANCEL saves through setImageInfo and
 * clears the dragging flag.
 */
package com.dalnolin.overlap.stage.object;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

final class ImageViewTouchListener implements View.OnTouchListener {
    final ImageViewObject imageViewObject;

    float centerX, centerY;
    float startX, startY, startRadius, startAngle;
    float startScaleX, startScaleY, startRotation;


    ImageViewTouchListener(ImageViewObject imageViewObject)
    {
        this.imageViewObject = imageViewObject;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // While locked, events are consumed but nothing moves and nothing is saved.
        if (imageViewObject.mTouchLock)
        {
            return true;
        }

        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
            {
                imageViewObject.mClipArtStateListener.onDragStarted(imageViewObject);
                imageViewObject.mIsDraging = true;


                // pivot is the centre of the object, start point is derived from the drag handle position
                Rect bound = new Rect();
                imageViewObject.mViewObject.getHitRect(bound);
                centerX = bound.centerX();
                centerY = bound.centerY();
                // Because rawX - startX equals handleX - centerX, startRadius is the handle's
                // distance from the centre; e.g. a handle at (300,200) with the centre at
                // (200,200) gives startRadius 100 and startAngle 0.
                startX = event.getRawX() - imageViewObject.mBtnDrag.getX() + centerX;
                startY = event.getRawY() - imageViewObject.mBtnDrag.getY() + centerY;
                startRadius = (float) Math.hypot(event.getRawX() - startX, event.getRawY() - startY);
                startAngle = (float) Math.toDegrees(Math.atan2(event.getRawY() - startY, event.getRawX() - startX));
                startScaleX = imageViewObject.mViewObject.getScaleX();
                startScaleY = imageViewObject.mViewObject.getScaleY();
                startRotation = imageViewObject.mViewObject.getRotation();

                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            {
                // setImageInfo runs once at ACTION_UP (or a cancel), not on every move.
                imageViewObject.setImageInfo();
                imageViewObject.mIsDraging = false;
                break;
            }

            case MotionEvent.ACTION_MOVE:
            {
                float distance = (float) Math.hypot(event.getRawX() - startX, event.getRawY() - startY);
                float angle = (float) Math.toDegrees(Math.atan2(event.getRawY() - startY, event.getRawX() - startX));

                // Dragging 50px further out gives 150/100, so 1.5 times the start scale; the ratio
                // is positive, so a negative (flipped) scale keeps its sign.
                float scaleX = (distance / startRadius) * startScaleX;
                float scaleY = (distance / startRadius) * startScaleY;
                float rotation = (angle - startAngle) + startRotation;

                imageViewObject.setImageSize(scaleX, scaleY, rotation);
                break;
            }
        }

        return true;
    }
}
