/*
 * Recommended-app response: an error code and the list of apps.
 */
package com.elrirel.entity;

import java.util.List;

/**
 * @推荐应用列表
 */
public class RecommendAppEntity_P {
	private int error_code;
	private List<RecommendAppEntity> apps;

	public int getError_code() {
		return error_code;
	}

	public List<RecommendAppEntity> getApps() {
		return apps;
	}
}
