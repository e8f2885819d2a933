/*
 * One private-message conversation partner: id, nickname and avatar URL, plus the last message,
 * whose time comes both as text and as a number.
 */
package com.elrirel.entity;

/**
 * @私信用户
 */
public class MessageUsersEntity {
	private int uid;
	private String nick_name;
	private String profile_image_url;
	private String last_message;
	private String last_message_time;
	private long last_message_time_l;

	public int getUid() {
		return uid;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}

	public String getLast_message() {
		return last_message;
	}

	public String getLast_message_time() {
		return last_message_time;
	}

	public long getLast_message_time_l() {
		return last_message_time_l;
	}
}
