package com.elrirel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class JBYViewFlipper extends ViewFlipper {

	public JBYViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Some systems throw "Receiver not registered" when a ViewFlipper is detached; stop flipping
	 * instead of crashing.
	 */
	@Override
	protected void onDetachedFromWindow() {
		// Only IllegalArgumentException is caught. Other exceptions still propagate.
		try {
			super.onDetachedFromWindow();
		} catch (IllegalArgumentException e) {
			stopFlipping();
		}
	}
}
