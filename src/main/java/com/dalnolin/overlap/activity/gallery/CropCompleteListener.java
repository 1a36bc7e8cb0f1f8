package com.dalnolin.overlap.activity.gallery;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

/**
 * Relays crop completion to CropActivity.onCropComplete with the cache file given at construction;
 * both casts run on every callback, so the fields must be a CropActivity and a File.
 */
final class CropCompleteListener implements CropImageView.OnCropImageCompleteListener {
    private final Object activity;

    private final Object file;

    private final void handleComplete(CropImageView imageView, CropImageView.CropResult result) {
        ((CropActivity) this.activity).onCropComplete((File) this.file, imageView, result);
    }

    @Override
    public final void onCropImageComplete(CropImageView imageView, CropImageView.CropResult result) {
        this.handleComplete(imageView, result);
    }

    public CropCompleteListener(Object instance0, Object instance1) {
        this.activity = instance0;
        this.file = instance1;
    }
}
