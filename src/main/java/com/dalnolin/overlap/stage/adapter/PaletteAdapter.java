/*
 * Binds a list of image strings to circular thumbnails in a RecyclerView and forwards taps and
 * long presses on each row's frame to a PaletteActionListener. The base adapter holds the items in
 * mArrayData. Each bound item is cast to String and handed to Glide as the image source, so every
 * element must be a String, whatever T is declared as.
 */
package com.dalnolin.overlap.stage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dalnolin.overlap.R;
import com.dalnolin.sdk.annontation.CustomAnnontation;
import com.dalnolin.sdk.annontation.CustomAnnontationInterface;
import com.dalnolin.sdk.widget.list.recyclerview._BaseRecyclerViewAdapter;

public class PaletteAdapter<T> extends _BaseRecyclerViewAdapter<T> {
    PaletteActionListener mListener;
    Context mContext;

    public PaletteAdapter(Context context, PaletteActionListener listener) {
        super(context);
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null data list counts as empty, so the list shows no rows rather than failing.
        return mArrayData == null ? 0 : mArrayData.size();
    }

    @Override
    public void onBindNormalItemView(RecyclerView.ViewHolder viewHolder, final int pos) {
        CustomViewHolder customViewHolder = (CustomViewHolder) viewHolder;
        final String item = (String) mArrayData.get(pos);

        // Thumbnails bypass the memory cache but may use Glide's disk cache, are cropped to a
        // circle, and show the grey error image when a load fails.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .circleCrop()
                .error(R.drawable.img_error_photo_grey);

        Glide.with(mContext).load(item).apply(options).into(customViewHolder.iv_thumbnail);
        // Listeners are set again on every bind, replacing those left by the item a recycled row
        // showed before; pos and item are captured as they were at bind time.
        customViewHolder.layout_frame.setOnClickListener(v -> mListener.onItemClick(pos, item));
        customViewHolder.layout_frame.setOnLongClickListener(v -> {
            mListener.onItemLongClick(pos, item);
            // Returning true consumes the long press, so no ordinary click is delivered after it.
            return true;
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated without attaching to the parent; the RecyclerView attaches them
        // itself.
        return new CustomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_palette, parent, false));
    }

    public class CustomViewHolder extends _BaseRecyclerViewAdapter.BaseRecyclerViewItem {
        @CustomAnnontationInterface.FindView ImageView iv_thumbnail;
        @CustomAnnontationInterface.FindView View btn_delete;
        @CustomAnnontationInterface.FindView RelativeLayout layout_frame;

        public CustomViewHolder(View itemView) {
            super(itemView);
            new CustomAnnontation(mContext, this, itemView);
        }
    }
}
