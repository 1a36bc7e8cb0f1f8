/*
 * Glide listener that puts a loaded drawable into its clip's image view, and skips it if the clip
 * has been released meanwhile.
 */
package com.dalnolin.overlap.stage.object;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

final class ImageLoadListener implements RequestListener<Drawable> {
    final ImageViewObject imageViewObject;

    ImageLoadListener(ImageViewObject imageViewObject) {
        this.imageViewObject = imageViewObject;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // A clip released before its image arrived has no image view left to show it.
        if (imageViewObject.mViewObject != null) {
            imageViewObject.mViewObject.setImageDrawable(resource);
        }
        // Returning false lets Glide go on delivering the resource to its target as usual.
        return false;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Returning false leaves the failure to Glide's own handling; the clip's image view is
        // left unchanged.
        return false;
    }
}
