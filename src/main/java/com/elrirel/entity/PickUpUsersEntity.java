/*
 * One user in the pick-up list: id, nickname, avatar URL, gender, age, last_bb_title and the two
 * int flags isIdentified and isHost, all read through lowercase getters.
 */
package com.elrirel.entity;

/**
 * @捡人
 */
public class PickUpUsersEntity {
	private int uid;
	private String nick_name;
	private String profile_image_url;
	private String gender;
	private int age;
	private String last_bb_title;
	private int isIdentified;
	private int isHost;

	public int getuid() {
		return uid;
	}

	public String getnickname() {
		return nick_name;
	}

	public String getprofileimageurl() {
		return profile_image_url;
	}

	public String getgender() {
		return gender;
	}

	public int getage() {
		return age;
	}

	public String getlastbbtitle() {
		return last_bb_title;
	}

	public int getisIdentified() {
		return isIdentified;
	}

	public int getishost() {
		return isHost;
	}
}
