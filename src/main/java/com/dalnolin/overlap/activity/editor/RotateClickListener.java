package com.dalnolin.overlap.activity.editor;

import android.view.View;

final class RotateClickListener implements View.OnClickListener {
  private final Object activity;
  private final void rotateClick(View view) {
    ((ImageCustomActivity)this.activity).onRotateClick(view);
  }
  
  public @Override void onClick(View view) {
    rotateClick(view);
  }
  
  /**
   * Stored untyped; the cast to ImageCustomActivity happens at click time, not here.
   */
  public RotateClickListener(Object obj) {
    this.activity=obj;
  }
}
