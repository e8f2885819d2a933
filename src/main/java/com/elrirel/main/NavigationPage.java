/*
 * Shows a swipeable three-page introduction with a row of dot indicators and a start button on the
 * last page. onCreate inflates the pages into pageViews and builds one dot per page. It hands that
 * list to GuidePageAdapter, which adds and removes those same view objects as the ViewPager asks,
 * and the page listener repaints the dots. The come_from extra read at creation decides whether
 * the button opens Start before the activity finishes.
 */
package com.elrirel.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航页：三页功能介绍，最后一页“开始使用”。首次启动时（come_from为"Welcome"）进入登录页Start，
 * 从系统设置打开时直接关闭
 */
public class NavigationPage extends BaseActivity {

	private ViewPager guidePages;
	private ViewGroup viewGroup;
	private List<View> pageViews = new ArrayList<View>();
	/** 页面指示圆点 */
	private ImageView[] imageViews;
	private Button startUse;
	private String come_from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navigation_page);
		come_from = getIntent().getStringExtra("come_from");

		LayoutInflater inflater = LayoutInflater.from(this);
		pageViews.add(inflater.inflate(R.layout.introduction1, null));
		pageViews.add(inflater.inflate(R.layout.introduction2, null));
		pageViews.add(inflater.inflate(R.layout.introduction3, null));

		viewGroup = (ViewGroup) findViewById(R.id.viewGroup);
		// The dot array is sized from pageViews, so each added page gets its own dot. Only dot 0
		// starts highlighted, matching the ViewPager's initial page.
		imageViews = new ImageView[pageViews.size()];
		for (int i = 0; i < pageViews.size(); i++) {
			ImageView imageView = new ImageView(this);
			// These are raw pixel values, not dp: 20 by 20 with a 10 margin on each side.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
			params.setMargins(10, 0, 10, 0);
			imageView.setLayoutParams(params);
			imageView.setBackgroundResource(i == 0 ? R.drawable.page_indicator_focused : R.drawable.page_indicator);
			imageViews[i] = imageView;
			viewGroup.addView(imageView);
		}

		guidePages = (ViewPager) findViewById(R.id.guidePages);
		guidePages.setAdapter(new GuidePageAdapter());
		guidePages.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Every dot is repainted on each selection, so exactly one is shown as focused.
				for (int i = 0; i < imageViews.length; i++) {
					imageViews[i].setBackgroundResource(i == position ? R.drawable.page_indicator_focused : R.drawable.page_indicator);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// The button is looked up only in the last page's layout. If that layout lacks startUse,
		// the lookup returns null and the next line throws.
		startUse = (Button) pageViews.get(pageViews.size() - 1).findViewById(R.id.startUse);
		startUse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Putting the constant first in equals avoids a null check when come_from is
				// absent. Any other value just closes the page.
				if ("Welcome".equals(come_from)) {
					startActivity(new Intent(NavigationPage.this, Start.class));
				}
				finish();
			}
		});
	}

	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page view is returned as its own key, so an identity comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same inflated views are reused: destroyItem removes them and this method adds
			// them back, without inflating them again.
			container.addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pageViews.get(position));
		}
	}

	@Override
	protected void setBaseValues() {
		THISFILE = NavigationPage.class.getName();
	}
}
