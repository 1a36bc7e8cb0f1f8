/*
 * Turns pinch gestures into the view's zoom factor and the offsets that keep touch positions
 * matching the scaled canvas.
 */
package com.dalnolin.overlap.activity.editor.drawing;

import android.view.ScaleGestureDetector;

class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final EditorView view;
    
    ScaleListener(EditorView view) {
        this.view = view;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Multiplies and clamps, so 4.0 times a 1.5 pinch gives 6.0, which is held at MAX_SCALE
        // 5.0.
        view.mScaleFactor *= detector.getScaleFactor();
        view.mScaleFactor = Math.max(view.MIN_SCALE, Math.min(view.mScaleFactor, view.MAX_SCALE));
        
        view.invalidate();
        
        // Left edge of the visible area in unscaled units when scaling about the centre. A width
        // of 1080 at scale 2 gives 540 − 270 = 270.
        view.mOffsetX = view.getWidth() / 2 - (view.getWidth() / view.mScaleFactor) / 2;
        view.mOffsetY = view.getHeight() / 2 - (view.getHeight() / view.mScaleFactor) / 2;
        
        return true;
    }
}
