/*
 * One page of comments addressed to the user, with the error code and the next cursor; each item
 * has the trip comment shape.
 */
package com.elrirel.entity;

import java.util.List;

/**
 * @评论我的列表
 */
public class CommentUsersEntity_P {
	private int error_code;
	private int next_cursor;
	private List<CommentUsersEntity> comments;

	public int getError_code() {
		return error_code;
	}

	public int getNext_cursor() {
		return next_cursor;
	}

	public List<CommentUsersEntity> getComments() {
		return comments;
	}
}
