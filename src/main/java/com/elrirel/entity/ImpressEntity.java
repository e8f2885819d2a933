/*
 * A friend's note: its id, text, creation time, and the author's nickname and avatar URL, behind
 * lowercase accessors.
 */
package com.elrirel.entity;

/**
 * @好友贴条
 */
public class ImpressEntity {
	private int id;
	private String text; // 文字\n#颜色
	private String creat_time;
	private String nick_name;
	private String profile_image_url;

	public int getid() {
		return id;
	}

	public void setid(int id) {
		this.id = id;
	}

	public String gettext() {
		return text;
	}

	public void settext(String text) {
		this.text = text;
	}

	/**
	 * creat_time and profile_image_url can be set but have no getters here.
	 */
	public void setcreattime(String creat_time) {
		this.creat_time = creat_time;
	}

	public String getnickname() {
		return nick_name;
	}

	public void setnickname(String nick_name) {
		this.nick_name = nick_name;
	}

	public void setprofileimageurl(String profile_image_url) {
		this.profile_image_url = profile_image_url;
	}
}
