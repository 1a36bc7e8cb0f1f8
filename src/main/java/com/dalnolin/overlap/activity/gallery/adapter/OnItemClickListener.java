/*
 * Callback receiving the adapter position of a clicked gallery cell.
 */
package com.dalnolin.overlap.activity.gallery.adapter;

public interface OnItemClickListener {
	public void onItemClick(int pos);
}
