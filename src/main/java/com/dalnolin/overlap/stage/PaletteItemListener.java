/*
 * Handles palette taps by URI. If a clip with that URI is already on the stage, it is focused;
 * otherwise a tap adds a new clip through selectIndex. A long press acts only on an existing clip,
 * focusing it and resetting its position.
 */
package com.dalnolin.overlap.stage;

import com.dalnolin.overlap.stage.adapter.PaletteActionListener;
import com.dalnolin.overlap.stage.object.ImageViewObject;

final class PaletteItemListener implements PaletteActionListener {
    final StageView stageView;

    PaletteItemListener(StageView stageView) {
        this.stageView = stageView;
    }

    @Override
    public void onItemClick(int pos, Object object) {
        String uri = (String) object;
        // Every child of layout_stage is cast to ImageViewObject, and the first child whose URI
        // matches is used.
        for (int index = 0; index < stageView.layout_stage.getChildCount(); index++) {
            ImageViewObject view = (ImageViewObject) stageView.layout_stage.getChildAt(index);
            if (view.getURI().equals(uri)) {
                stageView.setFocusedClip(view);
                return;
            }
        }
        // Reached only when no clip on the stage shows this URI. pos indexes the adapter, so
        // selectIndex adds that item's image.
        stageView.selectIndex(pos);
    }

    @Override
    public void onItemLongClick(int pos, Object object) {
        String uri = (String) object;
        // Unlike a click, a long press on a URI with no clip on the stage does nothing.
        for (int index = 0; index < stageView.layout_stage.getChildCount(); index++) {
            ImageViewObject view = (ImageViewObject) stageView.layout_stage.getChildAt(index);
            if (view.getURI().equals(uri)) {
                stageView.setFocusedClip(view);
                view.setPoistionReset();
                return;
            }
        }
    }
}
