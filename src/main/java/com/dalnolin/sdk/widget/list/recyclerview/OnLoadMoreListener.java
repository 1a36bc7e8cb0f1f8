/*
 * Callback fired when a scrolled list nears its end and more items should be loaded.
 */
package com.dalnolin.sdk.widget.list.recyclerview;

public interface OnLoadMoreListener {
    void onLoadMore();
}
