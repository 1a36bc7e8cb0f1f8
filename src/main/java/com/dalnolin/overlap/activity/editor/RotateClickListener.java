/*
 * Forwards each click on the view it is attached to into the activity's onRotateClick, passing the
 * clicked view along unchanged.
 */
package com.dalnolin.overlap.activity.editor;

import android.view.View;

final class RotateClickListener implements View.OnClickListener {
  private final ImageCustomActivity activity;
  private final void rotateClick(View view) {
    this.activity.onRotateClick(view);
  }
  
  public @Override void onClick(View view) {
    rotateClick(view);
  }
  
  public RotateClickListener(ImageCustomActivity activity) {
    this.activity=activity;
  }
}
