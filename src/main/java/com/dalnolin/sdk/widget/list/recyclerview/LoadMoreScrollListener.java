/*
 * On every scroll, copies the child count, total item count and first visible position into the
 * adapter's package-private fields. It then calls the load-more listener once the end of the list
 * comes within the adapter's threshold. The adapter's isMoreLoading flag blocks repeat calls until
 * the caller clears it.
 */
package com.dalnolin.sdk.widget.list.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    final LinearLayoutManager manager;
    final OnLoadMoreListener listener;
    final _BaseRecyclerViewAdapter adapter;

    LoadMoreScrollListener(_BaseRecyclerViewAdapter adapter, LinearLayoutManager manager, OnLoadMoreListener listener) {
        this.adapter = adapter;
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        adapter.visibleItemCount = recyclerView.getChildCount();
        adapter.totalItemCount = manager.getItemCount();
        adapter.firstVisibleItem = manager.findFirstVisibleItemPosition();

        // request more once the end of the list comes within the threshold
        if (!adapter.isMoreLoading && (adapter.totalItemCount - adapter.visibleItemCount) <= (adapter.firstVisibleItem + adapter.visibleThreshold)) {
            // Example: with 20 items, 5 visible and the first visible at 14, the check is 20 − 5 =
            // 15 ≤ 14 + 1, so loading starts.
            adapter.isMoreLoading = true;
            listener.onLoadMore();
        }
    }
}
