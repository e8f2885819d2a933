/*
 * Note list response: an error code and the list of notes.
 */
package com.elrirel.entity;

import java.util.List;

/**
 * @贴条列表
 */
public class ImpressEntity_P {
	private int error_code;
	private List<ImpressEntity> impresses;

	public int geterrorcode() {
		return error_code;
	}

	public List<ImpressEntity> getimpresses() {
		return impresses;
	}
}
