/*
 * Blacklist response: an error code and the blocked users, each shaped like a followed user.
 */
package com.elrirel.entity;

import java.util.List;

/**
 * @黑名单列表
 */
public class BlackListEntity_P {
	private int error_code;
	private List<BlackListEntity> users;

	public int geterrorcode() {
		return error_code;
	}

	public List<BlackListEntity> getusers() {
		return users;
	}
}
