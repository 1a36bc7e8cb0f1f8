package com.dalnolin.overlap.activity.editor;

final class SetupEditorRunnable implements Runnable {
  private final Object activity;

  private final Object holder;
  private final void setupEditor() {
    ((ImageCustomActivity)this.activity).setupEditor((BitmapDrawingHolder)this.holder);
  }
  
  public @Override void run() {
    setupEditor();
  }
  
  /**
   * holder must be a BitmapDrawingHolder; the cast happens only when run() executes.
   */
  public SetupEditorRunnable(Object obj,Object holder) {
    this.activity=obj;
    this.holder=holder;
  }
}
