/*
 * Draws a vertical picker whose middle row is currentItem, with rows itemHeight apart, all shifted
 * by scrollingOffset while the wheel moves. Drags go from the GestureDetector straight into
 * doScroll, and flings start the Scroller, which computeScroll feeds into doScroll frame by frame.
 * doScroll trades each whole row of offset for a change of currentItem through setCurrentItem,
 * which tells the changed listeners. When motion ends, justify animates the leftover offset back
 * to zero and, once it is zero, tells the scroll listeners that scrolling finished.
 * isScrollingPerformed pairs each started call with one finished call.
 */
package com.elrirel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.elrirel.main.R;
import com.elrirel.main.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件: 中间一行为当前条目, 拖动或快速滑动后停在最近的条目上.
 */
public class WheelView extends View {
	private static final int PADDING = 10;
	private static final int LABEL_GAP = 8;

	private WheelAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	private String label;

	/** 内容相对当前条目的位移(像素), 向下为正 */
	private int scrollingOffset;
	private int lastScrollY;
	private boolean isScrollingPerformed;

	private TextPaint itemsPaint;
	private int itemHeight;
	private Drawable bgDrawable;
	private Drawable centerDrawable;
	private GestureDetector gestureDetector;
	private Scroller scroller;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		itemsPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
		// A row is twice the 20sp text size, so the default five visible rows ask for ten text
		// heights.
		itemHeight = (int) (itemsPaint.getTextSize() * 2);
		bgDrawable = getResources().getDrawable(R.drawable.wheel_bg);
		centerDrawable = getResources().getDrawable(R.drawable.wheel_val);
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
	}

	/**
	 * 换数据时当前条目超出新范围则移到最后一条(并通知监听), 如日数由31变为28.
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			setCurrentItem(adapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String newLabel) {
		label = newLabel;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 位置改变时立即通知所有 OnWheelChangedListener; 没有数据时忽略, 越界时循环滚轮取模, 否则忽略.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Wraps in both directions: with 12 items, -1 becomes 11 and 13 becomes 1.
			index = (index % count + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float width = 0;
		if (adapter != null) {
			for (int i = 0; i < adapter.getItemsCount(); i++) {
				String item = adapter.getItem(i);
				if (item != null) {
					width = Math.max(width, itemsPaint.measureText(item));
				}
			}
		}
		// 标签画在当前值右边, 两边各留出同样宽度使数值居中
		if (label != null) {
			width += 2 * (LABEL_GAP + itemsPaint.measureText(label));
		}
		// resolveSize keeps these wanted sizes unless the parent's spec is exact or smaller.
		setMeasuredDimension(resolveSize((int) width + 2 * PADDING, widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		bgDrawable.setBounds(0, 0, getWidth(), getHeight());
		bgDrawable.draw(canvas);
		int center = getHeight() / 2;
		centerDrawable.setBounds(0, center - itemHeight / 2, getWidth(), center + itemHeight / 2);
		centerDrawable.draw(canvas);

		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		// ascent is negative, so subtracting half of descent plus ascent moves the baseline down
		// until the glyphs are centred on the middle row.
		float baseline = center - (itemsPaint.descent() + itemsPaint.ascent()) / 2 + scrollingOffset;
		// Gives the rows on each side of the middle, plus one for a row sliding in while offset;
		// with a height of five rows, 5/2 + 1 = 3, so i runs from -3 to 3.
		int half = getHeight() / itemHeight / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			itemsPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(text, getWidth() / 2, baseline + i * itemHeight, itemsPaint);
			if (i == 0 && label != null) {
				// The text is centre aligned, so x is the label's centre: half the current text's
				// width, the gap, then half the label's width right of the middle.
				float x = getWidth() / 2 + (itemsPaint.measureText(text) + itemsPaint.measureText(label)) / 2 + LABEL_GAP;
				canvas.drawText(label, x, baseline, itemsPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return true;
		}
		// A fling consumes the up event and leaves snapping to computeScroll; when a plain drag
		// ends, the detector returns false and the wheel snaps here.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Scroller positions count from the start value 0, so each frame passes only the
			// change since lastScrollY, which is zeroed before every fling and snap.
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			if (scroller.isFinished()) {
				// A finished fling can leave part of a row, which justify animates away; a
				// finished snap leaves zero and so ends the scroll.
				justify();
			} else {
				postInvalidate();
			}
		}
	}

	/**
	 * 移动内容; 离中线最近的条目成为当前条目.
	 */
	private void doScroll(int delta) {
		int count = adapter.getItemsCount();
		scrollingOffset += delta;
		// With itemHeight 80, an offset of +130 rounds to 2 rows, so currentItem drops by 2 and
		// the offset becomes -30.
		int passed = Math.round((float) scrollingOffset / itemHeight);
		int pos = currentItem - passed;
		if (!cyclic) {
			if (pos < 0) {
				passed = currentItem;
				pos = 0;
			} else if (pos >= count) {
				passed = currentItem - count + 1;
				pos = count - 1;
			}
		}
		scrollingOffset -= passed * itemHeight;
		// Without wrapping, the first row cannot be pulled down and the last cannot be pushed up:
		// from item 1 an offset of +250 gives pos 0, leaves 170 and is then zeroed.
		if (!cyclic && (pos == 0 && scrollingOffset > 0 || pos == count - 1 && scrollingOffset < 0)) {
			scrollingOffset = 0;
		}
		setCurrentItem(pos);
		// setCurrentItem redraws only when the item changes, so a move within a row still needs
		// this.
		invalidate();
	}

	/** 停到最近的条目上 */
	private void justify() {
		if (scrollingOffset != 0) {
			lastScrollY = 0;
			// Over 200 ms this moves the offset by its own negative, so it ends at zero.
			scroller.startScroll(0, 0, 0, -scrollingOffset, 200);
			invalidate();
		} else if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// Stops a running fling or snap so a new touch takes hold of the wheel where it is.
			scroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// distanceY is the old y minus the new y, so it is negated to make a downward drag
			// positive, like scrollingOffset.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			lastScrollY = 0;
			// The Y range is unbounded; doScroll is what holds a non-cyclic wheel at its ends.
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
			invalidate();
			return true;
		}
	};
}
