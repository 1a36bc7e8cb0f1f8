/*
 * Clip-art item on a stage: an image with four handles (delete, flip, drag, fit) that can be
 * moved, scaled, rotated and flipped. Its transform is saved to preferences as JSON under a key
 * cut from the image URI. loadObject must run first. It binds the views, starts a Glide load that
 * reaches the image through ImageLoadListener, wires the handlers and queues an
 * ImageViewLayoutListener with either the saved ObjectState or defaults. setImageSize applies
 * scale and rotation and places each handle on a corner of the transformed image. Drags move image
 * and handles together, and setImageInfo writes the state back.
 */
package com.dalnolin.overlap.stage.object;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dalnolin.overlap.R;
import com.dalnolin.overlap.util.ViewUtils;
import com.dalnolin.sdk.annontation.CustomAnnontation;
import com.dalnolin.sdk.annontation.CustomAnnontationInterface;
import com.dalnolin.sdk.log.Logger;
import com.dalnolin.sdk.storage.PreferenceUtils;
import com.dalnolin.sdk.storage.StringUtils;
import com.google.gson.Gson;

public class ImageViewObject extends LinearLayout {
    Context mContext;
    @CustomAnnontationInterface.FindView RelativeLayout main_frame;
    @CustomAnnontationInterface.FindView RelativeLayout inner_frame;
    @CustomAnnontationInterface.FindView FrameLayout layout_border;
    /**
     * Child views of the handles; setImageSize turns each by the opposite of the image's rotation.
     */
    @CustomAnnontationInterface.FindViewArray(ids={R.id.btn_delete_src, R.id.btn_flip_horizontal_src, R.id.btn_delete_src, R.id.btn_drag_src, R.id.btn_fit_src}) View[] mArrayBtnSRC;
    @CustomAnnontationInterface.FindView(id=R.id.iv_src) ImageObject mViewObject;
    @CustomAnnontationInterface.FindView(id=R.id.btn_drag, visible=View.INVISIBLE) View mBtnDrag;
    @CustomAnnontationInterface.FindView(id=R.id.btn_flip_horizontal, visible=View.INVISIBLE) View mBtnFlipHorizontal;
    @CustomAnnontationInterface.FindView(id=R.id.btn_delete, visible=View.INVISIBLE) View mBtnDelete;
    @CustomAnnontationInterface.FindView(id=R.id.btn_fit, visible=View.INVISIBLE) View mBtnFit;

    /**
     * The image first, then the drag, delete, flip and fit handles. Drags move them all, while
     * loops that show or hide handles start at 1 to leave the image alone.
     */
    View[] mArrayBtn;
    boolean mTouchLock;
    View mScreen;
    /**
     * Preferences key for this clip's saved state: the URI after its last slash.
     */
    String mRID;

    ClipArtStateListener mClipArtStateListener;
    ImageViewObject mView;
    /**
     * Per view, the finger's offset from the view's position at ACTION_DOWN, so ACTION_MOVE keeps
     * each view the same distance from the finger.
     */
    PointF[] mArrayBtnPos;

    /**
     * While true, onDragTouch consumes touches on the image without moving anything.
     */
    boolean mIsDraging;
    boolean mIsFlipHorizontal;

    String mURI;
    public ImageViewObject(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // These layout params assume a RelativeLayout parent and fill it in both directions.
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        requestLayout();
    }

    private void bindListeners(ClipArtStateListener clipArtStateListener){
        // Starting at 1 keeps the image visible while only the four handles are hidden.
        for(int i = 1; i < mArrayBtn.length; i++) {
            mArrayBtn[i].setVisibility(View.INVISIBLE);
        }

        // Without a listener the clip is shown but gets no touch or click handlers.
        if(clipArtStateListener == null) return;

        this.mClipArtStateListener = clipArtStateListener;
        mViewObject.setOnTouchListener((view, motionEvent) -> onDragTouch(view, motionEvent));
        // Touches on the drag handle go to ImageViewTouchListener, not to onDragTouch.
        mBtnDrag.setOnTouchListener(new ImageViewTouchListener(this));
        mBtnDelete.setOnClickListener(view -> onDeleteClick(view));
        mBtnFit.setOnClickListener(view -> onFitClick(view));
        mBtnFlipHorizontal.setOnClickListener(view -> onFlipClick(view));
    }

