/*
 * Connects the crop screen's back button to CropActivity, whose onBackClick cancels the crop and
 * finishes with RESULT_CANCELED.
 */
package com.dalnolin.overlap.activity.gallery;

import android.view.View;

/**
 * Forwards back clicks to CropActivity.onBackClick.
 */
final class CropBackClickListener implements View.OnClickListener {
    /**
     * Activity that receives the forwarded click.
     */
    private final CropActivity activity;

    private final void handleClick(View it) {
        this.activity.onBackClick(it);
    }

    @Override
    public final void onClick(View it) {
        this.handleClick(it);
    }

    public CropBackClickListener(CropActivity activity) {
        this.activity = activity;
    }
}
