/*
 * Sizes its first child, the menu, narrower than itself by the rightPadding attribute, and
 * forwards toggle to the MenuHorizontalScrollView found by R.id.mScrollView.
 */
package com.elrirel.slidinmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.elrirel.main.R;
import com.elrirel.slidemenu.ui.MenuHorizontalScrollView;

/**
 * 左侧菜单的容器: 第0个子项是菜单, 其上是MenuHorizontalScrollView(R.id.mScrollView),
 * 开关都交给它, 菜单状态只有一份(MenuHorizontalScrollView.menuOut)。
 * rightPadding: 菜单打开时右边留给主页的宽度, 菜单宽 = 本身宽 - rightPadding。
 */
public class SlidingMenu extends FrameLayout {

	private int rightPadding;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu);
		rightPadding = a.getDimensionPixelSize(R.styleable.SlidingMenu_rightPadding, 0);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is rewritten before each measure pass: a 480px-wide frame with rightPadding 80
		// gives the menu 400px. With rightPadding 0 or no children, the layout params are left
		// alone.
		if (rightPadding > 0 && getChildCount() > 0) {
			getChildAt(0).getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec) - rightPadding;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/** 打开/关闭菜单 */
	public void toggle() {
		((MenuHorizontalScrollView) findViewById(R.id.mScrollView)).clickMenuBtn();
	}
}
