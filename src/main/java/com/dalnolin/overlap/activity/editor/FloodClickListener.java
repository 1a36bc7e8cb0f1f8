/*
 * Forwards each click on the view it is attached to into the activity's onFloodClick, passing the
 * clicked view along unchanged.
 */
package com.dalnolin.overlap.activity.editor;

import android.view.View;

final class FloodClickListener implements View.OnClickListener {
  private final ImageCustomActivity activity;
  private final void floodClick(View view) {
    this.activity.onFloodClick(view);
  }
  
  public @Override void onClick(View view) {
    floodClick(view);
  }
  
  public FloodClickListener(ImageCustomActivity activity) {
    this.activity=activity;
  }
}
