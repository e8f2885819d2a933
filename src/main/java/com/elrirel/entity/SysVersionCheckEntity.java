/*
 * Version check result: error code and text, an update type whose three values are noted on the
 * field, and the download URL, message and content for that update.
 */
package com.elrirel.entity;

/**
 * @版本检查
 */
public class SysVersionCheckEntity {
	private int error_code;
	private String error_text;
	private int update_type; // 0 无更新, 1 可选, 2 强制
	private String update_url;
	private String update_message;
	private String update_content;

	public int getError_code() {
		return error_code;
	}

	public String getError_text() {
		return error_text;
	}

	public int getUpdate_type() {
		return update_type;
	}

	public String getUpdate_url() {
		return update_url;
	}

	public String getUpdate_message() {
		return update_message;
	}

	public String getUpdate_content() {
		return update_content;
	}
}
