/*
 * Builds and manages the overlay window where image clips are placed, together with a horizontal
 * palette of saved image URIs. The constructor adds the layout as a phone-type overlay, binds the
 * annotated views and then wires the buttons. Making the stage visible reloads the palette from
 * the "data" preference and feeds it to ImageLoadObserver. Clips are inflated, added invisible,
 * and loaded in a later post. At most one clip holds focus, tracked in mFocusedClip and cleared by
 * touching the background.
 */
package com.dalnolin.overlap.stage;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dalnolin.overlap.MainActivity;
import com.dalnolin.overlap.R;
import com.dalnolin.overlap.custom.CustomRelativeLayout;
import com.dalnolin.overlap.custom.OverlayWindowManager;
import com.dalnolin.overlap.stage.adapter.PaletteAdapter;
import com.dalnolin.overlap.stage.object.ImageViewObject;
import com.dalnolin.sdk.annontation.CustomAnnontation;
import com.dalnolin.sdk.annontation.CustomAnnontationInterface;
import com.dalnolin.sdk.storage.PreferenceUtils;
import com.dalnolin.sdk.storage.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class StageView extends OverlayWindowManager {

    public Context mContext;
    @CustomAnnontationInterface.FindView(id = R.id.list) private RecyclerView mList;
    PaletteAdapter mAdapter;

    private int mSelectedIndex;

    private CustomRelativeLayout mLayout;

    @CustomAnnontationInterface.FindView RelativeLayout layout_stage;
    @CustomAnnontationInterface.FindView View layout_palette;
    @CustomAnnontationInterface.FindView View btn_setting;
    @CustomAnnontationInterface.FindView View btn_close;


    /**
     * The single clip drawn with focus, or null when there is none. It is changed only by
     * setFocusedClip, removeClip and loadPalette.
     */
    private ImageViewObject mFocusedClip;

    public StageView(Context context) {
        mContext = context;
        // FLAG_NOT_TOUCH_MODAL passes touches outside the window to the windows behind it, and
        // FLAG_WATCH_OUTSIDE_TOUCH still reports them as ACTION_OUTSIDE. The window is anchored at
        // the top-left origin.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.windowAnimations = android.R.style.Animation_Dialog;
        params.x = 0;
        params.y = 0;

        mLayout = addLayout(context, R.layout.layout_stage, params);
        // Created after the layout has been added and before bindButtons, which uses the annotated
        // button fields.
        new CustomAnnontation(context, this, mLayout);
        bindButtons(context);
    }

    /**
     * The early return makes focusing the same clip again a no-op. Otherwise the old clip loses
     * focus before the new one gains it, and passing null just clears focus.
     */
    final void setFocusedClip(ImageViewObject clip) {
        if (mFocusedClip == clip) {
            return;
        }
        if (mFocusedClip != null) {
            mFocusedClip.setFocus(false);
        }
        mFocusedClip = clip;
        if (clip != null) {
            clip.setFocus(true);
        }
    }



    /**
     * Focus is cleared first if this clip holds it, so mFocusedClip never points at a removed
     * view. release(false) runs before the view leaves the stage.
     */
    void removeClip(ImageViewObject clip) {
        if (mFocusedClip == clip) {
            mFocusedClip = null;
        }

        clip.release(false);
        layout_stage.removeView(clip);
    }

    private void loadPalette() {
        // Resets the selection to the first item. The adapter and its horizontal layout manager
        // are built only on the first call and reused afterwards.
        mSelectedIndex = 0;

        if (mAdapter == null) {
            mAdapter = new PaletteAdapter<>(mContext, new PaletteItemListener(this));
            mList.setItemAnimator(new DefaultItemAnimator());
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            mList.setLayoutManager(mLayoutManager);
            mList.setAdapter(mAdapter);
        }
        String listStr = PreferenceUtils.getString(mContext, "data");

        if (StringUtils.isNotEmpty(listStr)) {
            // The stage is cleared only when a saved list exists. Otherwise the clips already on
            // it stay. The focused clip goes with them.
            mFocusedClip = null;
            layout_stage.removeAllViews();

            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            // Parses the stored JSON array of URIs. A null result leaves the stage empty and the
            // palette unchanged.
            ArrayList<String> list = gson.fromJson(listStr, new ClipListTypeToken(this).getType());
            if (list != null) {
                // The list is emitted on a computation thread and observed on the main thread,
                // where ImageLoadObserver adds clips and refills the adapter at completion.
                Observable.fromIterable(list).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ImageLoadObserver(this, list));
            }
        }
    }

    /**
     * Stores the position and adds the adapter's item at that position as a new clip. With no
     * adapter, or an empty one, nothing is added.
     */
    void selectIndex(int position) {
        mSelectedIndex = position;
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            String uri = (String) mAdapter.getItem(mSelectedIndex);
            addImageClip(uri);
        }
    }

    final void addImageClip(final String uri) {
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // Inflated without a parent and added INVISIBLE. Loading is posted so that it runs after
        // the view has been attached to layout_stage.
        ImageViewObject clip = (ImageViewObject) inflater.inflate(R.layout.item_image_object, null);
        clip.setVisibility(View.INVISIBLE);
        layout_stage.addView(clip);
        layout_stage.post(() -> loadImage(clip, uri));
    }

    public void bindButtons(Context context) {
        // Close does not hide the stage itself. It broadcasts widget.visible, which the service's
        // receiver turns into showing the widget and hiding the stage.
        btn_close.setOnClickListener((view) -> context.sendBroadcast(new Intent("com.dalnolin.overlap.msg.widget.visible")));

        btn_setting.setOnClickListener((view) -> openMain(context, view));

        mLayout.setOnTouchListener((view, event) -> handleTouch(view, event));
    }


    public void destroy(Context context) {
        removeLayout(context);
    }

    public void setStageVisible(int visible) {
        mLayout.setVisibility(visible);

        // Only showing does extra work: the palette is reloaded and the window layout is reapplied
        // each time. Hiding only sets the visibility.
        if (visible == View.VISIBLE) {
            loadPalette();

            WindowManager.LayoutParams params = getMainLayoutParam();
            updateLayout(mContext, mLayout, params);
        }
    }

    /**
     * Starts MainActivity in a new task, which is needed when starting from a non-activity
     * context. It then broadcasts stage.gone so that the receiver hides the stage.
     */
    void openMain(Context context, View view) {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        context.sendBroadcast(new Intent("com.dalnolin.overlap.msg.stage.gone"));
    }

    /**
     * On ACTION_DOWN, the first touch clears any clip focus, and the palette is toggled only when
     * nothing is focused. Hiding slides the palette down by twice its height (a height of 100
     * moves it 200) and sets GONE when the slide ends. Showing sets VISIBLE when it starts and
     * slides back to 0. Returning false leaves the event to other handlers.
     */
    boolean handleTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mFocusedClip != null) {
                setFocusedClip(null);
            } else {
                if (layout_palette.getVisibility() == View.VISIBLE) {
                    ViewCompat.animate(layout_palette).translationY(layout_palette.getHeight() * 2).withEndAction(() -> hidePalette()).start();
                } else {
                    ViewCompat.animate(layout_palette).translationY(0).withStartAction(() -> showPalette()).start();
                }
            }
        }
        return false;
    }

    void hidePalette() {
        layout_palette.setVisibility(View.GONE);
    }

    void showPalette() {
        layout_palette.setVisibility(View.VISIBLE);
    }

    /**
     * Each clip gets its own ImageObjectCallback tied to this view, so its drag and delete events
     * come back here for focus and removal.
     */
    void loadImage(ImageViewObject view, String uri) {
        view.loadObject(uri, layout_stage, view, new ImageObjectCallback(this, view));
    }
}
