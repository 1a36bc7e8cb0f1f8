package com.dalnolin.overlap.adapter;

/**
 * View holder that can show and clear a selected state.
 */
public interface ItemTouchViewHolder {

    /**
     * Shows the selected look; onItemClear must undo whatever this sets.
     */
    public void onItemSelected();

    public void onItemClear();
    
}
