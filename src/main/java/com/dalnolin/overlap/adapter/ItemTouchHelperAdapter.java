package com.dalnolin.overlap.adapter;

/**
 * Adapter that can be told when an item moves from one position to another.
 */
public interface ItemTouchHelperAdapter {

    /**
     * ImageAdapter moves the entry between these adapter positions and returns false.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    boolean onItemMoved(int fromPosition, int toPosition);

}
