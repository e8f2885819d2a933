/*
 * Holds process-wide mutable state as public static fields that screens read and write directly,
 * with no synchronization. The values exist only in memory and return to these defaults when the
 * process restarts.
 */
package com.elrirel.utils;

import com.elrirel.entity.UpdateUserEntity;
import com.elrirel.entity.UserBaseDetailEntity;

/**
 * 全局状态：会话、设备信息、未读计数、捡人条件以及正在编辑/查看的用户资料。
 */
public class Constant {
	// 设备与会话
	public static String USER_AGENT = "";
	public static String VERSION = "";
	public static String UDID = "";
	public static String TERMINALDESC = "";
	public static String CLIENT_TOKEN = "";
	/**
	 * String fields start as "" instead of null, so concatenating them or calling length on them
	 * does not throw before login.
	 */
	public static String ACCESS_TOKEN = "";
	// 推送的clientid, 注销时上传; 没有收到时为空串
	public static String DEVICE_TOKEN = "";
	public static int ACCESS_UID = 0;				// 0 = 未登录
	public static String PROFILE_IMAGE_URL = "";	// 本地头像文件路径
	public static int PROFILE_IMAGE_ID = -1;
	public static String NICK_NAME = "";
	public static String GENDER = "";
	public static String AGE = "";
	public static String LEVEL = "";

	// 未读计数
	public static int UNREAD_COMMENT_COUNT = 0;
	public static int UNREAD_MESSAGE_COUNT = 0;
	public static int NEW_FOLLOWER_COUNT = 0;
	public static int NEW_INFORM_COUNT = 0;
	public static int NEW_STATUS_COUNT = 0;
	public static int LAST_BB_ID = 0;

	// 绑定(新浪微博、人人)
	public static String BINDING_USER_ID_SINA = "";
	public static String BINDING_ACCESS_TOKEN_SINA = "";
	public static int BINDING_ACCOUNT_TYPE = 0;
	public static String BINDING_USER_ID_OTHER_SINA = "";
	public static String BINDING_ACCESS_TOKEN_OTHER_SINA = "";
	public static String BINDING_USER_ID_REN = "";

	// 自己的资料(编辑中)与正在查看的用户资料
	public static UpdateUserEntity entity = new UpdateUserEntity();
	/**
	 * Both entities are created when the class loads, so their fields can be read before any
	 * screen fills them.
	 */
	public static UserBaseDetailEntity uentity = new UserBaseDetailEntity();
	public static String creat_time = "";
	public static String u_creat_time = "";
	public static int ishost = 0;			// 0 否, 1 是, 2 审核中
	public static int isidentified = 0;
	public static int level = 0;
	public static String TAGS_GENGER = "";
	public static String IMPRESS_LIST_UID = "";
	public static int WHTCH = 0;			// 1 自己的主页, 0 别人的主页
	// 发布结伴时可以添加结伴成员
	public static boolean JBY_MEMBER_FLAG = true;

	// 捡人
	public static String PICK_GENDER = "a";
	public static String PICK_CITY = "";
	public static int PICK_NEXT_CURSOR = 0;
	public static String PICK_NICK_NAME = "";
	public static int PICK_OTHER_UID = 0;
	public static String PICK_PHOTO_URL = "";
	public static int PICK_PHOTO_SIZE = 0;
}
