/*
 * Holds one reply as a serializable bean. The sending and the receiving user are each flattened
 * into an id, a nickname and an image URL, and the reply_* fields point at the comment and status
 * it answers, along with that status's text and uid. Every setter stores its argument unchanged,
 * and no field is derived from another.
 */
package com.elrirel.entity;

import java.io.Serializable;

/**
 * @微游记评论
 */
public class TripReplayEntity implements Serializable {
	/**
	 * With the UID fixed at 1L, streams written before a field change still deserialize; fields
	 * they lack read back as 0 or null.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * @微游记回复id
	 */
	private int id;
	/**
	 * @微游记from_user_profile_image_url
	 */
	private String from_user_profile_image_url;
	/**
	 * @微游记from_user_nickname
	 */
	private String from_user_nickname;
	/**
	 * @微游记from_user_id
	 */
	private int from_user_id;
	/**
	 * @微游记to_user_profile_image_url
	 */
	private String to_user_profile_image_url;
	/**
	 * @微游记to_user_nickname
	 */
	private String to_user_nickname;
	/**
	 * @微游记to_user_id
	 */
	private int to_user_id;
	/**
	 * @微游记正文
	 */
	private String text;
	/**
	 * @微游记发布时间
	 */
	private String release_time;
	/**
	 * @微游记发布时间long
	 */
	private long release_time_l;
	/**
	 * @回复给评论id
	 */
	private int reply_comment_id;
	/**
	 * @回复给微游记id
	 */
	private int reply_status_id;
	/**
	 * @回复给评论微游记						text
	 */
	private String reply_text;
	/**
	 * @回复给评论微游记						uid
	 */
	private int reply_status_uid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * The from_* and to_* fields are separate copies; changing from_user_id does not update the
	 * matching nickname or image URL, so set all three together.
	 */
	public int getFrom_user_id() {
		return from_user_id;
	}

	public void setFrom_user_id(int from_user_id) {
		this.from_user_id = from_user_id;
	}

	public String getFrom_user_nickname() {
		return from_user_nickname;
	}

	public void setFrom_user_nickname(String from_user_nickname) {
		this.from_user_nickname = from_user_nickname;
	}

	public String getFrom_user_profile_image_url() {
		return from_user_profile_image_url;
	}

	public void setFrom_user_profile_image_url(
			String from_user_profile_image_url) {
		this.from_user_profile_image_url = from_user_profile_image_url;
	}

	public int getTo_user_id() {
		return to_user_id;
	}

	public void setTo_user_id(int to_user_id) {
		this.to_user_id = to_user_id;
	}

	public String getTo_user_nickname() {
		return to_user_nickname;
	}

	public void setTo_user_nickname(String to_user_nickname) {
		this.to_user_nickname = to_user_nickname;
	}

	public String getTo_user_profile_image_url() {
		return to_user_profile_image_url;
	}

	public void setTo_user_profile_image_url(String to_user_profile_image_url) {
		this.to_user_profile_image_url = to_user_profile_image_url;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getRelease_time() {
		return release_time;
	}

	public void setRelease_time(String release_time) {
		this.release_time = release_time;
	}

	/**
	 * release_time_l is not parsed from release_time or the reverse; they start as 0 and null and
	 * hold only what their own setters were given.
	 */
	public long getRelease_time_l() {
		return release_time_l;
	}

	public void setRelease_time_l(long release_time_l) {
		this.release_time_l = release_time_l;
	}

	/**
	 * An unset reply id reads as 0, the int default, and this class does not tell that apart from
	 * a real id of 0.
	 */
	public int getReply_comment_id() {
		return reply_comment_id;
	}

	public void setReply_comment_id(int reply_comment_id) {
		this.reply_comment_id = reply_comment_id;
	}

	public int getReply_status_id() {
		return reply_status_id;
	}

	public void setReply_status_id(int reply_status_id) {
		this.reply_status_id = reply_status_id;
	}

	/**
	 * reply_text is a stored copy, not looked up through reply_status_id, so it keeps whatever
	 * value was set here.
	 */
	public String getReply_text() {
		return reply_text;
	}

	public void setReply_text(String reply_text) {
		this.reply_text = reply_text;
	}

	public int getReply_status_uid() {
		return reply_status_uid;
	}

	public void setReply_status_uid(int reply_status_uid) {
		this.reply_status_uid = reply_status_uid;
	}
}
