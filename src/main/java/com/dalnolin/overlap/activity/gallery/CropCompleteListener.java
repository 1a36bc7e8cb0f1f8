/*
 * Carries the cropper's completion callback back to the activity, which builds the result intent
 * and finishes.
 */
package com.dalnolin.overlap.activity.gallery;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

/**
 * Relays crop completion to CropActivity.onCropComplete with the cache file given at construction.
 */
final class CropCompleteListener implements CropImageView.OnCropImageCompleteListener {
    private final CropActivity activity;

    /**
     * Same cache file that mTempUri points to. onCropComplete overwrites it with the transparent
     * oval image when the crop shape is an oval.
     */
    private final File file;

    private final void handleComplete(CropImageView imageView, CropImageView.CropResult result) {
        this.activity.onCropComplete(this.file, imageView, result);
    }

    @Override
    public final void onCropImageComplete(CropImageView imageView, CropImageView.CropResult result) {
        this.handleComplete(imageView, result);
    }

    public CropCompleteListener(CropActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }
}
