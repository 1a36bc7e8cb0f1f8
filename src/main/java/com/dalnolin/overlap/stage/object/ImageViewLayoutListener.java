package com.dalnolin.overlap.stage.object;

import android.view.View;

/**
 * Applies a saved position, scale and rotation (or a new clip's own place at scale 1) once the
 * view has been laid out with a non-zero height, then raises the four buttons above it.
 */
final class ImageViewLayoutListener implements View.OnLayoutChangeListener
{
    final ImageViewObject imageViewObject;

    final float x, y, scaleX, scaleY, rotation;

    ImageViewLayoutListener(ImageViewObject imageViewObject, float x, float y, float scaleX, float scaleY, float rotation)
    {
        this.imageViewObject = imageViewObject;
        this.x = x;
        this.y = y;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotation = rotation;
    }


    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        if (imageViewObject.mViewObject.getHeight() > 0) {
            // Removed before applying, so the placement runs only once even though later layout
            // passes keep firing.
            imageViewObject.mViewObject.removeOnLayoutChangeListener(this);
            imageViewObject.mViewObject.setX(x);
            imageViewObject.mViewObject.setY(y);
            // A clip saved flipped comes back flipped, so its next flip restores it.
            imageViewObject.mIsFlipHorizontal = scaleY < 0;
            imageViewObject.setImageSize(scaleX, scaleY, rotation);
            imageViewObject.mBtnDelete.bringToFront();
            imageViewObject.mBtnDrag.bringToFront();
            imageViewObject.mBtnFit.bringToFront();
            imageViewObject.mBtnFlipHorizontal.bringToFront();
        }
    }
}
