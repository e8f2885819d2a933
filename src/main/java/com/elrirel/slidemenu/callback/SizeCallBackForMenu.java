package com.elrirel.slidemenu.callback;

import android.view.View;

/**
 * Sizes the children of MenuHorizontalScrollView: child 0 (the transparent part over the menu)
 * leaves the menu button plus ENLARGE_WIDTH of the content on screen when the menu is open.
 */
public class SizeCallBackForMenu implements SizeCallBack {

	private static final int ENLARGE_WIDTH = 80;

	private View menuBtn;
	private int menuBtnWidth;

	public SizeCallBackForMenu(View menuBtn) {
		this.menuBtn = menuBtn;
	}

	@Override
	public void onGlobalLayout() {
		// This must run before getViewSize; until then the width is 0 and child 0 takes the full
		// width. A button measured at 60 px gives 140.
		menuBtnWidth = menuBtn.getMeasuredWidth() + ENLARGE_WIDTH;
	}

	@Override
	public void getViewSize(int idx, int width, int height, int[] dims) {
		dims[0] = width;
		dims[1] = height;
		if (idx == 0) {
			// With width 480 and menuBtnWidth 140, child 0 is 340 wide.
			dims[0] = width - menuBtnWidth;
		}
	}
}
