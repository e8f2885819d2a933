/*
 * One private message: its id, a type telling sent from received, the content and a numeric
 * creation time.
 */
package com.elrirel.entity;

/**
 * @私信
 */
public class MessageListEntity {
	private int m_id;
	private int type; // 1 我发的
	private String content;
	private long create_time_l;

	public int getM_id() {
		return m_id;
	}

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public long getCreate_time_l() {
		return create_time_l;
	}
}
