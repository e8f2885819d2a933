/*
 * One page of private messages with an error code, an error text and the cursor for the next page,
 * read through getters only.
 */
package com.elrirel.entity;

import java.util.List;

/**
 * @私信列表
 */
public class MessageListEntity_P {
	private int error_code;
	private String error_text;
	private int next_cursor;
	private List<MessageListEntity> messages;

	public int getError_code() {
		return error_code;
	}

	public String getError_text() {
		return error_text;
	}

	public int getNext_cursor() {
		return next_cursor;
	}

	public List<MessageListEntity> getMessages() {
		return messages;
	}
}
