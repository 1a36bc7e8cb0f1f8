/*
 * Callbacks a clip raises when a touch starts on its image or its delete button is pressed.
 */
package com.dalnolin.overlap.stage.object;

public interface ClipArtStateListener {
    public void onDragStarted(ImageViewObject v);
    public void onDeleteRequested(ImageViewObject v);
}
