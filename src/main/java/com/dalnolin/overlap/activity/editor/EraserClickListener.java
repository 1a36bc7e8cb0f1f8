/*
 * Forwards each click on the view it is attached to into the activity's onEraserClick, passing the
 * clicked view along unchanged.
 */
package com.dalnolin.overlap.activity.editor;

import android.view.View;

final class EraserClickListener implements View.OnClickListener {
  private final ImageCustomActivity activity;
  private final void eraserClick(View view) {
    this.activity.onEraserClick(view);
  }
  
  public @Override void onClick(View view) {
    eraserClick(view);
  }
  
  public EraserClickListener(ImageCustomActivity activity) {
    this.activity=activity;
  }
}
