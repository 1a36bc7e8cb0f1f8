/*
 * Handles user drags on the parent's first seekbar, which EditorView shares between two settings.
 * In eraser mode the value becomes the width in dp, converted to pixels for the paint. In fill
 * mode it becomes the flood tolerance. The label is updated and the view redrawn in both cases.
 */
package com.dalnolin.overlap.activity.editor.drawing;

import android.widget.SeekBar;

import com.dalnolin.overlap.util.BitmapUtils;

final class EraserWidthListener implements SeekBar.OnSeekBarChangeListener {
    final EditorView view;
    
    EraserWidthListener(EditorView view) {
        this.view = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) return;
        
        // Zero is raised to 1 so the eraser never has zero width and the tolerance is never zero.
        int value = Math.max(1, progress);
        switch (view.MODE) {
        case 1: // eraser
            view.mEraserWidthSeeker = value;
            view.mEraserWidth = BitmapUtils.dpToPx(view.mContext, value);
            // Divided by the current scale to match onDraw's scaled canvas, as onTouchEvent does
            // after a pinch.
            view.mEraserPaint.setStrokeWidth(view.mEraserWidth / view.mScaleFactor);
            break;
        case 2: // flood fill
            view.mFloodDistance = value;
            break;
        }
        
        view.mParent.getTvValue1().setText(String.format("%d", value));
        view.invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
    
}
