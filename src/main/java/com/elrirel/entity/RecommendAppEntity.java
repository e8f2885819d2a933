/*
 * A recommended app: name, short profile, image URL and link URL, read-only.
 */
package com.elrirel.entity;

/**
 * @推荐应用
 */
public class RecommendAppEntity {
	private String app_name;
	private String app_profile;
	private String app_image_url;
	private String app_link_url;

	public String getApp_name() {
		return app_name;
	}

	public String getApp_profile() {
		return app_profile;
	}

	public String getApp_image_url() {
		return app_image_url;
	}

	public String getApp_link_url() {
		return app_link_url;
	}
}