    private void setFlip(){
        mTouchLock = true;
        mIsFlipHorizontal = !mIsFlipHorizontal;
        // Negating scaleY mirrors the image vertically. Turning the flag off restores the absolute
        // value, so the size is kept: 1.5 becomes -1.5, then 1.5 again.
        mViewObject.setScaleY(mIsFlipHorizontal ? -mViewObject.getScaleY() : Math.abs(mViewObject.getScaleY()));
        mViewObject.invalidate();
        mTouchLock = false;

        // The flip is saved at once, as the sign of sy.
        setImageInfo();
    }

    /**
     * Stores the image's x, y, both scales and rotation as JSON under mRID, overwriting any
     * earlier save for the same file name.
     */
    final void setImageInfo(){
        Gson gson = new Gson();
        String json = gson.toJson(new ObjectState(mViewObject));
        PreferenceUtils.putValue(mContext, mRID, json);
    }

    public void loadObject(String uri, View screen, ImageViewObject v, ClipArtStateListener clipArtStateListener){
        mScreen = screen;

        // Example: for a/b/star.png the key is star.png. With no slash, lastIndexOf gives -1 and
        // the whole URI becomes the key.
        int posR = uri.lastIndexOf("/");
        mURI = uri;
        mRID = uri.substring(posR+1, uri.length());

        // Must run before the next line, which reads the annotated view fields into mArrayBtn.
        new CustomAnnontation(mContext, this, v);

        mArrayBtn = new View[]{mViewObject, mBtnDrag, mBtnDelete, mBtnFlipHorizontal, mBtnFit};
        // One offset slot per entry of mArrayBtn, filled on ACTION_DOWN.
        mArrayBtnPos = new PointF[mArrayBtn.length];

        mView = v;

        // The image gets a quarter of the screen's width, and Glide is asked for that square size.
        // A 1080 px screen gives 270 px; an unmeasured screen gives 0.
        int size = mScreen.getWidth()/4;
        ViewUtils.setSize(mViewObject, size, ViewGroup.LayoutParams.WRAP_CONTENT);

        RequestOptions options = new RequestOptions()
                .error(R.drawable.img_error_photo_grey)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // submit loads into no view, so the drawable reaches the image view only through
        // ImageLoadListener.
        Glide.with(mContext).load(uri).apply(options).listener(new ImageLoadListener(this)).submit(size, size);

        bindListeners(clipArtStateListener);

        String json = PreferenceUtils.getString(mContext, mRID);
        // With no saved state, the image stays where it is at scale 1 with no rotation; like saved
        // state, this is applied once the loaded image has its size, and the handles are lifted
        // above it.
        if (StringUtils.isEmpty(json)) {
            mViewObject.addOnLayoutChangeListener(new ImageViewLayoutListener(this, mViewObject.getX(), mViewObject.getY(), 1, 1, 0));
        } else{
            Gson gson = new Gson();
            ObjectState objectState = gson.fromJson(json, ObjectState.class);
            Logger.log("data " + json);
            // JSON that parses to null adds no layout listener, so no saved or default transform
            // is applied.
            if(objectState != null) {
                mViewObject.addOnLayoutChangeListener(new ImageViewLayoutListener(this, objectState.x, objectState.y, objectState.sx, objectState.sy, objectState.ro));
            }
        }
    }

    public void release(boolean isRecycle){
        // With mViewObject cleared, an image load that finishes later skips setting its drawable.
        mViewObject = null;
        removeAllViews();
    }

