/*
 * Shows adapter items side by side and scrolls them horizontally, keeping child views only for
 * items that overlap the visible width. Touch events go to a GestureDetector, which moves the
 * target position mNextX or starts a Scroller fling and then requests layout. onLayout clamps
 * mNextX to 0..mMaxX and takes the shift dx from mCurrentX. It then drops children that end up
 * fully off screen into a reuse queue, adds new items at either end from the adapter, and places
 * every child.
 */
package com.elrirel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 水平滚动的列表: 只保留可见的条目, 移出屏幕的条目留作 convertView 复用.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	// 第一个可见条目之前 / 最后一个可见条目之后的位置
	private int mLeftViewIndex = -1;
	/**
	 * Together with mLeftViewIndex this brackets the attached items: with -1 and 4, children hold
	 * positions 0 to 3, so the child count is always mRightViewIndex - mLeftViewIndex - 1.
	 */
	private int mRightViewIndex = 0;
	/**
	 * Scroll position applied at the last layout; mNextX is the position the next layout moves to.
	 */
	private int mCurrentX;
	private int mNextX;
	/**
	 * Largest allowed scroll position; it stays unbounded until the last adapter item has been
	 * added.
	 */
	private int mMaxX = Integer.MAX_VALUE;
	// 第一个可见条目的左边位置
	private int mDisplayOffset = 0;
	private boolean mDataChanged = false;
	private Scroller mScroller;
	private GestureDetector mGesture;
	/**
	 * Views that scrolled off screen, handed back to the adapter as convertView when a new item is
	 * added.
	 */
	private Queue<View> mRemovedViewQueue = new LinkedList<View>();

	/**
	 * onChanged keeps the scroll position and rebuilds on the next layout; onInvalidated starts
	 * again at position 0.
	 */
	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			reset();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, mOnGesture);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mDataObserver);
		reset();
	}

	private void initView() {
		mLeftViewIndex = -1;
		mRightViewIndex = 0;
		mDisplayOffset = 0;
		mCurrentX = 0;
		mNextX = 0;
		mMaxX = Integer.MAX_VALUE;
	}

	/**
	 * Views are removed without triggering layout, so a layout pass is requested explicitly.
	 */
	private void reset() {
		initView();
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		if (mDataChanged) {
			// 从头重新填充, 再滚回原来的位置
			int oldCurrentX = mCurrentX;
			initView();
			removeAllViewsInLayout();
			// With mCurrentX back at 0, dx becomes -oldCurrentX, so fillList adds items from
			// position 0 far enough to reach the old position.
			mNextX = oldCurrentX;
			mDataChanged = false;
		}
		// A running fling supplies the new target on each frame.
		if (mScroller.computeScrollOffset()) {
			mNextX = mScroller.getCurrX();
		}
		// Reaching either end stops the fling so it does not keep pushing past the limit.
		if (mNextX <= 0) {
			mNextX = 0;
			mScroller.forceFinished(true);
		}
		if (mNextX >= mMaxX) {
			mNextX = mMaxX;
			mScroller.forceFinished(true);
		}

		// dx is how far children move on screen: scrolling from 100 to 130 gives dx = -30, moving
		// them left.
		int dx = mCurrentX - mNextX;
		// Removal comes first so the freed views are in the queue for fillList to reuse; all three
		// steps test edges shifted by dx because children still sit at their old positions.
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		mCurrentX = mNextX;

		// While the Scroller runs, each layout posts the next one, so the fling advances frame by
		// frame.
		if (!mScroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	/**
	 * Adds the child without requesting layout, since this runs inside onLayout, and measures it
	 * at most the list's size; viewPos -1 appends and 0 prepends.
	 */
	private void addAndMeasureChild(View child, int viewPos) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, viewPos, params, true);
		child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
	}

	/**
	 * Appends items while the last child's shifted right edge is inside the width, then prepends
	 * items while the first child's shifted left edge is right of 0, moving mDisplayOffset left by
	 * each added width.
	 */
	private void fillList(int dx) {
		int edge = 0;
		View child = getChildAt(getChildCount() - 1);
		if (child != null) {
			edge = child.getRight();
		}
		while (edge + dx < getWidth() && mRightViewIndex < mAdapter.getCount()) {
			child = mAdapter.getView(mRightViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, -1);
			edge += child.getMeasuredWidth();
			if (mRightViewIndex == mAdapter.getCount() - 1) {
				// The last item's right edge in content coordinates is mCurrentX + edge, so the
				// maximum scroll is, for example, 100 + 900 - 480 = 520, or 0 when all items fit.
				mMaxX = Math.max(mCurrentX + edge - getWidth(), 0);
			}
			mRightViewIndex++;
		}

		edge = 0;
		child = getChildAt(0);
		if (child != null) {
			edge = child.getLeft();
		}
		while (edge + dx > 0 && mLeftViewIndex >= 0) {
			child = mAdapter.getView(mLeftViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, 0);
			edge -= child.getMeasuredWidth();
			mLeftViewIndex--;
			mDisplayOffset -= child.getMeasuredWidth();
		}
	}

	/**
	 * Drops children lying wholly off either side after moving by dx; a left removal adds its
	 * width to mDisplayOffset so the next child keeps its left edge.
	 */
	private void removeNonVisibleItems(int dx) {
		View child = getChildAt(0);
		while (child != null && child.getRight() + dx <= 0) {
			mDisplayOffset += child.getMeasuredWidth();
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mLeftViewIndex++;
			child = getChildAt(0);
		}

		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mRightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	/**
	 * Moves the first child's left edge by dx and lays the children end to end from there, at the
	 * top and at their measured sizes.
	 */
	private void positionItems(int dx) {
		if (getChildCount() > 0) {
			mDisplayOffset += dx;
			int left = mDisplayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
				left += childWidth;
			}
		}
	}

	/**
	 * Children get the event first, but the detector sees every event too, so a drag that starts
	 * on an item still scrolls.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}

	private GestureDetector.SimpleOnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A touch stops a running fling; returning true keeps the detector receiving the rest
			// of the gesture.
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Velocity is negated because a leftward fling has negative velocityX but must
			// increase the scroll position.
			mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
			requestLayout();
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceX is positive when the finger moves left, which scrolls further right.
			mNextX += (int) distanceX;
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Rect viewRect = new Rect();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.getHitRect(viewRect);
				if (viewRect.contains((int) e.getX(), (int) e.getY())) {
					// Child i holds adapter position mLeftViewIndex + 1 + i; for example, index 4
					// and i = 2 give position 7.
					int position = mLeftViewIndex + 1 + i;
					performItemClick(child, position, mAdapter.getItemId(position));
					break;
				}
			}
			return true;
		}
	};
}
