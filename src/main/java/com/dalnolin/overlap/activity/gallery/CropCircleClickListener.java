/*
 * Connects the circle button to CropActivity, which switches the crop shape to an oval and
 * highlights the button.
 */
package com.dalnolin.overlap.activity.gallery;

import android.view.View;

/**
 * Forwards circle clicks to CropActivity.onCircleClick.
 */
final class CropCircleClickListener implements View.OnClickListener {
    /**
     * Activity that receives the forwarded click.
     */
    private final CropActivity activity;

    private final void handleClick(View it) {
        this.activity.onCircleClick(it);
    }

    @Override
    public final void onClick(View it) {
        this.handleClick(it);
    }

    public CropCircleClickListener(CropActivity activity) {
        this.activity = activity;
    }
}
