/*
 * Registration form data gathered before signing up: login name, password, nickname, gender and a
 * profile image file.
 */
package com.elrirel.entity;

import java.io.File;

/**
 * @注册
 */
public class RegisterEntity {
	private String loginName;
	private String password;
	private String nickName;
	private String gender;
	/**
	 * Held as a File reference rather than image bytes, so the file has to exist when it is later
	 * read.
	 */
	private File profileImage;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public File getProfileImage() {
		return profileImage;
	}

	public void setProfileImage(File profileImage) {
		this.profileImage = profileImage;
	}
}