    /**
     * Snaps a rotation in degrees to the nearest multiple of 45; an exact halfway value such as
     * 22.5 goes toward zero. Positive angles are capped at 135, negative ones at -180.
     */
    public float snapAngle(float rotation) {
        float x = rotation;
        // rotation ,0 ~ 180
        if (rotation > 0) {
            float[] snapAngles = {0, 45, 90, 135};
            // Anything above 135, such as 170, becomes 135 rather than being rounded.
            if (x > 135) {
                x = 135;
            } else {
                // Each pass tests the two half-open bands between one pair of neighbours; once x
                // is snapped, no later band contains it. For example, 30 falls in (22.5, 45] and
                // becomes 45, while 20 becomes 0.
                for (int i=0; i<snapAngles.length; i++) {
                    if (i < snapAngles.length-1) {
                        if (x > snapAngles[i] && x <= snapAngles[i]+22.5) {
                            x = snapAngles[i];
                        } else if (x > snapAngles[i]+22.5 && x <= snapAngles[i+1]) {
                            x = snapAngles[i+1];
                        }
                    }
                }
            }
        } else {
            // rotation, 0 ~ -180
            float[] snapAngles = {0, -45.0f, -90.0f, -135.0f, -180.0f};
            // Below -180, such as -200, becomes -180; zero also takes this branch and stays 0.
            if (x < -180) {
                x = -180;
            } else {
                for (int i=0; i<snapAngles.length; i++) {
                    if (i < snapAngles.length-1) {
                        // These mirror the positive bands: -30 becomes -45, -22.5 becomes 0, -170
                        // becomes -180.
                        if (x < snapAngles[i] && x >= snapAngles[i]-22.5) {
                            x = snapAngles[i];
                        } else if (x < snapAngles[i]-22.5 && x >= snapAngles[i+1]) {
                            x = snapAngles[i+1];
                        }
                    }
                }
            }
        }
        return x;
    }

