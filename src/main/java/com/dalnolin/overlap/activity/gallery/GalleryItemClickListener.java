/*
 * Handles taps on grid cells and reads GalleryActivity's shared fields to decide whether a tap
 * opens an album or crops an image.
 */
package com.dalnolin.overlap.activity.gallery;


import com.dalnolin.overlap.activity.gallery.adapter.OnItemClickListener;
import com.dalnolin.sdk.storage.StringUtils;

final class GalleryItemClickListener implements OnItemClickListener {
    final GalleryActivity gallery;

    @Override
    public void onItemClick(int position) {
        // At the top level the position indexes the adapter's album list. Inside an album it
        // indexes that album's list in mMap, so both must follow the same order.
        if (StringUtils.isEmpty(this.gallery.mBucket)) {
            this.gallery.loadBuckets(this.gallery.mAdapter.getBucketName(position));
        } else {
            this.gallery.mbCanLock = false;
            String uri = this.gallery.mMap.get(this.gallery.mBucket).get(position).getURI();
            // Request code 1000 brings CropActivity's result back to
            // GalleryActivity.onActivityResult.
            CropActivity.start(this.gallery, uri);
        }
    }

    GalleryItemClickListener(GalleryActivity gallery) {
        this.gallery = gallery;
    }
}
