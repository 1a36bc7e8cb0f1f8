/*
 * Shows a small draggable button in an overlay window and keeps it parked against the left or
 * right screen edge. The constructor adds the layout, binds annotated views and posts initLayout.
 * initLayout sizes the window, places it from stored x/y or the screen center, and installs the
 * drag listener. startSnapAnimation picks the nearer edge into toX and mDirectionX and drives the
 * move from a 10 ms timer task. mDirectionX is reused later by the edge hint and by
 * saveWidgetPosition.
 */
package com.dalnolin.overlap;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.dalnolin.overlap.util.BitmapUtils;
import com.dalnolin.overlap.custom.OverlayWindowManager;
import com.dalnolin.sdk.annontation.CustomAnnontation;
import com.dalnolin.sdk.annontation.CustomAnnontationInterface;
import com.dalnolin.sdk.storage.PreferenceUtils;

import java.util.Timer;
import java.util.TimerTask;

public class FloatingWidget extends OverlayWindowManager {
    final float DEFAULT_ALPHA=0.4f;

    //variables
    public Context mContext;
    /**
     * Platform touch slop in pixels, filled in by initLayout; it stays 0 until that posted step
     * runs.
     */
    int MOVE_DISTANCE;
    private int mScreenWidth;
    private int mScreenHeight;
    private int DEFAULT_SIZE;
    private int DEFAULT_ITEM_SIZE_WIDTH;
    /**
     * Edge the widget rests on. initLayout sets it from the start x and each snap sets it again;
     * the edge hint and saveWidgetPosition read it.
     */
    Direction mDirectionX;
    int mWeightMotion;
    int toX;
    boolean mIsMove;
    boolean moveToSide;

    //views
    View mLayout;
    View mLoading;
    View mWidget;
    @CustomAnnontationInterface.FindView(id = R.id.iv_widget)
    ImageView mIcon;

    /**
     * Non-focusable translucent phone-type window with top-left gravity, so params.x and params.y
     * are pixel offsets from the screen's top-left corner.
     */
    public FloatingWidget(Context context) {
        mContext = context;
        final WindowManager.LayoutParams params;
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.windowAnimations = android.R.style.Animation_Dialog;
        params.x = 0;
        params.y = 0;
        mLayout = addLayout(context, R.layout.layout_widget, params);

        //어노테이션으로 지정된 뷰 연결
        new CustomAnnontation(context, this, mLayout);

        initViews(context);
    }

    private void setTouchListener(Context context) {
        if (mLayout != null)
            mLayout.setOnTouchListener(new DragTouchListener(this, context));
    }

    /**
     * Snaps by the widget's center: with a 1080 px screen and a 150 px width, x = 400 gives 475 <=
     * 540, so LEFT with toX 0, while x = 500 gives 575, so RIGHT with toX 930.
     */
    final void startSnapAnimation(Context context) {
        //수평적 스냅
        int widgetX = getMainLayoutParam().x;
        int itemWidth = getMainLayoutParam().width;
        if (widgetX + itemWidth / 2 <= mScreenWidth / 2) {
            toX = 0;
            mDirectionX = Direction.LEFT;
        } else {
            toX = mScreenWidth - itemWidth;
            mDirectionX = Direction.RIGHT;
        }

        mWeightMotion = 100;
        Timer timer = new Timer();
        TimerTask task = new MoveTask(this, context, timer);
        // Each call makes a new Timer that fires at once and then every 10 ms; the task also
        // receives the timer itself.
        timer.scheduleAtFixedRate(task, 0, 10);
    }

    /**
     * Slides the icon a third of its width toward the resting edge, e.g. 40 px for a 120 px icon,
     * over 300 ms.
     */
    final void animateToSideHint() {
        if (mDirectionX == Direction.LEFT) {
            //왼쪽
            ViewCompat.animate(mIcon).translationX(-mIcon.getWidth() / 3).setDuration(300).start();
        } else {
            //오른쪽
            ViewCompat.animate(mIcon).translationX(mIcon.getWidth() / 3).setDuration(300).start();
        }
    }

