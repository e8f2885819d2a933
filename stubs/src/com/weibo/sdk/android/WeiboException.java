// Stand-in for the Sina Weibo Android SDK 2.x: an error reported by the Weibo service.
package com.weibo.sdk.android;

public class WeiboException extends Exception {
}
