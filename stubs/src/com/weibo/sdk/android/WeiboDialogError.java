// Stand-in for the Sina Weibo Android SDK 2.x: an error of the sign-in dialog.
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
}
