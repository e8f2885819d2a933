/*
 * Describes a followed or following user (id, nickname, avatar URL, gender and whether the current
 * user follows them), read-only and also extended by the blacklist entry.
 */
package com.elrirel.entity;

/**
 * @关注/粉丝用户
 */
public class AttentionUserEntity {
	private int uid;
	private String nick_name;
	private String profile_image_url;
	private String gender;
	private int following; // 0 未关注, 1 已关注

	public int getUid() {
		return uid;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}

	public String getGender() {
		return gender;
	}

	public int getFollowing() {
		return following;
	}
}
