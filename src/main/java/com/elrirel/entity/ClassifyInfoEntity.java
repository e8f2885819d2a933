/*
 * One trip category: its bg_id, a type, name, logo URL, entry count and display index, all behind
 * lowercase accessors. ClassifyInfoItem sends a category's id as the bg_id request parameter to
 * fetch that category's entries.
 */
package com.elrirel.entity;

/**
 * @分类
 */
public class ClassifyInfoEntity {
	private int bg_id;
	private int type;
	private String name;
	private String logo_url;
	private int bb_count;
	private int index;

	public int getbgid() {
		return bg_id;
	}

	public void setbgid(int bg_id) {
		this.bg_id = bg_id;
	}

	public int gettype() {
		return type;
	}

	public void settype(int type) {
		this.type = type;
	}

	public String getname() {
		return name;
	}

	public void setname(String name) {
		this.name = name;
	}

	public String getlogourl() {
		return logo_url;
	}

	public void setlogourl(String logo_url) {
		this.logo_url = logo_url;
	}

	public int getbbcount() {
		return bb_count;
	}

	public void setbbcount(int bb_count) {
		this.bb_count = bb_count;
	}

	public int getindex() {
		return index;
	}

	public void setindex(int index) {
		this.index = index;
	}
}
