/*
 * A saved reply draft: the owner in access_uid, the user being answered, the trip entry (bb_id)
 * and comment it answers, the reply text and save time. Its four string keys to_user_id,
 * to_user_name, bb_id and reply_comment_id match the extras DetailsActivity.startReply hands to
 * WritePage. It is Serializable.
 */
package com.elrirel.entity;

import java.io.Serializable;

/**
 * @回复草稿
 */
public class DraftBoxReplyEntity implements Serializable {
	/**
	 * Serialization version id; a stored copy written under a different id fails to read back.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * access_uid has a setter but no getter.
	 */
	private int access_uid;
	private String to_user_id;
	private String to_user_name;
	private String bb_id;
	/**
	 * Id of the comment being answered; DetailsActivity passes "0" when the reply is to the trip
	 * entry itself rather than to a comment.
	 */
	private String reply_comment_id;
	private String reply_text;
	private String save_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAccess_uid(int access_uid) {
		this.access_uid = access_uid;
	}

	public String getTo_user_id() {
		return to_user_id;
	}

	public void setTo_user_id(String to_user_id) {
		this.to_user_id = to_user_id;
	}

	public String getTo_user_name() {
		return to_user_name;
	}

	public void setTo_user_name(String to_user_name) {
		this.to_user_name = to_user_name;
	}

	public String getBb_id() {
		return bb_id;
	}

	public void setBb_id(String bb_id) {
		this.bb_id = bb_id;
	}

	public String getReply_comment_id() {
		return reply_comment_id;
	}

	public void setReply_comment_id(String reply_comment_id) {
		this.reply_comment_id = reply_comment_id;
	}

	public String getReply_text() {
		return reply_text;
	}

	public void setReply_text(String reply_text) {
		this.reply_text = reply_text;
	}

	public String getSave_time() {
		return save_time;
	}

	public void setSave_time(String save_time) {
		this.save_time = save_time;
	}
}
