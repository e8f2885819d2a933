/*
 * Wraps one page of TripReplayEntity items together with a total count, the number returned, a
 * next_cursor value and an error text and code. Every value is set independently, so return_count
 * need not equal comments.size() and comment_count need not equal either.
 */
package com.elrirel.entity;

import java.util.List;

/**
 * 返回评论列表包装类
 */
public class TripReplayEntity_P {
	/**
	 * @评论总数
	 */
	private int comment_count;
	/**
	 * @返回的条数
	 */
	private int return_count;
	/**
	 * @页游标
	 */
	private int next_cursor;
	/**
	 * @错误信息
	 */
	private String error_text;
	/**
	 * @code
	 */
	private int error_code;
	/**
	 * @回复列表
	 */
	private List<TripReplayEntity> comments;

	public int getNext_cursor() {
		return next_cursor;
	}

	public void setNext_cursor(int next_cursor) {
		this.next_cursor = next_cursor;
	}

	public String getError_text() {
		return error_text;
	}

	public void setError_text(String error_text) {
		this.error_text = error_text;
	}

	public int getError_code() {
		return error_code;
	}

	public void setError_code(int error_code) {
		this.error_code = error_code;
	}

	public int getReturn_count() {
		return return_count;
	}

	public void setReturn_count(int return_count) {
		this.return_count = return_count;
	}

	public int getComment_count() {
		return comment_count;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	/**
	 * Hands back the stored list itself, or null before setComments runs.
	 */
	public List<TripReplayEntity> getComments() {
		return comments;
	}

	public void setComments(List<TripReplayEntity> comments) {
		this.comments = comments;
	}

}
