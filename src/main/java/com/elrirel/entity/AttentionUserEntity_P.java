/*
 * One page of followed or follower users, with the error code, the cursor for the next page and
 * the returned count, exposed through getters only.
 */
package com.elrirel.entity;

import java.util.List;

/**
 * @用户列表
 */
public class AttentionUserEntity_P {
	private int error_code;
	private int next_cursor;
	private int return_count;
	private List<AttentionUserEntity> users;

	public int getError_code() {
		return error_code;
	}

	public int getNext_cursor() {
		return next_cursor;
	}

	public int getReturn_count() {
		return return_count;
	}

	public List<AttentionUserEntity> getUsers() {
		return users;
	}
}
