// Stand-in for the Sina Weibo Android SDK 2.x: single sign-on handler (the app only declares fields of this type).
package com.weibo.sdk.android.sso;

public class SsoHandler {
}
