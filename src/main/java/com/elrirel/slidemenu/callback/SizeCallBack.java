/*
 * Interface with a layout callback and a callback receiving an index, width, height and array.
 */
package com.elrirel.slidemenu.callback;

public interface SizeCallBack {
	public void onGlobalLayout();
	public void getViewSize(int idx,int width,int height,int[] dims);
}
