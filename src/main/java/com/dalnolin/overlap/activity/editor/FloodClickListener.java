package com.dalnolin.overlap.activity.editor;

import android.view.View;

final class FloodClickListener implements View.OnClickListener {
  private final Object activity;
  private final void floodClick(View view) {
    ((ImageCustomActivity)this.activity).onFloodClick(view);
  }
  
  public @Override void onClick(View view) {
    floodClick(view);
  }
  
  /**
   * Stored untyped; the cast to ImageCustomActivity happens at click time, not here.
   */
  public FloodClickListener(Object obj) {
    this.activity=obj;
  }
}
