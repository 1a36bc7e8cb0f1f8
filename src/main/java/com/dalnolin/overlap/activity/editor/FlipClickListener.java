package com.dalnolin.overlap.activity.editor;

import android.view.View;

final class FlipClickListener implements View.OnClickListener {
  private final Object activity;
  private final void flipClick(View view) {
    ((ImageCustomActivity)this.activity).onFlipClick(view);
  }
  
  public @Override void onClick(View view) {
    flipClick(view);
  }
  
  /**
   * Must be an ImageCustomActivity, or onClick throws ClassCastException on a flip tap.
   */
  public FlipClickListener(Object obj) {
    this.activity=obj;
  }
}
