/*
 * Glide request listener, made for each bound cell, that installs the cell's click handler once
 * the load ends. After success, a click reports the stored position; after failure, a click
 * reports it only in bucket mode. Both callbacks return false, so Glide still delivers the
 * drawable or the error to the target itself.
 */
package com.dalnolin.overlap.activity.gallery.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

final class ThumbnailLoadListener implements RequestListener<Drawable> {
	final GalleryAdapter galleryAdapter;
	final GalleryAdapter.CustomViewHolder holder;
	final int index;

	ThumbnailLoadListener(GalleryAdapter galleryAdapter, GalleryAdapter.CustomViewHolder holder, int index) {
		this.galleryAdapter = galleryAdapter;
		this.holder = holder;
		this.index = index;
	}

	@Override
	public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
		// Clears the earlier drawable; because false is returned, Glide then sets the loaded one.
		holder.iv_thumbnail.setImageResource(0);
	
		holder.layout_frame.setOnClickListener(v -> onPhotoClick(index, v));

		return false;
	}

	void onBucketClick(int position, View view) {
		// In photo mode, a click on a failed thumbnail does nothing.
		if (galleryAdapter.TYPE == galleryAdapter.TYPE_BUCKET) {
			galleryAdapter.mClickListener.onItemClick(position);
		}
	}

	void onPhotoClick(int position, View view) {
		galleryAdapter.mClickListener.onItemClick(position);
	}

	@Override
	public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
		holder.layout_frame.setOnClickListener(v -> onBucketClick(index, v));
		return false;
	}
}
