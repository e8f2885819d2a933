/*
 * Wraps one page of album pictures with the request's error code, the cursor for the next page and
 * the number of pictures returned, read through getters only.
 */
package com.elrirel.entity;

import java.util.List;

/**
 * @相册列表
 */
public class AlbumEntity_P {
	private int error_code;
	private int next_cursor;
	private int return_count;
	private List<AlbumEntity> pictures;

	public int getError_code() {
		return error_code;
	}

	public int getNext_cursor() {
		return next_cursor;
	}

	public int getReturn_count() {
		return return_count;
	}

	public List<AlbumEntity> getPictures() {
		return pictures;
	}
}
