/*
 * Forwards each click on the view it is attached to into the activity's onSaveClick, passing the
 * clicked view along unchanged.
 */
package com.dalnolin.overlap.activity.editor;

import android.view.View;

final class SaveClickListener implements View.OnClickListener {
  private final ImageCustomActivity activity;
  private final void saveClick(View view) {
    this.activity.onSaveClick(view);
  }
  
  public @Override void onClick(View view) {
    saveClick(view);
  }
  
  public SaveClickListener(ImageCustomActivity activity) {
    this.activity=activity;
  }
}
