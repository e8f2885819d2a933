/*
 * One notification: message id, sender nickname and avatar URL, a render string, the content and a
 * numeric creation time, all read-only.
 */
package com.elrirel.entity;

/**
 * @提示
 */
public class InformListEntity {
	private int m_id;
	private String nick_name;
	private String profile_image_url;
	private String render;
	private String content;
	private long create_time_l;

	public int getM_id() {
		return m_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}

	public String getRender() {
		return render;
	}

	public String getContent() {
		return content;
	}

	public long getCreate_time_l() {
		return create_time_l;
	}
}
