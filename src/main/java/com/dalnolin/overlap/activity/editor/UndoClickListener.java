/*
 * Forwards each click on the view it is attached to into the activity's onUndoClick, passing the
 * clicked view along unchanged.
 */
package com.dalnolin.overlap.activity.editor;

import android.view.View;

final class UndoClickListener implements View.OnClickListener {
  private final ImageCustomActivity activity;
  private final void undoClick(View view) {
    this.activity.onUndoClick(view);
  }
  
  public @Override void onClick(View view) {
    undoClick(view);
  }
  
  public UndoClickListener(ImageCustomActivity activity) {
    this.activity=activity;
  }
}
