/*
 * Applies user drags on the parent's second seekbar to the view's eraser offset, which is in
 * pixels as setMode sets this seekbar's range, and shows the value. Changes made by code, such as
 * setProgress in setMode, are ignored.
 */
package com.dalnolin.overlap.activity.editor.drawing;

import android.widget.SeekBar;

final class EraserOffsetListener implements SeekBar.OnSeekBarChangeListener {
    final EditorView view;
    
    EraserOffsetListener(EditorView view) {
        this.view = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) return;
        
        // A minimum of 1 keeps the erase point at least one pixel away from the finger.
        view.mEraserOffset = Math.max(1, progress);
        view.mParent.getTvValue2().setText(String.format("%d", view.mEraserOffset));
        view.invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
    
}