    /**
     * Only VISIBLE reapplies the window params and swaps the progress view for the icon; other
     * values just change the layout's visibility.
     */
    public void setWidgetVisibility(int visibility) {
        mLayout.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            updateLayout(mContext, mLayout, getMainLayoutParam());

            mLoading.setVisibility(View.GONE);
            mWidget.setVisibility(View.VISIBLE);
        }
    }

    public void savePosition() {
        saveWidgetPosition(mContext);
    }

    /**
     * Stores the snapped x (0 or screen width minus DEFAULT_SIZE) rather than the current one,
     * plus the current y, then removes the overlay, so the widget is gone after this call.
     */
    public void saveWidgetPosition(Context context) {
        if (mDirectionX == Direction.LEFT) {
            PreferenceUtils.putValue(context, "WIDGET_POS_X", 0);
        } else {
            PreferenceUtils.putValue(context, "WIDGET_POS_X", mScreenWidth - DEFAULT_SIZE);
        }

        PreferenceUtils.putValue(context, "WIDGET_POS_Y", getMainLayoutParam().y);
        removeLayout(context);
    }

    public void initViews(Context context) {
        mLoading = mLayout.findViewById(R.id.progress);
        mWidget = mLayout.findViewById(R.id.iv_widget);

        // Deferred so the view is attached before initLayout reads its width and the screen size.
        mLayout.post(new Runnable() {
            @Override
            public void run() {
                initLayout(context);
            }
        });
    }

    void initLayout(Context context) {
        DEFAULT_SIZE = context.getResources().getDimensionPixelSize(R.dimen.homewidget_button_size);
        // Forces the view bounds to the button size, so getWidth() below returns DEFAULT_SIZE when
        // left is 0.
        mLayout.setRight(DEFAULT_SIZE);
        mLayout.setBottom(DEFAULT_SIZE);

        Point size = BitmapUtils.getScreenSize(context);
        mScreenWidth = size.x;
        mScreenHeight = size.y;

        WindowManager.LayoutParams params = getMainLayoutParam();
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.windowAnimations = android.R.style.Animation_Dialog;

        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Without stored values the widget is centered: a 1080x1920 screen and a 150 px button
        // give x 465 and y 885.
        params.x = sp.getInt("WIDGET_POS_X", mScreenWidth / 2 - mLayout.getWidth() / 2);
        params.y = sp.getInt("WIDGET_POS_Y", mScreenHeight / 2 - mLayout.getWidth() / 2);

        // Stored positions are 0 or the right edge, so anything past 10 px counts as RIGHT, the
        // centered default included.
        if (params.x > 10) mDirectionX = Direction.RIGHT;
        else mDirectionX = Direction.LEFT;

        params.width = DEFAULT_SIZE;
        params.height = DEFAULT_SIZE;

        MOVE_DISTANCE = ViewConfiguration.get(context).getScaledTouchSlop();

        setTouchListener(context);

        updateLayout(context, mLayout, getMainLayoutParam());
        // Matching the centered default marks a first placement: the layout shrinks by 0.3 scale
        // and back three times, 400 ms each, and then the end listener runs.
        if (params.x == mScreenWidth / 2 - mLayout.getWidth() / 2) {
            //설치시 강조
            float startScaleX = mLayout.getScaleX();
            float startScaleY = mLayout.getScaleX();
            float scale = 0.3f;
            ObjectAnimator objectAnim = ObjectAnimator.ofPropertyValuesHolder(mLayout, PropertyValuesHolder.ofFloat("scaleX", startScaleX, startScaleX - scale, startScaleX), PropertyValuesHolder.ofFloat("scaleY", startScaleY, startScaleY - scale, startScaleY));
            objectAnim.setRepeatCount(2);
            objectAnim.setRepeatMode(ObjectAnimator.REVERSE);
            objectAnim.setInterpolator(new LinearInterpolator());
            objectAnim.setDuration(400);
            objectAnim.addListener(new AnimationEndListener(this, context));
            objectAnim.start();
        } else {
            animateToSideHint();
        }

        //투명도 설정
        ViewCompat.animate(mLayout).alpha(DEFAULT_ALPHA);
    }
}
