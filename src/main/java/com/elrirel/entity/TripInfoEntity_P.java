/*
 * One page of trip entries. ClassifyInfoItem treats a non-zero error code as failure and shows the
 * error text; otherwise it keeps nextCursor and sends it back as next_cursor to fetch the
 * following page.
 */
package com.elrirel.entity;

import java.util.List;

/**
 * @结伴信息列表
 */
public class TripInfoEntity_P {
	private int errorCode;
	private String errorText;
	private int nextCursor;
	/**
	 * returnCount has a setter but no getter.
	 */
	private int returnCount;
	private List<TripInfoEntity> statuses;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorText() {
		return errorText;
	}

	public void setErrorText(String errorText) {
		this.errorText = errorText;
	}

	public int getNextCursor() {
		return nextCursor;
	}

	public void setNextCursor(int nextCursor) {
		this.nextCursor = nextCursor;
	}

	public void setReturnCount(int returnCount) {
		this.returnCount = returnCount;
	}

	/**
	 * Can be null; ClassifyInfoItem checks before adding the entries, while still taking the new
	 * cursor.
	 */
	public List<TripInfoEntity> getStatuses() {
		return statuses;
	}

	public void setStatuses(List<TripInfoEntity> statuses) {
		this.statuses = statuses;
	}
}
