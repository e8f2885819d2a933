/*
 * One page of conversation partners with the error code and the cursor for the next page.
 */
package com.elrirel.entity;

import java.util.List;

/**
 * @私信用户列表
 */
public class MessageUsersEntity_P {
	private int error_code;
	private int next_cursor;
	private List<MessageUsersEntity> users;

	public int getError_code() {
		return error_code;
	}

	public int getNext_cursor() {
		return next_cursor;
	}

	public List<MessageUsersEntity> getUsers() {
		return users;
	}
}
