/*
 * Detail response for one trip entry: error code and text plus the entry itself in status; unlike
 * the snake_case wrappers, its fields use camelCase names.
 */
package com.elrirel.entity;

/**
 * @结伴信息详情
 */
public class TripInfoDetailEntity {
	private int errorCode;
	private String errorText;
	private TripInfoEntity status;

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

	public TripInfoEntity getStatus() {
		return status;
	}

	public void setStatus(TripInfoEntity status) {
		this.status = status;
	}
}
