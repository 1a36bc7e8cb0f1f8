/*
 * Runnable that calls the activity's setupEditor with the holder captured at construction, on
 * whatever thread or queue runs it.
 */
package com.dalnolin.overlap.activity.editor;

final class SetupEditorRunnable implements Runnable {
  private final ImageCustomActivity activity;

  private final BitmapDrawingHolder holder;
  private final void setupEditor() {
    this.activity.setupEditor(this.holder);
  }
  
  public @Override void run() {
    setupEditor();
  }
  
  public SetupEditorRunnable(ImageCustomActivity activity,BitmapDrawingHolder holder) {
    this.activity=activity;
    this.holder=holder;
  }
}
