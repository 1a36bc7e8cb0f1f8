/*
 * Glide request listener for a bitmap load. On success it hands the bitmap to the activity's
 * processBitmap on a newly started thread. On failure it calls LoadingDialog.showLoading with
 * false and shows the load-failed toast, but leaves the activity open.
 */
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

final class BitmapLoadCallback implements RequestListener<Bitmap> {
    final ImageCustomActivity activity;
  public @Override boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
    // Hand the loaded bitmap to the activity on a background thread
    new Thread(() -> this.applyBitmap(bitmap)).start();
    // Returning false lets Glide still deliver the bitmap to its target, possibly while
    // processBitmap is still running on the new thread.
    return false;
  }
  
 void applyBitmap(Bitmap bitmap){
      this.activity.processBitmap(bitmap);
  }
  
  public @Override boolean onLoadFailed(@Nullable GlideException exception, Object model, Target<Bitmap> target, boolean isFirstResource) {
    LoadingDialog.showLoading(this.activity.mContext, false);
    ToastHelper.showDefaultToast(this.activity.mContext, this.activity.getString(R.string.error_load_failed));
    
    // False leaves Glide's own failure handling in place after the dialog and toast calls above.
    return false;
  }
  
  BitmapLoadCallback(ImageCustomActivity activity) {
    this.activity=activity;
  }
}
