package com.dalnolin.overlap.activity.editor;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
  private final Object activity;
  private final void backClick(View view) {
    ((ImageCustomActivity)this.activity).onBackClick(view);
  }
  
  public @Override void onClick(View view) {
    backClick(view);
  }
  
  /**
   * Held as Object and cast on every click, so it must be an ImageCustomActivity.
   */
  public BackClickListener(Object obj) {
    this.activity=obj;
  }
}
