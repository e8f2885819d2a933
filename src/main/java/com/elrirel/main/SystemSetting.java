/*
 * Settings screen that switches a flipper among four pages: the main list (0), push switches (1),
 * password change (2) and an about page (3). The static currentPage tracks which child is shown,
 * and changeTopTitle relabels the shared header from it. The list rows, the header buttons and the
 * back key all move between pages with paired slide animations. Password change and logout run
 * through AsyncTaskAction, which posts a form map in the background and handles the JSON reply on
 * the UI thread. Clearing the cache goes through a popup whose only visible action starts a
 * ClearCacheTask.
 */
package com.elrirel.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrirel.utils.ClearCacheTask;
import com.elrirel.utils.Constant;
import com.elrirel.utils.JBYPreferenceWrapper;
import com.elrirel.utils.JBYUtilsImpl;
import com.elrirel.widget.JBYPopupWindow;
import com.elrirel.widget.JBYViewFlipper;
import com.elrirel.widget.SlipButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemSetting extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Set to the current instance in onCreate so code holding only this static field can reach the
	 * activity.
	 */
	public static Context context = null;
	private LinearLayout systemSettingLayout;
	private JBYViewFlipper viewFlipper;
	private LayoutInflater inflater;

	/**
	 * Static, so its value outlives a single instance; it must always match the flipper child
	 * shown, because both header buttons and the back key branch on it.
	 */
	private static int currentPage = 0;

	private View headView;
	private TextView headModelTitle;
	private Button headModelLeftBtn;
	private Button headModelRightBtn;
	private RelativeLayout topbarLayout;

	private RelativeLayout pushLayout;
	private RelativeLayout commentUsLayout;
	private RelativeLayout changePasswordLayout;
	private RelativeLayout clearCacheLayout;
	private RelativeLayout feedback;
	private RelativeLayout aboutLayout;
	private RelativeLayout navitationLayout;
	private Button logoutButton;

	private EditText oldPassword;
	private EditText newPassword;
	private EditText confirmPassword;
	private TextView versionTextView;

	private SlipButton pushSwitch;
	private SlipButton dialogSwitch;
	private SlipButton soundSwitch;
	private SlipButton labelSwitch;
	private boolean pushSwitchFlag;
	private boolean dialogSwitchFlag;
	private boolean soundSwitchFlag;
	private boolean labelSwitchFlag;
	
	private JBYPopupWindow popupWindow;

	/**
	 * Shared by both header buttons; it tells them apart by view id and acts according to the page
	 * being shown.
	 */
	View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.headModelLeftBtn: {
				//back to previous screen
				if (currentPage == 0) {
					finish();
					overridePendingTransition(R.anim.slide_come,
							R.anim.slide_back);
				}
				// Returning from any subpage plays the reverse slide, then presets the forward
				// slide for the next row tap.
				if (currentPage == 1 || currentPage == 2 || currentPage == 3) {
					setLeftToRightAnimation();
					viewFlipper.setDisplayedChild(0);
					setRightToLeftAnimation();
					currentPage = 0;
					changeTopTitle();
				}
				// Hides the keyboard that may still be open from the password fields.
				hideInput(v);
			}
				break;
			// On the main page this closes settings and moves the host Wizard to its "Message"
			// tab; on the password page it submits the change.
			case R.id.headModelRightBtn: {
				//leave settings and open the trip tab
				if (currentPage == 0) {
					finish();
					overridePendingTransition(R.anim.slide_come,
							R.anim.slide_back);
					
					((Wizard)Wizard.context).tabHost.setCurrentTabByTag("Message");
					((Wizard)Wizard.context).scrollView.clickMenuBtn();
				}
				//change password.
				if (currentPage == 2) {
					String oldPsd = oldPassword.getText().toString().trim();
					String newPsd = newPassword.getText().toString().trim();
					String confirmPsd = confirmPassword.getText().toString().trim();
					// Checks run in order: every field non-empty, then new and confirm equal, then
					// length; each failure shows a dialog and the break leaves the switch without
					// sending.
					if (!TextUtils.isEmpty(oldPsd) 
							&& !TextUtils.isEmpty(newPsd)
							&& !TextUtils.isEmpty(confirmPsd)) {
						if (!newPsd.equals(confirmPsd)) {
							showToolTipsWindow("两次密码输入不一致，请重新填写");
							break;
						}
						// The length test uses the untrimmed text, so "  abc " (6 characters)
						// passes even though its trimmed form has only 3.
						if (oldPassword.getText().length() < 6
								|| newPassword.getText().length() < 6
								|| confirmPassword.getText().length() < 6) {
							showToolTipsWindow("密码不能小于6位!");
							break;
						}
						// Request body for change_password; the uid is turned into a string by
						// concatenating it with "".
						Map<String, String> map = new HashMap<String, String>();
						map.put("access_uid", "" + Constant.ACCESS_UID);
						map.put("old_password", oldPassword.getText().toString()
								.trim());
						map.put("new_password", newPassword.getText().toString()
								.trim());
						// Action type 0 makes the background task call changePassword and parse
						// the reply as a password result.
						AsyncTaskAction changeAction = new AsyncTaskAction("https://www.companion.example/05/user/change_password.json", map, 0);
						changeAction.execute((Void) null);
						hideInput(v);
					} else {
						showToolTipsWindow("请填写有效密码信息");
						break;
					}
				}
			}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, since every findViewById there reads it.
		setContentView(R.layout.system_settings);
		context = this;
		inflater = LayoutInflater.from(this);
		initViews();
		
		// Created after initViews because it is anchored to systemSettingLayout, which initViews
		// assigns; without that order it would get null.
		popupWindow = new JBYPopupWindow(this, systemSettingLayout, new JBYPopupWindow.WindowCallback() {
			@Override
			public void thirdButtonPressed() {
			}
			@Override
			public void secondButtonPressed() {
			}
			@Override
			public void firstButtonPressed() {
				// The only live action: it starts the cache clear, and the other two buttons are
				// hidden below.
				new ClearCacheTask(SystemSetting.this).execute();
			}
			@Override
			public void cancelPressed() {
			}
		});
		popupWindow.setFirstButtonText("清空缓存");
		popupWindow.setSecondButtonVisible(View.GONE);
		popupWindow.setThirdButtonVisible(View.GONE);
		popupWindow.setCancelButtonText("取消");
	}

	/**
	 * Binds every view, adds the shared header to the top bar and hooks up the listeners;
	 * changeTopTitle is called only after the header fields are assigned.
	 */
	void initViews() {
		viewFlipper = (JBYViewFlipper) findViewById(R.id.settingViewflipper);
		systemSettingLayout = (LinearLayout) findViewById(R.id.systemSettingLayout);
		//top bar
		headView = inflater.inflate(R.layout.header_model, null);
		topbarLayout = (RelativeLayout) findViewById(R.id.topbarLayout);
		topbarLayout.addView(headView);
		headModelTitle = (TextView) headView.findViewById(R.id.headModelTitle);
		headModelLeftBtn = (Button) headView.findViewById(R.id.headModelLeftBtn);
		headModelRightBtn = (Button) headView.findViewById(R.id.headModelRightBtn);
		changeTopTitle();
		//version code
		versionTextView = (TextView) findViewById(R.id.versionTextView);
		versionTextView.setText("V " + JBYUtilsImpl.getInstance().getVersion(this));
		
		headModelLeftBtn.setOnClickListener(backListener);
		headModelRightBtn.setOnClickListener(backListener);

		pushLayout = (RelativeLayout) findViewById(R.id.pushLayout);
		pushLayout.setOnClickListener(this);
		
		commentUsLayout = (RelativeLayout) findViewById(R.id.commentUsLayout);
		commentUsLayout.setOnClickListener(this);
		changePasswordLayout = (RelativeLayout) findViewById(R.id.changePasswordLayout);
		changePasswordLayout.setOnClickListener(this);
		clearCacheLayout = (RelativeLayout) findViewById(R.id.clearCacheLayout);
		clearCacheLayout.setOnClickListener(this);
		feedback = (RelativeLayout) findViewById(R.id.feedbackLayout);
		feedback.setOnClickListener(this);
		aboutLayout = (RelativeLayout) findViewById(R.id.aboutLayout);
		aboutLayout.setOnClickListener(this);
		navitationLayout = (RelativeLayout) findViewById(R.id.navitationLayout);
		navitationLayout.setOnClickListener(this);
		logoutButton = (Button) findViewById(R.id.logoutButton);
		logoutButton.setOnClickListener(this);
		
		oldPassword = (EditText) findViewById(R.id.oldPassword);
		newPassword = (EditText) findViewById(R.id.newPassword);
		confirmPassword = (EditText) findViewById(R.id.confirmPassword);

		pushSwitch = (SlipButton) findViewById(R.id.pushSwitch);
		// Each switch listener records the latest state in its matching flag field.
		pushSwitch.SetOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				if (CheckState) {
					Log.v("tbp", "open");
				} else {
					Log.v("tbp", "close");
				}
				pushSwitchFlag = CheckState;
			}
		});
		
		labelSwitch = (SlipButton) findViewById(R.id.labelSwitch);
		labelSwitch.SetOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				labelSwitchFlag = CheckState;
			}
		});
		
		dialogSwitch = (SlipButton) findViewById(R.id.dialogSwitch);
		dialogSwitch.SetOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				dialogSwitchFlag = CheckState;
			}
		});
		
		soundSwitch = (SlipButton) findViewById(R.id.soundSwitch);
		soundSwitch.SetOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				soundSwitchFlag = CheckState;
			}
		});
	}

	/**
	 * Sets the header title and buttons for currentPage; page 0 does not touch the right button,
	 * so that button keeps whatever state the last subpage left it in.
	 */
	void changeTopTitle() {
		switch (currentPage) {
		case 0:
			headModelTitle.setText("系统设置");
			headModelLeftBtn.setVisibility(View.VISIBLE);
			headModelLeftBtn.setBackgroundResource(R.drawable.back_bg);
			break;
		case 1:
			headModelTitle.setText("推送设置");
			headModelLeftBtn.setVisibility(View.VISIBLE);
			headModelLeftBtn.setBackgroundResource(R.drawable.back_bg);
			headModelRightBtn.setVisibility(View.VISIBLE);
			headModelRightBtn.setText(R.string.confirm);
			break;
		case 2:
			headModelTitle.setText("修改密码");
			headModelLeftBtn.setVisibility(View.VISIBLE);
			headModelLeftBtn.setBackgroundResource(R.drawable.back_bg);
			headModelRightBtn.setVisibility(View.VISIBLE);
			headModelRightBtn.setText(R.string.confirm);
			break;
		case 3:
			headModelTitle.setText("关于结伴游");
			headModelLeftBtn.setVisibility(View.VISIBLE);
			headModelLeftBtn.setBackgroundResource(R.drawable.back_bg);
			// The about page has nothing to confirm, so the right button is hidden while keeping
			// its space in the layout.
			headModelRightBtn.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * Handles taps on the main-page rows; the rows that open a subpage slide forward, set
	 * currentPage to that child index and relabel the header.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.pushLayout:
			setRightToLeftAnimation();
			viewFlipper.setDisplayedChild(1);
			setLeftToRightAnimation();
			currentPage = 1;
			changeTopTitle();
			break;
		case R.id.changePasswordLayout:
			// A uid of 0 means no one is logged in, so the login dialog opens instead of the
			// password page.
			if (Constant.ACCESS_UID == 0) {
				JBYUtilsImpl.getInstance().initLoginDialogWindow(this);
				break;
			}
			setRightToLeftAnimation();
			viewFlipper.setDisplayedChild(2);
			setLeftToRightAnimation();
			currentPage = 2;
			changeTopTitle();
			break;
		case R.id.clearCacheLayout:
			// Opens the clear-cache popup; the cache is cleared only if its first button is
			// pressed.
			if (popupWindow != null) {
				popupWindow.show();
			}
			break;
		case R.id.feedbackLayout:
			// Opens a message screen with fixed recipient extras used for feedback.
			Intent intent_mess = new Intent(this, SendMessage.class);
			intent_mess.putExtra("uid", 29);
			intent_mess.putExtra("nick_name", "结伴游意见反馈");
			intent_mess.putExtra("photo", "");
			startActivity(intent_mess);
			break;
		case R.id.aboutLayout:
			setRightToLeftAnimation();
			viewFlipper.setDisplayedChild(3);
			setLeftToRightAnimation();
			currentPage = 3;
			changeTopTitle();
			break;
		case R.id.logoutButton:
			// Logout sends the uid and device token; local login state is cleared only after the
			// server answers with error_code 0.
			Map<String, String> map = new HashMap<String, String>();
			map.put("access_uid", "" + Constant.ACCESS_UID);
			map.put("device_token", Constant.DEVICE_TOKEN);
			AsyncTaskAction changeAction = new AsyncTaskAction("http://www.companion.example/05/user/logout.json", map, 1);
			changeAction.execute((Void) null);
			break;
		case R.id.navitationLayout:
			startActivity(new Intent(this, NavigationPage.class));
		}
	}
	
	/**
	 * Modal dialog for validation errors; its OK button only closes it. Not to be confused with
	 * showTooltipWindow, which shows a toast.
	 */
	void showToolTipsWindow(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface imt, int i) {
			}
		});
		builder.create().show();
	}
	
	/**
	 * Animation pair used when returning to the main page.
	 */
	private void setLeftToRightAnimation() {
		viewFlipper.setOutAnimation(this, R.anim.slide_back);
		viewFlipper.setInAnimation(this, R.anim.slide_come);
	}

	/**
	 * Animation pair used when moving into a subpage.
	 */
	private void setRightToLeftAnimation() {
		viewFlipper.setOutAnimation(this, R.anim.slide_right);
		viewFlipper.setInAnimation(this, R.anim.slide_left);
	}

	@Override
	protected void setBaseValues() {
		THISFILE = SystemSetting.class.getName();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press counts (repeat count 0), so holding the key does not skip
		// pages.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (currentPage == 0) {
				// An open popup takes the back press first, so one press closes the popup and does
				// not leave the page.
				if (popupWindow != null && popupWindow.isShowing) {
					popupWindow.dismiss();
					return true;
				}
				finish();
				overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
				return true;
			}
			if (currentPage == 1 || currentPage == 2 || currentPage == 3) {
				if (popupWindow != null && popupWindow.isShowing) {
					popupWindow.dismiss();
					return true;
				}
				setLeftToRightAnimation();
				viewFlipper.setDisplayedChild(0);
				setRightToLeftAnimation();
				currentPage = 0;
				changeTopTitle();
				return true;
			}
		}
		// Other keys, and repeated back events, go to the default handling.
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Short toast, used here when a network request returns nothing.
	 */
	void showTooltipWindow(String message) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.show();
	}
	/**
	 * Runs one request off the UI thread; actionType picks the call and the reply handling (0
	 * password change, 1 logout).
	 */
	class AsyncTaskAction extends AsyncTask<Void, String, String> {
		String url;
		Map<String, String> map;
		int actionType = 0;

		public AsyncTaskAction(String url, Map<String, String> map, int type) {
			this.map = map;
			this.url = url;
			actionType = type;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A progress dialog is created only if none exists, so overlapping tasks share one and
			// the first to finish dismisses it.
			if (progress == null)
				progress = ProgressDialog.show(SystemSetting.this, null, "正在处理，请稍候...");
		}

		@Override
		protected String doInBackground(Void... params) {
			String changeResult = null;
			switch (actionType) {
			case 0:
				changeResult = JBYUtilsImpl.getInstance().changePassword(url, map);
				break;
			case 1:
				changeResult = JBYUtilsImpl.getInstance().logout(url, map);
				break;
			}
			Log.v("tbp3", "changeResult="+changeResult);
			return changeResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Cleared to null so the next task's onPreExecute creates a fresh dialog.
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}

			// A null result is taken as a network failure: the user gets a toast and nothing is
			// parsed.
			if (result == null) {
				showTooltipWindow("请求失败, 请检查网络！");
				cancel(true);
			} else {
				switch (actionType){
				case 0:
					JSONObject obj;
					try {
						if (result == null)
							break;
						obj = new JSONObject(result);
						// Success shows a dialog whose OK button returns to the main page with the
						// reverse slide; any other code shows the server's error_text.
						if (obj.getInt("error_code") == 0) {
							AlertDialog.Builder builder = new AlertDialog.Builder(SystemSetting.this);
							builder.setTitle("提示");
							builder.setMessage("密码修改成功");
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface imt, int i) {
									setLeftToRightAnimation();
									viewFlipper.setDisplayedChild(0);
									setRightToLeftAnimation();
									currentPage = 0;
									changeTopTitle();
								}
							});
							builder.create().show();
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(SystemSetting.this);
							builder.setTitle("提示");
							builder.setMessage(obj.getString("error_text"));
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface imt, int i) {
								}
							});
							builder.create().show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 1:
					try {
						if (result == null)
							break;
						JSONObject logoutResult = new JSONObject(result);
						// On success the stored uid in userinfo.pref and the in-memory constants
						// are reset to their logged-out values, and the start screen opens in a
						// new task.
						if (logoutResult.getInt("error_code") == 0) {
							JBYPreferenceWrapper wrapper = new JBYPreferenceWrapper(SystemSetting.this, "userinfo.pref");
							wrapper.setPreferenceIntegerValue("access_uid", 0);
							Constant.ACCESS_UID = 0;
							Constant.PROFILE_IMAGE_URL = "";
							startActivity(new Intent(SystemSetting.this, Start.class));
							// Both this activity and the Wizard host are finished, so the back key
							// cannot return to logged-in screens.
							finish();
							((Wizard)Wizard.context).finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}
	}
}
