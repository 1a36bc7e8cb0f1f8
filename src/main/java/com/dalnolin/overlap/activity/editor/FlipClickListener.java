/*
 * Forwards each click on the view it is attached to into the activity's onFlipClick, passing the
 * clicked view along unchanged.
 */
package com.dalnolin.overlap.activity.editor;

import android.view.View;

final class FlipClickListener implements View.OnClickListener {
  private final ImageCustomActivity activity;
  private final void flipClick(View view) {
    this.activity.onFlipClick(view);
  }
  
  public @Override void onClick(View view) {
    flipClick(view);
  }
  
  public FlipClickListener(ImageCustomActivity activity) {
    this.activity=activity;
  }
}
