/*
 * Forwards each click on the view it is attached to into the activity's onCropClick, passing the
 * clicked view along unchanged.
 */
package com.dalnolin.overlap.activity.editor;

import android.view.View;

final class CropClickListener implements View.OnClickListener {
  private final ImageCustomActivity activity;
  private final void cropClick(View view) {
    this.activity.onCropClick(view);
  }
  
  public @Override void onClick(View view) {
    cropClick(view);
  }
  
  public CropClickListener(ImageCustomActivity activity) {
    this.activity=activity;
  }
}
