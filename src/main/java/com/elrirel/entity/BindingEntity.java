/*
 * Holds one bound external account: its type, the account id and the user id, with lowercase
 * accessor names that differ from the field names.
 */
package com.elrirel.entity;

import java.io.Serializable;

/**
 * @绑定账号
 */
public class BindingEntity implements Serializable {
	/**
	 * Java serialization compares this id, and a stored copy written under a different id fails to
	 * read back.
	 */
	private static final long serialVersionUID = 1L;
	private int account_type; // 1 新浪微博
	private String binding_account_id;
	private String binding_user_id;

	public int getaccounttype() {
		return account_type;
	}

	public void setaccounttype(int account_type) {
		this.account_type = account_type;
	}

	public String getaccountid() {
		return binding_account_id;
	}

	public void setaccountid(String binding_account_id) {
		this.binding_account_id = binding_account_id;
	}

	public String getuserid() {
		return binding_user_id;
	}

	public void setuserid(String binding_user_id) {
		this.binding_user_id = binding_user_id;
	}
}
