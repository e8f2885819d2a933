/*
 * One page of favorited trip entries with an error code, an error text and the cursor for the next
 * page, read through getters only.
 */
package com.elrirel.entity;

import java.util.List;

/**
 * @收藏列表
 */
public class FavoriteEntity_P {
	private int error_code;
	private String error_text;
	private int next_cursor;
	private List<FavoriteEntity> statuses;

	public int getError_code() {
		return error_code;
	}

	public String getError_text() {
		return error_text;
	}

	public int getNext_cursor() {
		return next_cursor;
	}

	public List<FavoriteEntity> getStatuses() {
		return statuses;
	}
}
