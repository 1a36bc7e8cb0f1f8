/*
 * Base adapter for a RecyclerView backed by a list of data items, with an optional single header
 * before them and an optional single footer after them. When a header is set, adapter positions
 * are one higher than data indexes. View types, item count, insertion, removal, update and lookup
 * convert between the two, while some methods take raw data indexes instead. Subclasses supply the
 * normal item holders and their binding, and the stored header and footer instances serve as those
 * holders. Load-more state lives in package-private fields that LoadMoreScrollListener updates
 * while scrolling.
 */
package com.dalnolin.sdk.widget.list.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public abstract class _BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected ArrayList<T> mArrayData;
    protected RecyclerViewHeader mHeaderViews;
    protected RecyclerViewFooter mFooterViews;
    /**
     * Written by LoadMoreScrollListener on every scroll and read back in its threshold check.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * True while a load-more request is outstanding. The scroll listener sets it, and the caller
     * clears it through setLoadMoreLoading or resetLoadMore.
     */
    boolean isMoreLoading = false;
    /**
     * How many items from the end loading is triggered; resetLoadMore restores it to 1.
     */
    int visibleThreshold = 1;

    public _BaseRecyclerViewAdapter(Context context){
        mContext = context;
        mArrayData = new ArrayList<>();
    }

    // 0: header, 1: normal item, 2: footer
    @Override
    public int getItemViewType(int position) {
        if (mHeaderViews != null && position == 0) {
            return 0;
        }

        // With a header, the footer comes after all data plus the header: for 3 items it is at
        // position 4. Without a header it is at position 3.
        if (mHeaderViews != null && (mFooterViews != null && position == (mArrayData.size() + 1))) {
            return 2;
        }

        if (mHeaderViews == null && (mFooterViews != null && position == mArrayData.size())){
            return 2;
        }

        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case 0 :
                return getHeaderViewHolder(parent);
            case 2 :
                return getFooterViewHolder(parent);
        }

        // Every other type falls to the subclass holder. The base version returns null, so a
        // subclass has to override it before normal items can be shown.
        return getNormalItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are dispatched by class rather than by view type, so a normal item holder must
        // not extend the header or footer classes.
        if (holder instanceof RecyclerViewHeader) {
            onBindHeaderView(holder, position);
        } else if (holder instanceof RecyclerViewFooter) {
            onBindFooterView(holder, position);
        } else {
            onBindNormalItemView(holder, position);
        }
    }

    public BaseRecyclerViewItem getNormalItemViewHolder(ViewGroup parent){
        return null;
    }

    public RecyclerViewHeader getHeaderViewHolder(ViewGroup parent){
        // Hands out the one stored header instance instead of inflating a new view.
        return mHeaderViews;
    }

    public RecyclerViewFooter getFooterViewHolder(ViewGroup parent){
        return mFooterViews;
    }

    public void onBindNormalItemView(RecyclerView.ViewHolder holder, final int position){

    }

    private void onBindHeaderView(RecyclerView.ViewHolder holder, int position){

    }

    private void onBindFooterView(RecyclerView.ViewHolder holder, int position){

    }

    /**
     * Only one header is kept, and calling again replaces it. No change is notified, so add it
     * before the list is shown or notify afterwards.
     */
    public void addHeaderView(RecyclerViewHeader headerView){
        mHeaderViews = headerView;
    }

    public void addFooterView(RecyclerViewFooter footerView){
        mFooterViews = footerView;
    }

    @Override
    public int getItemCount() {
        // Adds one slot each for the header and footer: 3 data items with both give 5.
        if (mArrayData != null) {
            int itemCount = mArrayData.size();

            if (mHeaderViews != null) {
                itemCount++;
            }

            if (mFooterViews != null) {
                itemCount++;
            }

            return itemCount;
        }
        return 0;
    }

    public int getDataCount(){
        if (mArrayData != null){
            return mArrayData.size();
        }
        return 0;
    }

    public ArrayList<T> getDataList(){
        return mArrayData;
    }

    public void resetLoadMore(){
        isMoreLoading = false;
        visibleThreshold = 1;
    }

    /**
     * The layout manager passed here is the one whose counts drive the listener's threshold check.
     */
    public void addBottomLoadMore(RecyclerView recyclerView, LinearLayoutManager layoutManager, OnLoadMoreListener listener){
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this, layoutManager, listener));
    }

    public void add(T t, boolean isNotifyChange) {
        // The new item's adapter position is the old data size, shifted by one when a header holds
        // position 0. For example, 3 items with a header insert at position 4.
        int lastPosition = mArrayData.size();
        if (mHeaderViews != null) lastPosition++;

        mArrayData.add(t);
        if (isNotifyChange) {
            notifyItemInserted(lastPosition);
        }
    }

    public void addAll(T... ts){
        Collections.addAll(mArrayData, ts);
        notifyDataSetChanged();
    }

    /**
     * pos is a raw data index here, with no header shift applied.
     */
    public void add(int pos, T t, boolean isNotify) {
        mArrayData.add(pos, t);
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    public void addAll(Collection<? extends T> arrayTs, boolean isNotify){
        mArrayData.addAll(arrayTs);
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    public void remove(T t, boolean isNotify){
        mArrayData.remove(t);
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    /**
     * id is an adapter position and drops by one when a header exists. Position 0 then maps to -1
     * and leaves the data untouched, while an index past the end makes ArrayList throw.
     */
    public void remove(int id, boolean isNotify){
        if (mHeaderViews != null){
            id -= 1;
        }

        if (id > -1) {
            mArrayData.remove(id);
        }

        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    /**
     * Callers set this back to false when a load finishes so that a later scroll can trigger
     * again.
     */
    public void setLoadMoreLoading(boolean isLoading) {
        isMoreLoading = isLoading;
    }

    public boolean getIsLoadMoreLoading(){
        return isMoreLoading;
    }

    /**
     * pos is a raw data index; the notified adapter position counts the header.
     */
    public void set(int pos, T t, boolean isNotify){
        mArrayData.set(pos, t);
        if (mHeaderViews != null) {
            pos++;
        }
        if (isNotify) {
            notifyItemChanged(pos);
        }
    }

    /**
     * pos is an adapter position, and the header, footer or an out-of-range position gives null.
     * With a header, position 1 maps to data index 0.
     */
    public T getItem(int pos){
        if (mArrayData != null) {
            if (mHeaderViews != null) pos--;
            if (pos > -1 && mArrayData.size() > pos) {
                return mArrayData.get(pos);
            }
        }
        return null;
    }

    public int getIndex(T t){
        return mArrayData.indexOf(t);
    }

    /**
     * Unlike getItem, pos is a raw data index with no header shift and no range check.
     */
    public T getData(int pos){
        return mArrayData.get(pos);
    }

    public void removeAll(Collection<T> ts, boolean isNotify){
        mArrayData.removeAll(ts);
        if (isNotify){
            notifyDataSetChanged();
        }
    }

    /**
     * The old list is emptied and then replaced, so a list obtained earlier from getDataList ends
     * up empty and detached from the adapter.
     */
    public void clear(boolean isNotify){
        mArrayData.clear();
        mArrayData = new ArrayList<>();

        if (isNotify){
            notifyDataSetChanged();
        }
    }

    /**
     * id is a string resource id, resolved through the context given to the constructor.
     */
    public String getString(int id){
        return mContext.getString(id);
    }

    public static abstract class BaseRecyclerViewItem extends RecyclerView.ViewHolder{

        public BaseRecyclerViewItem(View itemView) {
            super(itemView);
        }
    }

    /**
     * onBindViewHolder tells header and footer holders apart from normal items by these classes.
     */
    public static abstract class RecyclerViewHeader extends RecyclerView.ViewHolder{

        public RecyclerViewHeader(View itemView) {
            super(itemView);
        }
    }

    public static abstract class RecyclerViewFooter extends RecyclerView.ViewHolder{

        public RecyclerViewFooter(View itemView) {
            super(itemView);
        }
    }
}
