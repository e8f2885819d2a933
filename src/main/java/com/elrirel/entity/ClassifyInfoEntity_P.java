/*
 * Category list response: an error code, an error text that can be set but not read, and the list
 * of categories.
 */
package com.elrirel.entity;

import java.util.List;

/**
 * @分类列表
 */
public class ClassifyInfoEntity_P {
	private int error_code;
	private String error_text;
	private List<ClassifyInfoEntity> status; // status_groups

	public int geterrorcode() {
		return error_code;
	}

	public void seterrorcode(int error_code) {
		this.error_code = error_code;
	}

	public void seterrortext(String error_text) {
		this.error_text = error_text;
	}

	public List<ClassifyInfoEntity> getstatus() {
		return status;
	}

	public void setstatus(List<ClassifyInfoEntity> status) {
		this.status = status;
	}
}
