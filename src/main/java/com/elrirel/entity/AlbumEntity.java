/*
 * Holds one album picture as received or edited: its id, URL and order index, a flag marking it
 * unchanged, added or deleted, and a local bitmap that JSON parsing skips.
 */
package com.elrirel.entity;

import android.graphics.Bitmap;

/**
 * @相册图片
 */
public class AlbumEntity {
	private int picture_id;
	private String picture_url;
	private int picture_index;
	/**
	 * Only 0, 1 and 2 are named; nothing here checks the range, so any other value set is returned
	 * unchanged.
	 */
	private int modify_falg; // 0 未修改, 1 新增, 2 删除
	private transient Bitmap bitmap; // 本地图片, transient: Gson 不解析

	public int getPicture_id() {
		return picture_id;
	}

	public void setPicture_id(int picture_id) {
		this.picture_id = picture_id;
	}

	public String getPicture_url() {
		return picture_url;
	}

	public void setPicture_url(String picture_url) {
		this.picture_url = picture_url;
	}

	public int getPicture_index() {
		return picture_index;
	}

	public void setPicture_index(int picture_index) {
		this.picture_index = picture_index;
	}

	public int getModify_falg() {
		return modify_falg;
	}

	public void setModify_falg(int modify_falg) {
		this.modify_falg = modify_falg;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
