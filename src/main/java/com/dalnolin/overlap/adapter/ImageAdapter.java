/*
 * Backs a list of image file paths that can be reordered by position moves and pruned by a delete
 * button on each row. Paths are appended by add, and onItemMove moves one entry and notifies the
 * move. A delete removes the file and every matching entry, then stores the remaining paths as
 * JSON or removes the preference key. Each getItemCount call also shows or hides the list
 * container, hiding it when no paths remain.
 */
package com.dalnolin.overlap.adapter;

import android.support.v7.widget.RecyclerView;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dalnolin.overlap.MainActivity;
import com.dalnolin.overlap.R;
import com.dalnolin.sdk.annontation.CustomAnnontation;
import com.dalnolin.sdk.annontation.CustomAnnontationInterface;
import com.dalnolin.sdk.storage.PreferenceUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.CustomViewHolder> implements ItemTouchHelperAdapter {
	DragStartListener mDragStartListener = null;
	MainActivity mContext = null;
	View mLayoutList = null;
	
	ArrayList<String> mArray = null;
	
	public ImageAdapter(MainActivity context, View layoutList, DragStartListener dragListener) {		
		this.mDragStartListener = dragListener;
		this.mContext = context;
		this.mArray = new ArrayList<String>();
		this.mLayoutList = layoutList;
	}
	
	@Override
    public boolean onItemMove(int fromPosition, int toPosition) {
		// Removes then inserts: moving 0 to 2 in [a, b, c] gives [b, c] and then [b, c, a].
		String item = this.mArray.get(fromPosition);
		this.mArray.remove(fromPosition);
		this.mArray.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
        
        return false;
    }
    
    @Override
    public boolean onItemMoved(int fromPosition, int toPosition) { return false; }
	
	/**
	 * Returns false when the file is absent; the delete handler ignores the result.
	 */
	private boolean deleteFile(String path) {
		File file = new File(path);
		if (file.exists()) return file.delete();
		return false;
	}
	
	public void add(String url) {
		this.mArray.add(url);
		this.notifyItemInserted(this.mArray.size() - 1);
	}
	
	public ArrayList<String> getArray() { return this.mArray; }
	
	@Override
	public CustomViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
		return new CustomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_image, parent, false));
	}
	
	@Override
	public void onBindViewHolder(final CustomViewHolder holder, int position) {
		final String path = this.mArray.get(position);
		
		RequestOptions requestOptions = new RequestOptions()
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.centerInside()
			.error(R.drawable.img_error_photo_grey);

		Glide
			.with(this.mContext)
			.load(path)
			.apply(requestOptions)
			.into(holder.iv_thumbnail);

		holder.btn_delete.setOnClickListener(v -> {
			// remaining paths are stored again under the "data" key
			ArrayList<String> tmp_array = new ArrayList<>();

			// Every entry equal to the path is removed, and i-- revisits the index that the next
			// entry shifted into; for [a, b, a], deleting a leaves [b], and tmp_array ends as [b].
			for (int i = 0; i < mArray.size(); i++) {
				if (path.equals(mArray.get(i))) {
					deleteFile(path);
					mArray.remove(i);
					notifyItemRemoved(i);
					// The count is discarded; the call refreshes the list container's visibility,
					// hiding it once the last path is gone.
					getItemCount();
					i--;
				} else {
					tmp_array.add(getArray().get(i));
				}
			}
			
			// Stores JSON such as ["/x/b.jpg"]; with nothing left, the key is removed instead of
			// saving an empty array.
			if (tmp_array.size() > 0) {
				String data = new Gson().toJson(tmp_array);
				PreferenceUtils.putValue(mContext, "data", data);
			} else {
				PreferenceUtils.removeKey(mContext, "data");
			}
		});
	}
	
	@Override
	public int getItemCount () {
		int count = this.mArray == null ? 0 : this.mArray.size();

		if (this.mLayoutList != null) {
			// Zero paths hide the container, and one or more show it.
			this.mLayoutList.setVisibility(count < 1 ? View.GONE : View.VISIBLE);
		}

		return count;
	}
	
	/**
	 * custom viewholder
	 */
	public class CustomViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
		@CustomAnnontationInterface.FindView RelativeLayout layout_frame;
		@CustomAnnontationInterface.FindView ImageView iv_thumbnail;
        @CustomAnnontationInterface.FindView View btn_delete;
        
		public CustomViewHolder(View itemView) {
			super(itemView);
			
			new CustomAnnontation(mContext, this, this.itemView);
		}

		@Override
		public void onItemSelected() {
			this.itemView.setBackgroundResource(R.drawable.shape_round_outline_box_dash_background);
		}

		@Override
		public void onItemClear() {
			// Clears the dashed outline set on selection.
			this.itemView.setBackgroundColor(Color.TRANSPARENT);
		}
	}
}
