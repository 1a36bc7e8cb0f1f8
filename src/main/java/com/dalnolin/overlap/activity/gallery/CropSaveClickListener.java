package com.dalnolin.overlap.activity.gallery;

import android.view.View;

import java.io.File;

/**
 * Forwards save clicks with the output file fixed at construction; the fields must be a
 * CropActivity and a File.
 */
final class CropSaveClickListener implements View.OnClickListener {
    private final Object activity;

    private final Object file;

    private final void handleClick(View it) {
        ((CropActivity) this.activity).onSaveClick((File) this.file, it);
    }

    @Override
    public final void onClick(View it) {
        this.handleClick(it);
    }

    public CropSaveClickListener(Object instance0, Object instance1) {
        this.activity = instance0;
        this.file = instance1;
    }
}
