package com.elrirel.slidemenu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elrirel.slidemenu.callback.SizeCallBack;

/**
 * Slide-out menu host. It lies over the menu; its row holds a transparent view (child 0) and the
 * main page. Scrolled to the main page the menu is hidden; scrolled to 0 the main page moves
 * right and the menu below shows through child 0.
 */
public class MenuHorizontalScrollView extends HorizontalScrollView {

	/** 菜单是否打开 */
	public static boolean menuOut = false;

	private View menu;
	private ImageView menuBtn;
	/** 第0个子项(透明)的宽度, 即菜单打开时主页右移的距离 */
	private int menuWidth;
	private boolean outAtDown;

	public MenuHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setHorizontalFadingEdgeEnabled(false);
	}

	/**
	 * children are laid in one row, sized by sizeCallBack once this view has been measured; the
	 * menu is shown when the main page is in place.
	 */
	public void initViews(final View[] children, final SizeCallBack sizeCallBack, LinearLayout menu) {
		this.menu = menu;
		// menuOut is static, so every instance shares it; it is reset here for a new setup.
		menuOut = false;
		if (getChildCount() == 0) {
			addView(new LinearLayout(getContext()));
		}
		final ViewGroup parent = (ViewGroup) getChildAt(0);
		for (View child : children) {
			// The children stay hidden until resized, so they are never seen at the wrong size.
			child.setVisibility(View.INVISIBLE);
			parent.addView(child);
		}
		getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener is removed first so it runs only once; re-adding the children
				// triggers further layouts.
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				sizeCallBack.onGlobalLayout();
				// This assumes the row holds only the children added above.
				parent.removeViewsInLayout(0, children.length);
				int[] dims = new int[2];
				for (int i = 0; i < children.length; i++) {
					sizeCallBack.getViewSize(i, getMeasuredWidth(), getMeasuredHeight(), dims);
					children[i].setVisibility(View.VISIBLE);
					parent.addView(children[i], dims[0], dims[1]);
					if (i == 0) {
						menuWidth = dims[0];
					}
				}
				// Posted so the scroll runs after the new sizes are laid out. The menu becomes
				// visible only once the main page covers it.
				post(new Runnable() {
					@Override
					public void run() {
						scrollTo(menuWidth, 0);
						MenuHorizontalScrollView.this.menu.setVisibility(View.VISIBLE);
					}
				});
			}
		});
	}

	public void setMenuBtn(ImageView menuBtn) {
		this.menuBtn = menuBtn;
	}

	/** 打开/关闭菜单 */
	public void clickMenuBtn() {
		if (!menuOut) {
			scrollTo(0, 0);
			menuOut = true;
		} else {
			scrollTo(menuWidth, 0);
			menuOut = false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 不抢子项的触摸; 只拖动子项交上来的(SlidingLinearLayout: 左边缘或菜单打开时)
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 菜单打开时, 透明部分上的触摸交给下面的菜单
			if (menuOut && ev.getX() < menuWidth - getScrollX()) {
				return false;
			}
			// The state at touch-down decides the release, so a drag that starts with the menu
			// open always ends with it closed.
			outAtDown = menuOut;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 结束拖动但不惯性滑动, 停在下面定的位置
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			// 打开时点击/拖动主页则关闭; 关闭时拖过一半则打开
			if (outAtDown || getScrollX() > menuWidth / 2) {
				scrollTo(menuWidth, 0);
				menuOut = false;
			} else {
				scrollTo(0, 0);
				menuOut = true;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
