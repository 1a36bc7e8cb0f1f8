/*
 * Receives the saved clip URIs on the main thread. For each URI whose file name has a non-empty
 * preference entry, it places a clip on the stage. On completion it fills the palette adapter with
 * the full list. If the list has entries but no clip was placed, the first palette item is added
 * instead.
 */
package com.dalnolin.overlap.stage;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import com.dalnolin.sdk.storage.PreferenceUtils;

import java.util.ArrayList;

final class ImageLoadObserver implements Observer<String> {
    final StageView stageView;
    final ArrayList list;
    boolean bInserted;

    ImageLoadObserver(StageView stageView, ArrayList list) {
        this.stageView = stageView;
        this.list = list;
        bInserted = false;
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
    }

    @Override
    public void onNext(@NonNull String uri) {
        String fileName = uri.substring(uri.lastIndexOf("/") + 1, uri.length());
        if (PreferenceUtils.getString(stageView.mContext, fileName).length() > 0) {
            stageView.layout_stage.post(() -> addImage(uri));
            bInserted = true;
        }
    }

    void addImage(String uri) {
        stageView.addImageClip(uri);
    }

    @Override
    public void onError(@NonNull Throwable e) {
    }

    @Override
    public void onComplete() {
        stageView.mAdapter.clear(false);
        stageView.mAdapter.addAll(list, false);
        stageView.mAdapter.notifyDataSetChanged();

        // bInserted is set only in onNext, so this fallback runs only when no URI had a saved
        // preference.
        if (list.size() > 0 && !bInserted) {
            stageView.selectIndex(0);
        }
    }
}
