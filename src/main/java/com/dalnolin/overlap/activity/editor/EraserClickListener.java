package com.dalnolin.overlap.activity.editor;

import android.view.View;

final class EraserClickListener implements View.OnClickListener {
  private final Object activity;
  private final void eraserClick(View view) {
    ((ImageCustomActivity)this.activity).onEraserClick(view);
  }
  
  public @Override void onClick(View view) {
    eraserClick(view);
  }
  
  /**
   * Must be an ImageCustomActivity, or onClick throws ClassCastException when the eraser is
   * tapped.
   */
  public EraserClickListener(Object obj) {
    this.activity=obj;
  }
}
