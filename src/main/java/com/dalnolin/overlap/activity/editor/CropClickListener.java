package com.dalnolin.overlap.activity.editor;

import android.view.View;

final class CropClickListener implements View.OnClickListener {
  private final Object activity;
  private final void cropClick(View view) {
    ((ImageCustomActivity)this.activity).onCropClick(view);
  }
  
  public @Override void onClick(View view) {
    cropClick(view);
  }
  
  /**
   * Must be an ImageCustomActivity, or onClick throws ClassCastException on a crop tap.
   */
  public CropClickListener(Object obj) {
    this.activity=obj;
  }
}
