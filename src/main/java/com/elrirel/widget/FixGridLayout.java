package com.elrirel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays the children out left to right and wraps to a new row when the width is used up. Each child
 * takes a cell at least cellWidth wide and cellHeight high (0 = the child's own size) and sits
 * centred in it; margins are kept.
 */
public class FixGridLayout extends ViewGroup {
	private int mCellWidth;
	private int mCellHeight;

	public FixGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCellWidth(int w) {
		mCellWidth = w;
		requestLayout();
	}

	public void setCellHeight(int h) {
		mCellHeight = h;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured against the parent's whole spec. Only MarginLayoutParams children
		// have their margins taken off.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getLayoutParams() instanceof MarginLayoutParams) {
				measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			} else {
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
			}
		}
		// With an UNSPECIFIED width there is no wrap limit, and every child lands on one row.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int[] size = flow(maxWidth, false);
		// resolveSize clamps to the spec. For example, with AT_MOST 300 and content 340, the view
		// measures 300.
		setMeasuredDimension(resolveSize(size[0] + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(size[1] + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// This repeats the flow from onMeasure with the width actually given. Rows break where
		// they did in measuring only if that width is the same.
		flow(r - l - getPaddingLeft() - getPaddingRight(), true);
	}

	/**
	 * Walks the children row by row; places them when layout is true. Returns the width and height
	 * used.
	 */
	private int[] flow(int maxWidth, boolean layout) {
		int x = 0, y = 0, rowHeight = 0, usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int ml = 0, mt = 0, mr = 0, mb = 0;
			if (child.getLayoutParams() instanceof MarginLayoutParams) {
				MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
				ml = lp.leftMargin;
				mt = lp.topMargin;
				mr = lp.rightMargin;
				mb = lp.bottomMargin;
			}
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			int cellW = Math.max(mCellWidth, w + ml + mr);
			int cellH = Math.max(mCellHeight, h + mt + mb);
			// The x > 0 test means a cell wider than maxWidth never wraps onto an empty row. It
			// takes a row of its own and overflows.
			if (x > 0 && x + cellW > maxWidth) {
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			if (layout) {
				// The child is centred in its cell. For example, cellW 100, w 60 and no margins
				// give an offset of 20.
				int left = getPaddingLeft() + x + ml + (cellW - w - ml - mr) / 2;
				int top = getPaddingTop() + y + mt + (cellH - h - mt - mb) / 2;
				child.layout(left, top, left + w, top + h);
			}
			x += cellW;
			rowHeight = Math.max(rowHeight, cellH);
			usedWidth = Math.max(usedWidth, x);
		}
		// Width is the widest row. Height is the sum of the row heights.
		return new int[] { usedWidth, y + rowHeight };
	}
}
