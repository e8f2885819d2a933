package com.elrirel.slidemenu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Intercepts touches so a horizontal swipe can open the sliding menu instead of reaching the
 * children.
 */
public class SlidingLinearLayout extends LinearLayout{

	private float lastMotionX  = -1;
	
	public SlidingLinearLayout(Context context,AttributeSet attrs) {
		super(context,attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Only the down event records X, so later moves in the same gesture are judged by
			// where it started, in raw screen pixels.
			lastMotionX =  (int)ev.getRawX();		
		}
		// Take over touches starting near the left edge or while the menu is open
		if(lastMotionX < 50 || MenuHorizontalScrollView.menuOut)
			return true;
		return super.onInterceptTouchEvent(ev);
	}

	
	
}
