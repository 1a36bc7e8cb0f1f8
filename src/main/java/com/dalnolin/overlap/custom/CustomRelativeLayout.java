/*
 * A RelativeLayout that turns a Back key press into the two app broadcasts below, then lets normal
 * key dispatch go on. It reacts only on ACTION_DOWN, so one press sends each broadcast once rather
 * than again on release.
 */
package com.dalnolin.overlap.custom;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

public class CustomRelativeLayout extends RelativeLayout{
	
	Context mContext;

	public CustomRelativeLayout(Context context) {
		super(context);
		mContext = context;
	}
	
	public CustomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	 /**
	  * Key events reach this method only while this layout is in the window's focused view
	  * hierarchy.
	  */
	 @Override
	    public boolean dispatchKeyEvent(KeyEvent event) {
	        if (event.getAction() == KeyEvent.ACTION_DOWN){
	            switch (event.getKeyCode()) {
	                case KeyEvent.KEYCODE_BACK:
	                	mContext.sendBroadcast(new Intent("com.dalnolin.overlap.msg.stage.gone"));
	                	mContext.sendBroadcast(new Intent("com.dalnolin.overlap.msg.widget.visible"));
	                    break;
	            }
	        }
	        return super.dispatchKeyEvent(event);
	    }
}
