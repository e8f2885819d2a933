/*
 * Shows a splash image, starts TripServices, fills device globals in Constant and creates the
 * ElriRel folders, then routes from a background thread after about a second. When the
 * "app_first_start" preference is true it registers the device, stores the returned client token
 * and opens NavigationPage; otherwise it loads saved user fields into Constant and opens Wizard
 * for a stored user id or Start for 0, finishing itself either way.
 */
package com.elrirel.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elrirel.utils.Constant;
import com.elrirel.utils.JBYPreferenceWrapper;
import com.elrirel.utils.JBYUtilsImpl;
import com.elrirel.utils.JLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第一次开启，先调用系统注册，然后跳转到导航页面
 * 
 * 否则根据是否已经登录跳转到相应页面。
 * 
 */

public class Welcome extends BaseActivity  {
	private ImageView page;

	@Override
	protected void setBaseValues() {
		THISFILE = Welcome.class.getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The splash image fills the whole window and is stretched with FIT_XY, so its aspect
		// ratio is not kept.
		page = new ImageView(this);
		page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		page.setScaleType(ImageView.ScaleType.FIT_XY);
		page.setImageResource(R.drawable.welcome);
		setContentView(page);

		//启动服务
		startService(new Intent(this, TripServices.class));
		
		// These globals are set on the main thread before the worker starts, so the register
		// request below can read VERSION and UDID.
		Constant.USER_AGENT = JBYUtilsImpl.getInstance().getUserAgent(this);
		Constant.VERSION = JBYUtilsImpl.getInstance().getVersion(this);
		Constant.UDID = JBYUtilsImpl.getInstance().getUDID(this);
		Constant.TERMINALDESC = "Android; " + Build.MODEL;

		// 在外部存储根目录下建立一个目录
		File dir = new File(Environment.getExternalStorageDirectory()
				+ "/ElriRel/");
		// The app folder must exist first because the cache folder below is made with mkdir, which
		// does not create missing parents; the logged boolean is whether mkdir succeeded.
		if (!dir.exists()) {
			JLog.d("Welcome", "diskurl = " + dir.mkdir());
		}

		File cachedir = new File(Environment.getExternalStorageDirectory()
				+ "/ElriRel//imagecache/");
		if (!cachedir.exists()) {
			JLog.d("Welcome", "cachedirurl = " + cachedir.mkdir());
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Keeps the splash visible for about a second before any preference reading or
					// network call.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// 读取名称为“app_info”的应用信息设置
				JBYPreferenceWrapper adwPref = new JBYPreferenceWrapper(
						Welcome.this, "app_info");
		
				Constant.CLIENT_TOKEN = adwPref.getPreferenceStringValue("app_client_token", "");
				Constant.ACCESS_TOKEN = adwPref.getPreferenceStringValue("app_access_token", "");
				// Defaulting to true makes a fresh install take the registration path.
				boolean first = adwPref.getPreferenceBooleanValue("app_first_start", true);	
				
				if (first) {
					
					String jsonStr = "";

					Map<String, String> mapParams = new HashMap<String, String>();
					mapParams.put("mobile_type", "2");
					mapParams.put("version", Constant.VERSION);
					mapParams.put("device_model", android.os.Build.MODEL);
					mapParams.put("os_ver", android.os.Build.VERSION.RELEASE);
					mapParams.put("udid", Constant.UDID);

					jsonStr = JBYUtilsImpl.getInstance().systemRegister(
							"http://www.travelapp.example/05/system/register.json", mapParams);
					
					// A null response or an error_code other than 0 leaves the first-start flag
					// true, so registration runs again on the next launch, while the user still
					// goes on to NavigationPage.
					if (jsonStr != null) {
						try {
							JSONObject jObject = new JSONObject(jsonStr);
							// 服务器返回码
							int error_code = jObject.getInt("error_code");
							// 无错误，注册成功
							if (error_code == 0) {
								// 更新已注册标记
								adwPref.setPreferenceBooleanValue(
										"app_first_start", false);
								// 更新client_token
								adwPref.setPreferenceStringValue(
										"app_client_token",
										jObject.getString("client_token"));
								// 设置系统全局变量
								Constant.CLIENT_TOKEN = jObject.getString("client_token");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					Log.v("test", "jsonStr " + (jsonStr != null ? "received" : "null"));
					
					// 跳转到导航页面
					Intent intent = new Intent(Welcome.this,
							NavigationPage.class);
					intent.putExtra("come_from", "Welcome");
					startActivity(intent);
				} else {
					//加上不同的初始化登录设置
					// 读取名称为“userinfo.pref”的用户信息设置
					JBYPreferenceWrapper adwPref1 = new JBYPreferenceWrapper(
							Welcome.this, "userinfo.pref");
					// An id of 0, the default when nothing is stored, means no logged-in user.
					Constant.ACCESS_UID = adwPref1.getPreferenceIntegerValue("access_uid", 0);
					Constant.PROFILE_IMAGE_URL = adwPref1.getPreferenceStringValue("profile_image_url", "");
					Constant.NICK_NAME = adwPref1.getPreferenceStringValue("nick_name", "");
					Constant.GENDER = adwPref1.getPreferenceStringValue("gender", "f");
					Constant.AGE = adwPref1.getPreferenceStringValue("age", "0");
					Constant.LEVEL = adwPref1.getPreferenceStringValue("level", "0");
					Constant.PROFILE_IMAGE_ID = adwPref1.getPreferenceIntegerValue("profile_image_id", -1);

					if(Constant.ACCESS_UID!=0){	
						//已经登录
						startActivity(new Intent(Welcome.this, Wizard.class));
					}else{
						startActivity(new Intent(Welcome.this, Start.class));	
					}
				}
				// Finishing after either branch removes the splash from the back stack, so Back
				// from the next screen does not return here.
				finish();
			}
		}).start();
	}
}
