/*
 * Forwards a clip's state events to the stage. A delete request removes the reported child.
 * Starting a drag focuses the clip this callback was built for, which StageView.loadImage sets to
 * the same view.
 */
package com.dalnolin.overlap.stage;

import com.dalnolin.overlap.stage.object.ClipArtStateListener;
import com.dalnolin.overlap.stage.object.ImageViewObject;

final class ImageObjectCallback implements ClipArtStateListener {
    final StageView stageView;
    final ImageViewObject imageObject;

    ImageObjectCallback(StageView stage, ImageViewObject imageObject) {
        stageView = stage;
        this.imageObject = imageObject;
    }

    @Override
    public void onDeleteRequested(ImageViewObject child) {
        stageView.removeClip(child);
    }

    @Override
    public void onDragStarted(ImageViewObject child) {
        stageView.setFocusedClip(imageObject);
    }
}
