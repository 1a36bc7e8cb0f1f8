/*
 * Feeds a RecyclerView from a map of bucket name to image list, in one of two modes fixed at
 * construction. With an empty bucket name, each cell is one map key, labelled with its image
 * count. With a bucket name, each cell is one image of that bucket. The keys are copied once into
 * an array so that a position can be turned into a bucket name. Every bind starts a Glide load,
 * and its ThumbnailLoadListener attaches the cell's click handler, which passes the position on to
 * the supplied OnItemClickListener.
 */
package com.dalnolin.overlap.activity.gallery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.dalnolin.overlap.R;
import com.dalnolin.overlap.activity.gallery.model.ImageItem;
import com.dalnolin.sdk.annontation.CustomAnnontation;
import com.dalnolin.sdk.annontation.CustomAnnontationInterface;
import com.dalnolin.sdk.log.Logger;
import com.dalnolin.sdk.storage.StringUtils;
import com.dalnolin.sdk.widget.list.recyclerview._BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.TreeMap;

public class GalleryAdapter extends _BaseRecyclerViewAdapter {
	final int TYPE_PHOTO = 0, TYPE_BUCKET = 1;
	int TYPE = 0;
	Context mContext = null;
	String mBucket = "";
	int mSpan = 0;
	TreeMap<String, ArrayList<ImageItem>> mMap;
	String[] mMapIndex;
	TextView mTvCount = null;
	OnItemClickListener mClickListener;
	long mLastUpdate = 0;
	
	public GalleryAdapter(Context context, String bucket, TreeMap<String, ArrayList<ImageItem>> map, TextView tvCount, int span, OnItemClickListener clickListener) {
		super(context);
		
		this.mContext = context;
		this.mMap = map;
		// TreeMap keys come out in ascending order, so with keys Camera and Download, position 0
		// is Camera; entries added to the map later do not appear in this array.
		this.mMapIndex = this.mMap.keySet().toArray(new String[this.mMap.size()]);
		
		this.mBucket = bucket;
		this.mClickListener = clickListener;
		this.mTvCount = tvCount;
		this.mSpan = span;
		
		// Bucket mode is chosen when StringUtils.isEmpty reports the bucket name empty; otherwise
		// the adapter lists the images of that bucket.
		this.TYPE = StringUtils.isEmpty(this.mBucket) ? this.TYPE_BUCKET : this.TYPE_PHOTO;
		this.mLastUpdate = System.currentTimeMillis();
	}
	
	/**
	 * Meaningful in bucket mode, where positions index mMapIndex; a position outside the array
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public String getBucketName(int pos) {
		return this.mMapIndex[pos];
	}
	
	public void setSpan(int span) {
		this.mSpan = span;
		this.notifyDataSetChanged();
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
		return new CustomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_gallery_thumbnail, parent, false));
	}
	
	@Override
	public void onBindNormalItemView(final RecyclerView.ViewHolder holder, int position) {
		CustomViewHolder tmpHolder = (CustomViewHolder) holder;
		// in bucket mode the first image of the bucket is shown as its thumbnail
		int index = 0;
		String bucket = this.mBucket;
		
		if (this.TYPE == this.TYPE_BUCKET) {
			bucket = this.mMapIndex[position];
			tmpHolder.tv_name.setVisibility(View.VISIBLE);
			// A bucket Camera holding 12 images is labelled Camera(12).
			tmpHolder.tv_name.setText(bucket+"("+this.mMap.get(bucket).size()+")");
		} else {
			tmpHolder.tv_name.setVisibility(View.GONE);
			index = position;
		}

		// Photo mode uses the position as the index into the chosen bucket's list, while bucket
		// mode uses index 0.
		String img_path = this.mMap.get(bucket).get(index).getURI();

		Logger.log("URI "+img_path);

		RequestOptions requestOptions = new RequestOptions()
			.fitCenter()
			.diskCacheStrategy(DiskCacheStrategy.ALL);

		// The click handler is set only by the load listener, so a cell stays unclickable until
		// Glide reports a result; a recycled cell drops its earlier handler.
		tmpHolder.layout_frame.setOnClickListener(null);
		Glide
			.with(this.mContext)
			.load(img_path)
			.apply(requestOptions)
			.transition(DrawableTransitionOptions.withCrossFade(300))
			.listener(new ThumbnailLoadListener(this, tmpHolder, position))
			.into(tmpHolder.iv_thumbnail);
	}
	
	@Override
	public int getItemCount () {
		if (this.mMap == null) return 0;
		
		int size = 0;
		if (this.TYPE == TYPE_BUCKET) {
			size = this.mMap.size();
		} else {
			// A bucket name absent from the map yields zero items instead of a list lookup on
			// null.
			if (this.mMap.size() > 0 && this.mMap.containsKey(this.mBucket)) {
				size = this.mMap.get(this.mBucket).size();
			}
		}
		return size;
	}

	public long getLastUpdate() {
		return this.mLastUpdate;
	}
	
	public class CustomViewHolder extends BaseRecyclerViewItem {
		@CustomAnnontationInterface.FindView RelativeLayout layout_frame;
		@CustomAnnontationInterface.FindView ImageView iv_thumbnail;
		@CustomAnnontationInterface.FindView TextView tv_name;
		
		public CustomViewHolder(View itemView) {
			super(itemView);
			
			new CustomAnnontation(mContext, this, this.itemView);
		}
	}
}
