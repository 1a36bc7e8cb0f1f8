/*
 * Forwards each click on the view it is attached to into the activity's onBackClick, passing the
 * clicked view along unchanged.
 */
package com.dalnolin.overlap.activity.editor;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
  private final ImageCustomActivity activity;
  private final void backClick(View view) {
    this.activity.onBackClick(view);
  }
  
  public @Override void onClick(View view) {
    backClick(view);
  }
  
  public BackClickListener(ImageCustomActivity activity) {
    this.activity=activity;
  }
}
