/*
 * Serves an array to a wheel widget by index, rendering each item with toString.
 */
package com.elrirel.main.adapter;

/**
 * 数组数据的wheel适配器
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private T items[];

	public ArrayWheelAdapter(T items[]) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		// Out-of-range indexes give null instead of throwing.
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		// -1: 由WheelView按条目自行计算
		return -1;
	}
}
