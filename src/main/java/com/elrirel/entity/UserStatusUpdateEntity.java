package com.elrirel.entity;

/**
 * Counters for unread and new items, plus an error code and text. Each counter reads 0 until set,
 * so 0 means either none or not supplied.
 */
public class UserStatusUpdateEntity {
	private int unread_comment_count; // 评论未读数
	private int unread_message_count; // 私信未读数
	private int new_follower_count; // 新粉丝数
	private int new_inform_count; // 新通知数
	private int new_status_count; // 新状态数
	/**
	 * error_text stays null and error_code stays 0 until their setters run.
	 */
	private String error_text;
	private int error_code;
	

	public int getUnread_comment_count() {
		return unread_comment_count;
	}

	public void setUnread_comment_count(int unread_comment_count) {
		this.unread_comment_count = unread_comment_count;
	}

	public int getUnread_message_count() {
		return unread_message_count;
	}

	public void setUnread_message_count(int unread_message_count) {
		this.unread_message_count = unread_message_count;
	}

	public int getNew_follower_count() {
		return new_follower_count;
	}

	public void setNew_follower_count(int new_follower_count) {
		this.new_follower_count = new_follower_count;
	}

	public int getNew_inform_count() {
		return new_inform_count;
	}

	public void setNew_inform_count(int new_inform_count) {
		this.new_inform_count = new_inform_count;
	}

	public int getNew_status_count() {
		return new_status_count;
	}

	public void setNew_status_count(int new_status_count) {
		this.new_status_count = new_status_count;
	}

	public String getError_text() {
		return error_text;
	}

	public void setError_text(String error_text) {
		this.error_text = error_text;
	}

	public int getError_code() {
		return error_code;
	}

	public void setError_code(int error_code) {
		this.error_code = error_code;
	}

}
