/*
 * Result of a binding request: a numeric code and a text, of which only the code can be read back.
 */
package com.elrirel.entity;

/**
 * @绑定账号结果
 */
public class BindingRequestEntity {
	private int code;
	private String text;

	public int getcode() {
		return code;
	}

	public void setcode(int code) {
		this.code = code;
	}

	public void settext(String text) {
		this.text = text;
	}
}
