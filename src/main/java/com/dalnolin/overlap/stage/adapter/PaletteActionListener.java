/*
 * Callback for taps and long presses on a palette entry, given its position and item.
 */
package com.dalnolin.overlap.stage.adapter;

public interface PaletteActionListener {
    public void onItemClick(int position, Object item);
    public void onItemLongClick(int position, Object item);
}
