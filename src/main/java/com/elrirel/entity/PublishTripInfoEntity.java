/*
 * A trip entry being composed or kept as a draft: the owner in access_uid, title, text, start day,
 * a local image path, coordinates as strings, a list of user ids, place name and save time. It is
 * Serializable, and DraftBoxListEntity holds one when a draft row has type 0.
 */
package com.elrirel.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @发布结伴信息
 */
public class PublishTripInfoEntity implements Serializable {
	/**
	 * Serialization version id; a stored copy written under a different id fails to read back.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private int access_uid;
	private String title;
	private String text;
	private String start_day;
	private String image; // 本地图片路径
	/**
	 * Latitude and longitude are kept as strings, so no numeric range is checked here and null or
	 * empty values pass through as they are.
	 */
	private String xLat;
	private String xLong;
	private List<String> uids;
	private String place_name;
	private String save_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getAccess_uid() {
		return access_uid;
	}

	public void setAccess_uid(int access_uid) {
		this.access_uid = access_uid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getStart_day() {
		return start_day;
	}

	public void setStart_day(String start_day) {
		this.start_day = start_day;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getxLat() {
		return xLat;
	}

	public void setxLat(String xLat) {
		this.xLat = xLat;
	}

	public String getxLong() {
		return xLong;
	}

	public void setxLong(String xLong) {
		this.xLong = xLong;
	}

	public List<String> getUids() {
		return uids;
	}

	/**
	 * Stores the caller's list reference as given, so later changes to that list show up here.
	 */
	public void setUids(List<String> uids) {
		this.uids = uids;
	}

	public String getPlace_name() {
		return place_name;
	}

	public void setPlace_name(String place_name) {
		this.place_name = place_name;
	}

	public String getSave_time() {
		return save_time;
	}

	/**
	 * save_time is plain text, formatted by whoever sets it.
	 */
	public void setSave_time(String save_time) {
		this.save_time = save_time;
	}
}
