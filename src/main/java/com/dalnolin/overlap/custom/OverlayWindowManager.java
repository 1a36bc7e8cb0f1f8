/*
 * Adds one inflated CustomRelativeLayout to the system WindowManager as a floating window, and
 * later updates or removes it. The layout and the WindowManager are each created once and cached,
 * so repeated addLayout calls reuse the same view. Call removeLayout before adding again, because
 * WindowManager rejects a view that is already attached. removeLayout clears both caches, so the
 * next addLayout inflates the layout again.
 */
package com.dalnolin.overlap.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class OverlayWindowManager {
	
	private WindowManager mWindowManager;
	private CustomRelativeLayout mMainLayout;
	private WindowManager.LayoutParams mMainLayoutParam;
	
	private LinearLayout mMainLayoutReport;
	
	public CustomRelativeLayout addLayout(Context context, int layoutId, WindowManager.LayoutParams param){
		CustomRelativeLayout mainLayout = inflateMainLayout(context, layoutId);
		mMainLayoutParam = param;
		// Added hidden, so callers must make it visible themselves.
		mainLayout.setVisibility(View.GONE);
		
		getWindowManager(context).addView(mainLayout, param);
		return mainLayout;
	}

	protected void removeLayout(Context context){
		if (mMainLayout !=null){
			getWindowManager(context).removeView(mMainLayout);
			mMainLayout = null;
			mWindowManager = null;
		}
	}
	
	public WindowManager.LayoutParams getMainLayoutParam(){
		return mMainLayoutParam;
	}
	
	public void updateLayout(Context context, View view, WindowManager.LayoutParams param){
		if (view==null || param == null){
			return;
		}
		
		if (mWindowManager!=null){
			getWindowManager(context).updateViewLayout(view, param);
		}
	}
	
	
	protected WindowManager getWindowManager(Context context){
		if ( mWindowManager == null ){
			mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}
		
		return mWindowManager;
	}
	
	
	protected CustomRelativeLayout inflateMainLayout(Context context, int layoutId){
		if (mMainLayout==null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The root of the layout must be a CustomRelativeLayout, or this cast fails.
			mMainLayout = (CustomRelativeLayout) inflater.inflate(layoutId, null);
		}
		
		return mMainLayout;
	}
	
}
