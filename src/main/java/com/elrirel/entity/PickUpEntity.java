/*
 * A page of PickUpUsersEntity items with the cursor for the next page; unlike the other list
 * wrappers here it carries no error code.
 */
package com.elrirel.entity;

import java.util.List;

/**
 * @捡人列表
 */
public class PickUpEntity {
	private int next_cursor;
	private List<PickUpUsersEntity> users;

	public int getnextcursor() {
		return next_cursor;
	}

	public List<PickUpUsersEntity> getusers() {
		return users;
	}
}
