package com.dalnolin.overlap.activity.editor;

import android.view.View;

final class UndoClickListener implements View.OnClickListener {
  private final Object activity;
  private final void undoClick(View view) {
    ((ImageCustomActivity)this.activity).onUndoClick(view);
  }
  
  public @Override void onClick(View view) {
    undoClick(view);
  }
  
  /**
   * Must be an ImageCustomActivity, or onClick throws ClassCastException on an undo tap.
   */
  public UndoClickListener(Object obj) {
    this.activity=obj;
  }
}
