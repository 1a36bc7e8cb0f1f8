package com.dalnolin.overlap.activity.editor;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dalnolin.overlap.R;
import com.dalnolin.overlap.custom.LoadingDialog;
import com.dalnolin.overlap.custom.ToastHelper;

final class ImageLoadCallback implements RequestListener<Bitmap> {
    final ImageCustomActivity activity;
  /**
   * processBitmap is posted to frame_layout, so it runs after the frame has been laid out and
   * measureBitmap reads its width even when the bitmap arrives first. Returning false still lets
   * Glide deliver the bitmap to its target.
   */
  public @Override boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
    this.activity.frame_layout.post(() -> this.activity.processBitmap(bitmap));
    return false;
  }
  
  /**
   * The loading dialog is hidden before finish() closes the editor.
   */
  public @Override boolean onLoadFailed(@Nullable GlideException exception, Object model, Target<Bitmap> target, boolean isFirstResource) {
    LoadingDialog.showLoading(this.activity.mContext, false);
    ToastHelper.showDefaultToast(this.activity.mContext, this.activity.mContext.getString(R.string.error_load_failed));
    this.activity.finish();
    return false;
  }
  ImageLoadCallback(ImageCustomActivity activity){this.activity=activity;}
}
