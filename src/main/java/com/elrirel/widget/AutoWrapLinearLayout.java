package com.elrirel.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Footprint chips in list rows: the same line-wrapping layout as FixGridLayout, without cell
 * sizes.
 */
public class AutoWrapLinearLayout extends FixGridLayout {

	/**
	 * Unless setCellWidth or setCellHeight is called, both cell sizes stay 0, so each chip takes
	 * only its own measured size.
	 */
	public AutoWrapLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
