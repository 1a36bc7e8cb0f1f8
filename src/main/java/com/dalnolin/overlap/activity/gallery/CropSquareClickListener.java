/*
 * Connects the square button to CropActivity, which switches the crop shape back to a rectangle
 * and highlights the button.
 */
package com.dalnolin.overlap.activity.gallery;

import android.view.View;

/**
 * Forwards square clicks to CropActivity.onSquareClick.
 */
final class CropSquareClickListener implements View.OnClickListener {
    /**
     * Activity that receives the forwarded click.
     */
    private final CropActivity activity;

    private final void handleClick(View it) {
        this.activity.onSquareClick(it);
    }

    @Override
    public final void onClick(View it) {
        this.handleClick(it);
    }

    public CropSquareClickListener(CropActivity activity) {
        this.activity = activity;
    }
}
