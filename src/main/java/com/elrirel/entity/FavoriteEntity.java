/*
 * One favorited trip entry as returned by the server: ids, title, text, start day, image URL,
 * release time both as text and as a number, place, member, comment and read counts, and the
 * poster. All values are read-only.
 */
package com.elrirel.entity;

/**
 * @收藏的结伴信息
 */
public class FavoriteEntity {
	private int uid;
	private int bb_id;
	private String title;
	private String text;
	private String start_day;
	private String image_url;
	private String release_time;
	private long release_time_l;
	private String place_name;
	private int member_count;
	private int comment_count;
	private int read_count;
	private TripUserEntity user;

	public int getUid() {
		return uid;
	}

	public int getBb_id() {
		return bb_id;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getStart_day() {
		return start_day;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getRelease_time() {
		return release_time;
	}

	public long getRelease_time_l() {
		return release_time_l;
	}

	public String getPlace_name() {
		return place_name;
	}

	public int getMember_count() {
		return member_count;
	}

	public int getComment_count() {
		return comment_count;
	}

	/**
	 * Lowercase name unlike the other getters here, so callers must use getreadcount.
	 */
	public int getreadcount() {
		return read_count;
	}

	public TripUserEntity getUser() {
		return user;
	}
}
