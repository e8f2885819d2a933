/*
 * One row of the draft box, holding either a trip-posting draft or a reply draft as picked by
 * type. Type 0 goes with tripInfo and any other value with replyInfo; nothing here ties the three
 * fields together, so callers keep them consistent.
 */
package com.elrirel.entity;

/**
 * @草稿箱条目
 */
public class DraftBoxListEntity {
	private int type; // 0 结伴信息草稿, 其他 回复草稿
	private PublishTripInfoEntity tripInfo;
	private DraftBoxReplyEntity replyInfo;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public PublishTripInfoEntity getTripInfo() {
		return tripInfo;
	}

	public void setTripInfo(PublishTripInfoEntity tripInfo) {
		this.tripInfo = tripInfo;
	}

	public DraftBoxReplyEntity getReplyInfo() {
		return replyInfo;
	}

	public void setReplyInfo(DraftBoxReplyEntity replyInfo) {
		this.replyInfo = replyInfo;
	}
}
