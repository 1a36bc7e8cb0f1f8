/*
 * FrameLayout that measures its height under the width constraint, so a cell given a width by its
 * parent comes out square.
 */
package com.dalnolin.overlap.activity.gallery.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareLayout extends FrameLayout {

    public SquareLayout(Context context) {
        super(context);
    }    
    
    public  SquareLayout(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }

    public  SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Needs API 21, the first level where the four-argument View constructor exists.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public  SquareLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * A grid column offering exactly 360 px of width also makes the height exactly 360 px,
     * whatever height spec the parent passed.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // height follows width to keep the layout square
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
