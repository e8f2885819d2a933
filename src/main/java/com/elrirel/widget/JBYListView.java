/*
 * A ListView with a pull-down refresh header and a footer that loads more when pulled up or
 * tapped. onTouchEvent turns finger moves at the top into header height and at the bottom into the
 * footer's bottom margin, each divided by OFFSET_RADIO. On release, a pull past the header content
 * height starts a refresh, and a pull past PULL_LOAD_MORE_DELTA starts a load. Both stretches are
 * animated back by one shared Scroller run from computeScroll. The caller is told through
 * IXListViewListener and must call stopRefresh or stopLoadMore to return to idle.
 */
package com.elrirel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.elrirel.main.R;

/**
 * 下拉刷新, 上拉(或点击底部)加载更多的列表.
 */
public class JBYListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Bounce-back animation length in milliseconds.
	 */
	private static final int SCROLL_DURATION = 400;
	// 上拉超过该距离松开即加载更多
	private static final int PULL_LOAD_MORE_DELTA = 50;
	// 手指移动与头/尾拉伸的比例
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no previous Y is known, so the next event takes its own Y as the start.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	// 回弹的是头(true)还是尾(false)
	private boolean mScrollBackHeader;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;
	/**
	 * Kept from onScroll to tell when the last row, which is the footer, is visible.
	 */
	private int mTotalItemCount;

	// 头部: mHeaderContainer 的高度即下拉距离
	private View mHeaderContainer;
	private View mHeaderContent;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * Pulling past this height arms a refresh, and during a refresh the header is held at this
	 * height.
	 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 尾部: 内容的 bottomMargin 即上拉距离
	private View mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	/**
	 * False until setPullLoadEnable(true), so the footer starts out inert.
	 */
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	public JBYListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		// Registers itself with the parent; setOnScrollListener is overridden to store the
		// caller's listener, which these callbacks forward to.
		super.setOnScrollListener(this);

		LinearLayout headerView = new LinearLayout(context);
		mHeaderContainer = View.inflate(context, R.layout.jby_listview_header, null);
		// The container starts at height 0, so the header takes no space until it is pulled.
		headerView.addView(mHeaderContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = mHeaderContainer.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
		mHeaderViewHeight = mHeaderContent.getLayoutParams().height;
		// 不可选: 点击事件里直接取 getItemAtPosition
		addHeaderView(headerView, null, false);

		mFooterView = View.inflate(context, R.layout.jby_listview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// Footer content starts collapsed and appears only when pull-load is enabled.
		setFooterShown(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 尾部只加一次, 放在最后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			// mIsFooterReady also gates footer pulling in onTouchEvent.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Clears any leftover loading flag so the next pull or tap can start a load.
			mPullLoading = false;
			setFooterState(0);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			mFooterView.setOnClickListener(null);
		}
		setFooterShown(enable);
	}

	/**
	 * Does nothing unless a refresh is running; otherwise it resets the hint and animates the
	 * header from its held height back to 0.
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(0);
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(0);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Gives a start Y when none is known, for example after the previous gesture ended and set
		// it to -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header grows while the list is at its top and is already pulled or the finger
			// moves down, so a 36 px drag adds 36 / 1.8 = 20 px. Otherwise the footer grows while
			// the last row is visible and the finger moves up.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && mIsFooterReady && getLastVisiblePosition() == mTotalItemCount - 1
					&& (getFooterMargin() > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// Any other action, including up and cancel, ends the pull.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A refresh starts only when released past the content height and no refresh is
				// already running.
				if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderState(2);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				// Runs either way: it collapses the header to 0, or to the content height while
				// refreshing.
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == mTotalItemCount - 1) {
				if (mEnablePullLoad && getFooterMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The parent still handles every event, so the list itself also scrolls.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// mScrollBackHeader decides whether the current Y becomes the header height or the footer
		// margin; postInvalidate keeps computeScroll running until the animation ends.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBackHeader) {
				setHeaderHeight(mScroller.getCurrY());
			} else {
				setFooterMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	private void startLoadMore() {
		// Guarded so a tap and a pull during one load cannot call onLoadMore twice.
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			setFooterState(2);
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	private void updateHeaderHeight(float delta) {
		setHeaderHeight((int) delta + getHeaderHeight());
		if (!mPullRefreshing) {
			setHeaderState(getHeaderHeight() > mHeaderViewHeight ? 1 : 0);
		}
		// Keeps the header row at the top while it grows.
		setSelection(0);
	}

	// 刷新中停在头部高度, 否则收起
	private void resetHeaderHeight() {
		int height = getHeaderHeight();
		if (height == 0 || mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		mScrollBackHeader = true;
		// For example, releasing at 150 with a 100 px content height while refreshing animates 150
		// to 100 over 400 ms.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// The hint switches to ready once the margin passes 50 px, and is left alone while a load
		// is running.
		int height = getFooterMargin() + (int) delta;
		if (!mPullLoading) {
			setFooterState(height > PULL_LOAD_MORE_DELTA ? 1 : 0);
		}
		setFooterMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = getFooterMargin();
		if (bottomMargin > 0) {
			mScrollBackHeader = false;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private int getHeaderHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		// Negative heights clamp to 0, so moving the other way cannot shrink the header below
		// collapsed.
		lp.height = Math.max(height, 0);
		mHeaderContainer.setLayoutParams(lp);
	}

	/** 0 下拉刷新, 1 松开刷新, 2 正在刷新 */
	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == 2 ? View.INVISIBLE : View.VISIBLE);
		mHeaderArrow.setRotation(state == 1 ? 180 : 0);
		mHeaderProgress.setVisibility(state == 2 ? View.VISIBLE : View.INVISIBLE);
		mHeaderHint.setText(state == 0 ? R.string.xlistview_header_hint_normal
				: state == 1 ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_loading);
	}

	private int getFooterMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(height, 0);
		mFooterContent.setLayoutParams(lp);
	}

	private void setFooterShown(boolean shown) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.height = shown ? LinearLayout.LayoutParams.WRAP_CONTENT : 0;
		mFooterContent.setLayoutParams(lp);
	}

	/** 0 查看更多, 1 松开载入, 2 正在加载 */
	private void setFooterState(int state) {
		mFooterProgress.setVisibility(state == 2 ? View.VISIBLE : View.INVISIBLE);
		mFooterHint.setVisibility(state == 2 ? View.INVISIBLE : View.VISIBLE);
		// In state 2 the hint is hidden behind the progress bar, so only states 0 and 1 need their
		// own text.
		mFooterHint.setText(state == 1 ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}

	/**
	 * Both callbacks run inside touch or click handling, on the thread that delivers those events.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
