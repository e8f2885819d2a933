/*
 * One page of notifications with the error code and the cursor for the next page.
 */
package com.elrirel.entity;

import java.util.List;

/**
 * @提示列表
 */
public class InformListEntity_P {
	private int error_code;
	private int next_cursor;
	private List<InformListEntity> informs;

	public int getError_code() {
		return error_code;
	}

	public int getNext_cursor() {
		return next_cursor;
	}

	public List<InformListEntity> getInforms() {
		return informs;
	}
}