    boolean onDragTouch(View view, MotionEvent event){
        if(mIsDraging) return true;

        int action = (event.getAction() & MotionEvent.ACTION_MASK);
        switch (action){
            case MotionEvent.ACTION_DOWN:
                mClipArtStateListener.onDragStarted(this);
                for(int i = 0; i < mArrayBtn.length; i++) {
                    // Raw screen coordinates are used so the offsets stay valid while the image
                    // itself moves under the finger.
                    mArrayBtnPos[i] = new PointF(event.getRawX()-mArrayBtn[i].getX(), event.getRawY()-mArrayBtn[i].getY());
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The new position is saved only when the finger lifts or the gesture is cancelled.
                setImageInfo();
                break;

            case MotionEvent.ACTION_MOVE:
                for(int i = 0; i < mArrayBtn.length; i++) {
                    // Every view moves by the same amount, so the handles keep their places around
                    // the image.
                    mArrayBtn[i].setX(event.getRawX() - mArrayBtnPos[i].x);
                    mArrayBtn[i].setY(event.getRawY() - mArrayBtnPos[i].y);
                }
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }

    void onDeleteClick(View view){
        // The saved state is dropped before notifying, so a later clip with the same file name
        // starts from defaults.
        PreferenceUtils.removeKey(mContext, mRID);
        mClipArtStateListener.onDeleteRequested(this);
    }

    void onFitClick(View view){
        float r = mViewObject.getRotation();
        // Only the rotation is snapped; the scales are kept. A clip at 50 degrees ends at 45 with
        // its handles re-placed.
        r = snapAngle(r);
        setImageSize(mViewObject.getScaleX(), mViewObject.getScaleY(), r);
    }

    public ImageView getObject() { return mViewObject; }

    public String getRID() { return mRID; }
    public String getURI() { return mURI; }

    void onFlipClick(View view){
        setFlip();
    }

    public void setFocus(boolean isFocus){
        for(int i = 1; i < mArrayBtn.length; i++) {
            // Only the four handles change visibility here; the image's dashed outline follows the
            // same flag.
            mArrayBtn[i].setVisibility(isFocus ? View.VISIBLE : View.INVISIBLE);
        }
        mViewObject.setFoucs(isFocus);
    }

    public void setImageSize(float scaleX, float scaleY, float r) {
        // Both scales are floored at 0.2 in size. scaleY keeps its sign, so -0.1 becomes -0.2, and
        // 0 becomes -0.2. A negative scaleX is replaced by 0.2.
        if(scaleX < 0.2f) scaleX = 0.2f;
        if(Math.abs(scaleY) < 0.2f) scaleY = scaleY > 0? 0.2f : -0.2f;

        int vw = mViewObject.getWidth();
        int vh = mViewObject.getHeight();
        Rect rect = new Rect();
        // The corners are placed around the center of the image's hit rect, read before the new
        // scale and rotation are set.
        mViewObject.getHitRect(rect);
        float cx = rect.centerX();
        float cy = rect.centerY();

        mViewObject.setScaleX(scaleX);
        mViewObject.setScaleY(scaleY);

        mViewObject.setRotation(r);

        // mBtnDelete
        mBtnDelete.setX((float)(cx + Math.hypot(-vw, -vh) /2.0f * scaleX * Math.cos(Math.toRadians(r) + Math.atan2(-vh, -vw))) - mBtnDelete.getWidth()/2);
        // The delete handle is centered on the top-left corner. It sits at half the diagonal times
        // scaleX from the center, at angle atan2(-vh, -vw) plus r. With vw=200, vh=100, scale 1
        // and r=0, the offset is (-100, -50). Only scaleX enters the distance, so with unequal
        // scales the handles follow a box scaled by scaleX both ways.
        mBtnDelete.setY((float)(cy + Math.hypot(-vw, -vh) /2.0f * scaleX * Math.sin(Math.toRadians(r) + Math.atan2(-vh, -vw))) - mBtnDelete.getHeight()/2);
        // A center pivot turns the handle in place over its corner.
        mBtnDelete.setPivotX(mBtnDelete.getWidth()/2);
        mBtnDelete.setPivotY(mBtnDelete.getHeight()/2);
        mBtnDelete.setRotation(r);


        // mBtnFlipHorizontal
        mBtnFlipHorizontal.setX((float)(cx + Math.hypot(vw, -vh) /2.0f * scaleX * Math.cos(Math.toRadians(r) + Math.atan2(-vh, vw))) - mBtnFlipHorizontal.getWidth()/2);
        // The flip handle uses the top-right corner, at angle atan2(-vh, vw).
        mBtnFlipHorizontal.setY((float)(cy + Math.hypot(vw, -vh) /2.0f * scaleX * Math.sin(Math.toRadians(r) + Math.atan2(-vh, vw))) - mBtnFlipHorizontal.getHeight()/2);
        mBtnFlipHorizontal.setPivotX(mBtnFlipHorizontal.getWidth()/2);
        mBtnFlipHorizontal.setPivotY(mBtnFlipHorizontal.getHeight()/2);
        mBtnFlipHorizontal.setRotation(r);

        // mBtnDrag
        mBtnDrag.setX((float)(cx + Math.hypot(vw, vh) / 2.0f * scaleX * Math.cos(Math.toRadians(r) + Math.atan2(vh, vw))) - mBtnDrag.getWidth()/2);
        // The drag handle uses the bottom-right corner.
        mBtnDrag.setY((float)(cy + Math.hypot(vw, vh) / 2.0f * scaleX * Math.sin(Math.toRadians(r) + Math.atan2(vh, vw))) - mBtnDrag.getHeight()/2);
        mBtnDrag.setPivotX(mBtnDrag.getWidth()/2);
        mBtnDrag.setPivotY(mBtnDrag.getHeight()/2);
        mBtnDrag.setRotation(r);

        // mBtnFit
        mBtnFit.setX((float)(cx + Math.hypot(-vw, vh) /2.0f * scaleX * Math.cos(Math.toRadians(r) + Math.atan2(vh, -vw))) - mBtnFit.getWidth()/2);
        // The fit handle uses the bottom-left corner.
        mBtnFit.setY((float)(cy + Math.hypot(-vw, vh) /2.0f * scaleX * Math.sin(Math.toRadians(r) + Math.atan2(vh, -vw))) - mBtnFit.getHeight()/2);
        mBtnFit.setPivotX(mBtnFit.getWidth()/2);
        mBtnFit.setPivotY(mBtnFit.getHeight()/2);
        mBtnFit.setRotation(r);

        for(View view : mArrayBtnSRC){
            view.setRotation(-r);
        }

        // Recomputes the outline's stroke and dashes for the new scaleX.
        mViewObject.updatePaint();
        mViewObject.setVisibility(View.VISIBLE);
        mViewObject.invalidate();
        // The image and the whole clip are made visible each time a transform is applied.
        setVisibility(View.VISIBLE);
    }

    public void setPoistionReset(){
        // Centers the image on the screen view, so a 270 px image on a 1080 px screen gets x = 540
        // - 135 = 405.
        mViewObject.setX(mScreen.getWidth()/2 - mViewObject.getWidth()/2);
        mViewObject.setY(mScreen.getHeight()/2 - mViewObject.getHeight()/2);
        // Reapplying the current scale and rotation moves the handles to the new position.
        setImageSize(mViewObject.getScaleX(), mViewObject.getScaleY(), mViewObject.getRotation());
    }
}
