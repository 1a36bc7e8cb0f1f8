/*
 * Connects the save button to CropActivity.onSaveClick, which shows the loading dialog and starts
 * the asynchronous save.
 */
package com.dalnolin.overlap.activity.gallery;

import android.view.View;

import java.io.File;

/**
 * Forwards save clicks with the output file fixed at construction.
 */
final class CropSaveClickListener implements View.OnClickListener {
    private final CropActivity activity;

    /**
     * Cache output file chosen in setupCropper and passed on to the completion listener.
     */
    private final File file;

    private final void handleClick(View it) {
        this.activity.onSaveClick(this.file, it);
    }

    @Override
    public final void onClick(View it) {
        this.handleClick(it);
    }

    public CropSaveClickListener(CropActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }
}
