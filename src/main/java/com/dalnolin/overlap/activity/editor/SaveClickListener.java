package com.dalnolin.overlap.activity.editor;

import android.view.View;

final class SaveClickListener implements View.OnClickListener {
  private final Object activity;
  private final void saveClick(View view) {
    ((ImageCustomActivity)this.activity).onSaveClick(view);
  }
  
  public @Override void onClick(View view) {
    saveClick(view);
  }
  
  /**
   * Held as Object; a non-ImageCustomActivity only fails later, when save is clicked.
   */
  public SaveClickListener(Object obj) {
    this.activity=obj;
  }
}
