/*
 * A SwipeRefreshLayout that, once startRefreshing is called, swallows every touch gesture so the
 * content beneath cannot be scrolled or tapped during a refresh. The lock is released by
 * setRefreshing(false) or by setting a refresh listener. startRefreshing itself does not show the
 * spinner.
 */
package com.dalnolin.overlap.custom;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dalnolin.overlap.R;
import com.dalnolin.overlap.util.ColorUtils;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout{
	
	boolean mIsRefreshing;

	public CustomSwipeRefreshLayout(Context context) {
		super(context);
	}

	/**
	 * Only this XML-inflation constructor applies the white spinner and the mainColor backdrop;
	 * the one-argument constructor keeps the default colours.
	 */
	public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setColorSchemeResources(R.color.white);
		setProgressBackgroundColorSchemeColor(ColorUtils.getColor(context, R.color.mainColor));
	}
	
	public void startRefreshing(){
		mIsRefreshing = true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event){
		// Intercepting makes child views receive a cancel and then no further events until the
		// flag clears.
		if (mIsRefreshing){
			return true;
		}else{
			return super.onInterceptTouchEvent(event);
		}
	}
	
	@Override
	public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener){
		super.setOnRefreshListener(listener);
		mIsRefreshing = false;
	}
	
	@Override
	public void setRefreshing(boolean refreshing){
		super.setRefreshing(refreshing);
		if (!refreshing){
			mIsRefreshing = false;
		}
	}
}
