/*
 * Shows another user's profile: onCreate reads the target uid, nick name and photo from the
 * launching Intent, builds the title bar and action buttons, then starts an AsyncTaskAction that
 * loads one album page and the profile JSON off the main thread. onPostExecute parses the profile,
 * copies its fields into the shared static Constant.uentity and Constant binding fields, and sends
 * message 0 to ActionHandler, which builds or refreshes the UTripAdapter and sets the follow and
 * blacklist icons. The follow, blacklist and report actions call the server on plain threads and
 * report back through the same handler with message codes 1 to 10. The static flags friendships
 * and black hold the current follow and blacklist state and decide which request the next tap
 * sends.
 */
package com.elrirel.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elrirel.entity.AlbumEntity_P;
import com.elrirel.entity.BindingEntity;
import com.elrirel.entity.UserDetailEntity;
import com.elrirel.entity.UserDetailSecondEntity;
import com.elrirel.entity.UserOtherDetailEntity;
import com.elrirel.main.adapter.UTripAdapter;
import com.elrirel.utils.Constant;
import com.elrirel.utils.JBYUtilsImpl;
import com.elrirel.utils.JLog;
import com.elrirel.widget.JBYListView;
import com.elrirel.widget.JBYListView.IXListViewListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UserActivity ： 用户详情
 */
public class UserActivity extends BaseActivity implements OnClickListener {
	/**
	 * Holds the activity itself; dialog layouts are inflated with it and the cancel listener of
	 * the progress dialog shows its toast with it.
	 */
	private Context context;
	private JBYListView uListView;
	private UTripAdapter uTripAdapter;
	/**
	 * Holds at most one parsed profile: onPostExecute clears it and adds the new entity on each
	 * successful load, and inituserdata and ActionHandler read element 0.
	 */
	private List<UserOtherDetailEntity> userEntityList = new ArrayList<UserOtherDetailEntity>();
	/**
	 * Set to a new one-element list only when the album response has error_code 0 and return_count
	 * above zero; otherwise it keeps its previous value, which may still be null, and that value
	 * goes to the adapter.
	 */
	private List<AlbumEntity_P> albumPList;
	private String uid, nick_name, photo, description = null;
	private LayoutInflater inflater;
	private View headView;
	private View view;
	private String birthday, astroValue, cityValue, provinceValue, gender,
			email, mobilePhone, nickName, trueName, words;
	private String interest, footprint, footprintcity, footprintprovince;
	private int age;
	/**
	 * Created in onCreate before any worker thread or AsyncTaskAction can post to it.
	 */
	private ActionHandler handler;
	private Button headModelLeftBtn;
	private TextView headModelTitle;
	/**
	 * These buttons are static so that the static ActionHandler can change their icons without
	 * going through the activity reference.
	 */
	private static ImageView sendPrivateMessageBtn;
	public static ImageView createFriendShipsBtn, sendblack;
	/**
	 * True while the viewed user is followed; message 0 resets it from the loaded profile, and a
	 * successful follow or unfollow request flips it on the worker thread.
	 */
	public static boolean friendships = false;
	public static boolean black = false;
	private ImageView sendimpress, sendsheid;
	private LinearLayout bottomLayout;
	private RelativeLayout topbarLayout;
	/**
	 * Static, so it is shared by every UserActivity instance; onCreate and onRefresh reset it to
	 * 0, the album response moves it to next_cursor, and onLoadMore sends its current value.
	 */
	private static int albumNextCursor = 0;

	/**
	 * doInBackground replaces userdetail and secentity with the parse results of the profile JSON;
	 * onPostExecute fills binding and list from userdetail.
	 */
	private UserDetailSecondEntity secentity = new UserDetailSecondEntity();
	private UserDetailEntity userdetail = new UserDetailEntity();
	private BindingEntity binding = new BindingEntity();
	private List<BindingEntity> list = new ArrayList<BindingEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tab_user_details);
		context = UserActivity.this;
		Constant.WHTCH = 0;	
		// Reset because the cursor is static: without it a new screen would ask for the album page
		// where an earlier UserActivity stopped.
		albumNextCursor = 0;
		handler = new ActionHandler(this);

		inflater = LayoutInflater.from(this);
		// The uid extra is required: it is dereferenced in the own-profile check below and parsed
		// with Integer.valueOf by every action.
		uid = getIntent().getStringExtra("uid");
		nick_name = getIntent().getStringExtra("nick_name");
		photo = getIntent().getStringExtra("photo");
		Log.v("tbp1", "nickName=" + nick_name + ",uid=" + uid);
		// Appending an empty string turns a null uid into the text "null" rather than storing
		// null.
		Constant.IMPRESS_LIST_UID = uid + "";
		// Must run after the extras are read, because the title is set from nick_name.
		initHeaderView();

		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		// Viewing one's own profile hides the whole bottom action bar, so the follow, message,
		// impression, blacklist and report buttons are never shown for oneself.
		if (uid.equalsIgnoreCase(Constant.ACCESS_UID + "")) {
			bottomLayout.setVisibility(View.GONE);
		}

		createFriendShipsBtn = (ImageView) findViewById(R.id.createFriendShipsBtn);
		// Kept invisible until message 0 has set the correct add or remove icon from the loaded
		// profile.
		createFriendShipsBtn.setVisibility(View.INVISIBLE);
		sendPrivateMessageBtn = (ImageView) findViewById(R.id.sendPrivateMessageBtn);
		createFriendShipsBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A zero ACCESS_UID opens the login dialog instead of calling the server; every
				// action button in this class starts with the same check.
				if (Constant.ACCESS_UID == 0) {
					JBYUtilsImpl.getInstance().initLoginDialogWindow(
							UserActivity.this);
				} else {
					// The request runs on a worker thread and only posts a message code, because
					// the icon and toast must be changed on the main thread by ActionHandler.
					new Thread(new Runnable() {
						@Override
						public void run() {
							Map<String, String> map = new HashMap<String, String>();
							map.put("access_uid", Constant.ACCESS_UID + "");
							// Integer.valueOf normalizes the id text, for example "007" is sent as
							// "7"; a non-numeric uid throws NumberFormatException on this worker
							// thread.
							map.put("uid", "" + Integer.valueOf(uid));
							// Following means the tap unfollows, otherwise it follows; success
							// flips the flag and posts 3 or 1, while a null or empty result, bad
							// JSON or a non-zero error_code posts 4 or 2.
							if (friendships) {
								String result = JBYUtilsImpl.getInstance()
										.destroyFriendShips(
												"http://www.travelpal.example/05/friendships/destroy.json",
												map);
								if (result != null && !"".equals(result)) {
									try {
										JSONObject obj = new JSONObject(result);
										if (0 == obj.getInt("error_code")) {
											friendships = false;
											handler.sendEmptyMessage(3);
										} else {
											handler.sendEmptyMessage(4);
										}
									} catch (JSONException e) {
										handler.sendEmptyMessage(4);
									}

								} else {
									handler.sendEmptyMessage(4);
								}
							} else {
								String result = JBYUtilsImpl.getInstance()
										.createFriendShips(
												"http://www.travelpal.example/05/friendships/create.json",
												map);
								if (result != null && !"".equals(result)) {
									try {
										JSONObject obj = new JSONObject(result);
										if (0 == obj.getInt("error_code")) {
											friendships = true;
											handler.sendEmptyMessage(1);
										} else {
											handler.sendEmptyMessage(2);
										}
									} catch (JSONException e) {
										handler.sendEmptyMessage(2);
									}
								} else {
									handler.sendEmptyMessage(2);
								}
							}
						}
					}).start();
				}
			}
		});

		sendPrivateMessageBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Constant.ACCESS_UID == 0) {
					JBYUtilsImpl.getInstance().initLoginDialogWindow(
							UserActivity.this);
				} else {
					// SendMessage receives the uid as an int extra, unlike the String extra this
					// activity was started with.
					Intent i = new Intent(UserActivity.this, SendMessage.class);
					i.putExtra("uid", Integer.valueOf(uid));
					i.putExtra("nick_name", nick_name);
					i.putExtra("photo", photo);
					startActivity(i);
				}
			}
		});
		sendimpress = (ImageView) findViewById(R.id.sendImpressBtn);
		sendimpress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Constant.ACCESS_UID == 0) {
					JBYUtilsImpl.getInstance().initLoginDialogWindow(
							UserActivity.this);
				} else {
					Intent i = new Intent(UserActivity.this,
							SendImpressActivity.class);
					i.putExtra("uid", Integer.valueOf(uid));
					i.putExtra("nick_name", nick_name);
					startActivity(i);
				}
			}
		});
		sendblack = (ImageView) findViewById(R.id.sendBlackBtn);
		// The blacklist and report buttons share the activity's onClick, which picks the action by
		// view id.
		sendblack.setOnClickListener(UserActivity.this);
		sendsheid = (ImageView) findViewById(R.id.sendShieldBtn);
		sendsheid.setOnClickListener(UserActivity.this);
		uListView = (JBYListView) findViewById(R.id.uListView);

		// Only pull-to-refresh is turned on; the listener with flag 0 reloads the first album page
		// and the profile.
		uListView.setPullLoadEnable(false);
		uListView.setPullRefreshEnable(true);

		uListView.setXListViewListener(new ListViewLoadListener(0));			

		// Starts the first load: album page from next_cursor 0 plus the profile, both fetched in
		// sequence by one task.
		Map<String, String> albumMap = new HashMap<String, String>();
		albumMap.put("access_uid", Constant.ACCESS_UID + "");
		albumMap.put("uid", uid);
		albumMap.put("next_cursor", albumNextCursor + "");
		Map<String, String> userMap = new HashMap<String, String>();
		userMap.put("access_uid", Constant.ACCESS_UID + "");
		userMap.put("uid", uid);
		String getUserInfo = "http://www.travelpal.example/05/user/show.json";
		AsyncTaskAction replayAction = new  AsyncTaskAction(getUserInfo,  albumMap,  userMap);
		replayAction.execute((Void) null);
	}

	void initHeaderView() {
		// Inflated without a parent and then added to the top bar; the right-hand button is hidden
		// since this screen has no action there.
		headView = inflater.inflate(R.layout.header_model, null);

		topbarLayout = (RelativeLayout) findViewById(R.id.topbarLayout);
		topbarLayout.addView(headView);

		headModelTitle = (TextView) headView.findViewById(R.id.headModelTitle);
		headModelTitle.setText(nick_name);
		headModelLeftBtn = (Button) headView
				.findViewById(R.id.headModelLeftBtn);
		headModelLeftBtn.setOnClickListener(backListener);
		headView.findViewById(R.id.headModelRightBtn).setVisibility(View.INVISIBLE);
	}

	/**
	 * Closes the screen with the same slide animation as the back key in onKeyDown.
	 */
	OnClickListener backListener = new OnClickListener() {
		public void onClick(View v) {
			finish();
			overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
		}
	};

	/**
	 * Copies the first loaded profile into this activity's fields and into the shared
	 * Constant.uentity; with an empty list it changes nothing.
	 */
	void inituserdata() {

		if (userEntityList.size() > 0) {
			UserOtherDetailEntity tmpData = userEntityList.get(0);
			birthday = tmpData.getBirthday();
			astroValue = tmpData.getAstro();
			// Without an astro value, the sign is computed from a birthday of exactly 8 characters
			// read as yyyyMMdd; for example "19900315" gives month 3 and day 15 for
			// getConstellation. Non-digit text there throws NumberFormatException.
			if ((astroValue == null || astroValue.equalsIgnoreCase(""))
					&& birthday != null && birthday.length() == 8) {
				int month = Integer.valueOf(birthday.substring(4, 6));
				int day = Integer.valueOf((String) birthday.subSequence(6, 8));
				astroValue = JBYUtilsImpl.getInstance().getConstellation(month,
						day);
			}
			cityValue = tmpData.getCity();
			provinceValue = tmpData.getProvince();
			description = tmpData.getDescription();
			email = tmpData.getEmail();
			gender = tmpData.getGender();
			nickName = tmpData.getNick_name();
			mobilePhone = tmpData.getPhone();
			trueName = tmpData.getTrue_name();
			age = tmpData.getAge();
			interest = tmpData.getinterest();
			footprint = tmpData.getfootprint();

			// Writes into the static Constant.uentity, so these values stay available after this
			// activity finishes.
			Constant.uentity.setNick_name(nickName);
			Constant.uentity.setGender(gender);
			Constant.uentity.setBirthday(birthday);
			Constant.uentity.setProvince(provinceValue);
			Constant.uentity.setCity(cityValue);
			Constant.uentity.setAstro(astroValue);
			Constant.uentity.setPhone(mobilePhone);
			Constant.uentity.setEmail(email);
			Constant.uentity.setDescription(description);
			Constant.uentity.setintersst(interest);
			Constant.uentity.setfootprint(footprint);
			Constant.uentity.setTrue_name(trueName);
			Constant.uentity.setage(age);

			Constant.uentity.setcompany(tmpData.getcompany());
			Constant.uentity.setschool(tmpData.getschool());
			Constant.uentity.setposition(tmpData.getposition());
			Constant.uentity.setbusniess(tmpData.getbusiness());
			Constant.uentity.setintersst(tmpData.getinterest());
			Constant.uentity.setpickup_status(tmpData.getpickup_status());
			Constant.uentity.setmembergender(tmpData.getmemgender());
			Constant.uentity.settravelmode(tmpData.gettravelmode());
			Constant.uentity.setsleepplace(tmpData.getsleepplace());
			Constant.uentity.setfoodrequest(tmpData.getfoodrequest());
			Constant.uentity.setpaymode(tmpData.getpaymode());
			Constant.uentity.setconsumemode(tmpData.getconsumemode());
			Constant.uentity.setfootprint(tmpData.getfootprint());
			Constant.uentity.settags(tmpData.gettags());

			// The profile's creation time is also kept in a shared static field.
			Constant.u_creat_time = tmpData.getCreated_at();
		}
	}

	@Override
	protected void setBaseValues() {
		// THISFILE is the tag that AsyncTaskAction passes to JLog.e when parsing fails.
		THISFILE = UserActivity.class.getName();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean state;
		// Only the first back event (repeat count 0) closes the screen with the slide animation;
		// repeated back events and other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.finish();
			overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
			state = false;
		} else {
			state = super.onKeyDown(keyCode, event);
		}
		return state;
	}

	/**
	 * Static with a weak reference so queued messages do not keep the activity alive. Codes: 0
	 * profile loaded, 1 and 2 follow result, 3 and 4 unfollow result, 5 and 8 blacklist removal
	 * result, 6 and 7 blacklist add result, 9 and 10 report result.
	 */
	private static class ActionHandler extends Handler {
		WeakReference<UserActivity> mActivity;

		ActionHandler(UserActivity activity) {
			mActivity = new WeakReference<UserActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			UserActivity activity = mActivity.get();
			switch (msg.what) {
			case 0:
				if (activity.userEntityList != null) {
					// The first load creates the adapter; later loads reuse it and pass only the
					// new album list, while userEntityList is refilled in place rather than
					// replaced.
					if (activity.uTripAdapter == null) {
						activity.uTripAdapter = new UTripAdapter(activity,
								activity.userEntityList, activity.albumPList);
						activity.uListView.setAdapter(activity.uTripAdapter);
					} else {
						activity.uTripAdapter.updateAlbumList(activity.albumPList);
						activity.uTripAdapter.notifyDataSetChanged();
					}
					createFriendShipsBtn.setVisibility(View.VISIBLE);
					// A following value of 1 shows the remove icon and sets friendships, so each
					// load resyncs the follow state with the server.
					if (activity.userEntityList.get(0).getFollowing() == 1) {
						createFriendShipsBtn
								.setImageResource(R.drawable.user_botton_lab_removeuser);
						friendships = true;
					} else {
						createFriendShipsBtn
								.setImageResource(R.drawable.user_botton_lab_adduser);
						friendships = false;
					}
					sendblack.setVisibility(View.VISIBLE);
					// Same resync for the blacklist: 1 shows the release icon and sets black.
					if (activity.userEntityList.get(0).getisInBlacklist() == 1) {
						sendblack
								.setImageResource(R.drawable.release_blacklist);
						black = true;
					} else {
						sendblack
								.setImageResource(R.drawable.user_botton_lab_black);
						black = false;
					}
				}
				break;
			// Success codes only swap the icon and show a toast; the matching static flag was
			// already changed on the worker thread before the message was sent.
			case 1:
				createFriendShipsBtn
						.setImageResource(R.drawable.user_botton_lab_removeuser);
				activity.showTooltipWindow("关注成功");
				break;
			case 2:
				activity.showTooltipWindow("关注失败");
				break;
			case 3:
				createFriendShipsBtn
						.setImageResource(R.drawable.user_botton_lab_adduser);
				activity.showTooltipWindow("取消关注成功");
				break;
			case 4:
				activity.showTooltipWindow("取消关注失败");
				break;
			case 5:
				sendblack.setImageResource(R.drawable.user_botton_lab_black);
				activity.showTooltipWindow("已从黑名单中移除");
				break;
			case 6:
				sendblack.setImageResource(R.drawable.release_blacklist);
				activity.showTooltipWindow("已将该坏蛋加入黑名单");
				break;
			case 7:
				activity.showTooltipWindow("亲，拉黑失败了，再试试吧");
				break;
			case 8:
				activity.showTooltipWindow("未能从黑名单中移除");
				break;
			case 9:
				activity.showTooltipWindow("举报成功");
				break;
			case 10:
				activity.showTooltipWindow("举报失败");
				break;
			}
		}
	}

	/** 显示Tooltip **/
	void showTooltipWindow(String message) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.show();
	}

	@Override
	public void onClick(View v) {
		// The shield button files a report about this user; the black button adds or removes the
		// user from the blacklist.
		switch (v.getId()) {
		case R.id.sendShieldBtn:
			if (Constant.ACCESS_UID == 0) {
				JBYUtilsImpl.getInstance().initLoginDialogWindow(
						UserActivity.this);
			} else {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
				alertDialog.setTitle("请输入举报内容");
				// The shared view field is overwritten by each dialog that is opened.
				view = View.inflate(context, R.layout.sheid_edit,
						null);
				final EditText et = (EditText) view
						.findViewById(R.id.sheid_edit_edit);
				alertDialog.setView(view);
				alertDialog.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The text is read on the main thread and stored in the words
								// field before the worker thread starts, which then sends it as
								// "text".
								words = et.getText().toString().trim();
								new Thread(new Runnable() {
									@Override
									public void run() {
										Map<String, String> map = new HashMap<String, String>();
										map.put("access_uid",
												Constant.ACCESS_UID + "");
										map.put("text", words);
										map.put("uid", "" + Integer.valueOf(uid));
										String result = JBYUtilsImpl
												.getInstance()
												.reporton(
														"http://www.travelpal.example/05/friendships/reporton.json",
														map);
										// A null or empty response posts no message, so the user
										// sees no toast at all in that case.
										if (result != null && !"".equals(result)) {
											try {
												JSONObject obj = new JSONObject(
														result);
												if (0 == obj
														.getInt("error_code")) {
													handler.sendEmptyMessage(9);
												} else {
													handler.sendEmptyMessage(10);
												}
											} catch (JSONException e) {
												e.printStackTrace();
												handler.sendEmptyMessage(10);
											}
										}
									}
								}).start();
							}
						});
				alertDialog.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						});
				alertDialog.show();
			}
			break;
		case R.id.sendBlackBtn:
			if (Constant.ACCESS_UID == 0) {
				JBYUtilsImpl.getInstance().initLoginDialogWindow(
						UserActivity.this);
			} else {
				// black picks the dialog: if already blacklisted the confirm removes the user,
				// otherwise it adds them.
				if (black) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							this);
					alertDialog.setTitle("提示");
					view = View.inflate(context, R.layout.sendblack_dialog,
							null);
					TextView myMsg = (TextView) view
							.findViewById(R.id.sendblack_dialog_tv);
					myMsg.setText("确定从黑名单移除吗");
					alertDialog.setView(view);
					alertDialog.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									new Thread(new Runnable() {
										@Override
										public void run() {
											Map<String, String> map = new HashMap<String, String>();
											map.put("access_uid",
													Constant.ACCESS_UID + "");
											// The removal request sends the id under "uids", while
											// the add request below uses "uid".
											map.put("uids",
													"" + Integer.valueOf(uid));
											String result = JBYUtilsImpl
													.getInstance()
													.removeblacklist(
															"http://www.travelpal.example/05/friendships/blacklist/delete.json",
															map);
											// As with the report, a null or empty response posts
											// nothing; only a parsed reply gives 5 or 8.
											if (result != null
													&& !"".equals(result)) {
												try {
													JSONObject obj = new JSONObject(
															result);
													if (0 == obj
															.getInt("error_code")) {
														black = false;
														handler.sendEmptyMessage(5);
													} else {
														handler.sendEmptyMessage(8);
													}
												} catch (JSONException e) {
													handler.sendEmptyMessage(8);
												}
											}
										}
									}).start();
								}
							});
					alertDialog.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
					alertDialog.show();
				} else {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							this);
					alertDialog.setTitle("提示");
					view = View.inflate(context, R.layout.sendblack_dialog,
							null);
					TextView myMsg = (TextView) view
							.findViewById(R.id.sendblack_dialog_tv);
					myMsg.setText("确定拉入黑名单吗");
					alertDialog.setView(view);
					alertDialog.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									new Thread(new Runnable() {
										@Override
										public void run() {
											Map<String, String> mapp = new HashMap<String, String>();
											mapp.put("access_uid",
													Constant.ACCESS_UID + "");
											mapp.put("uid",
													"" + Integer.valueOf(uid));
											String result = JBYUtilsImpl
													.getInstance()
													.addblacklist(
															"http://www.travelpal.example/05/friendships/blacklist/add.json",
															mapp);
											// A successful add sets black before posting 6, so the
											// next tap offers removal.
											if (result != null
													&& !"".equals(result)) {
												try {
													JSONObject obj = new JSONObject(
															result);
													if (0 == obj
															.getInt("error_code")) {
														black = true;
														handler.sendEmptyMessage(6);
													} else {
														handler.sendEmptyMessage(7);
													}
												} catch (JSONException e) {
													handler.sendEmptyMessage(7);
												}
											}
										}
									}).start();
								}
							});
					alertDialog.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
					alertDialog.show();
				}
			}
			break;
		}
	}
	
	
		/**
		 * Loads one album page and then the profile; url is the profile address while the album
		 * address is fixed in doInBackground. It shows and dismisses the activity's progress
		 * dialog field.
		 */
		class AsyncTaskAction extends AsyncTask<Void, String, String> {
			String url;
			Map<String, String> userMap;
			Map<String, String> albumMap;

			public AsyncTaskAction(String url, Map<String, String> albumMap,
					Map<String, String> userMap) {
				this.albumMap = albumMap;
				this.userMap = userMap;
				this.url = url;
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();

				if (progress != null) {
					progress.dismiss();
					progress = null;
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// An existing dialog is reused; canceling it with back cancels this task, shows a
				// toast and stops the list's refresh header.
				if (progress == null) {
					progress = ProgressDialog.show(UserActivity.this, null,
							"数据刷新中，请稍候...");
				}
				progress.setCancelable(true);
				progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						AsyncTaskAction.this.cancel(true);
						Toast.makeText(context, "已取消加载", Toast.LENGTH_SHORT)
								.show();
						uListView.stopRefresh();
					}
				});
			}

			@Override
			protected String doInBackground(Void... params) {
				// Any exception while parsing or reading the album response makes the task return
				// null without fetching the profile, which onPostExecute reports as a failed load.
				String albumJson = JBYUtilsImpl.getInstance().getAlbum(
						"http://www.travelpal.example/05/user/album/get.json",
						albumMap);
				Log.v("tbp", "albumJson=" + albumJson);
				try {
					Gson gson = new Gson();
					AlbumEntity_P albumEntity_P = gson.fromJson(albumJson,
							AlbumEntity_P.class);
					// return_count 返回结果个数
					if (albumEntity_P.getError_code() == 0
							&& albumEntity_P.getReturn_count() > 0) {
						// 判断albumPList是否还存在值，使用前先clear
						if (albumPList != null && albumPList.size() > 0
								&& albumNextCursor == 0)
							albumPList.clear();
						// The cursor moves to the server's next_cursor, and the list is replaced
						// by one holding only this page.
						albumNextCursor = albumEntity_P.getNext_cursor();
						albumPList = new ArrayList<AlbumEntity_P>();
						albumPList.add(albumEntity_P);
					}
				} catch (Exception e) {
					JLog.e(THISFILE, "getAlbum Exception:" + e.toString());
					return null;
				}
				/* 真实个人资料信息展示 */
				String otherInfo = JBYUtilsImpl.getInstance().getOtherInfo(url, userMap);
				userdetail = JBYUtilsImpl.getInstance().analybind(otherInfo);
				secentity = JBYUtilsImpl.getInstance().analyuserinfo(otherInfo);
				Log.v("tbp", "auserJson=" + otherInfo);
				return otherInfo;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// The dialog is dismissed first so it closes on every outcome below.
				if (progress != null) {
					progress.dismiss();
					progress = null;
				}
				UserOtherDetailEntity userEntity = null;
				
				  
				  // With binding data, the first entry's userid and accountid go into the shared
				  // Constant fields; without it they are set to empty strings. The account type is
				  // 0 in both cases.
				  if(userdetail.getbinding() != null) {
					    list = userdetail.getbinding();
					    binding = list.get(0);
					    Constant.BINDING_USER_ID_OTHER_SINA = binding.getuserid();
					    Constant.BINDING_ACCESS_TOKEN_OTHER_SINA = binding.getaccountid();
						Constant.BINDING_ACCOUNT_TYPE = 0;
					}else{
						Constant.BINDING_USER_ID_OTHER_SINA = "";
						Constant.BINDING_ACCESS_TOKEN_OTHER_SINA = "";
						Constant.BINDING_ACCOUNT_TYPE = 0;
					}	
				  
				// Height, weight and habit values go into Constant.uentity only when the extra
				// profile parsed to an object.
				if(secentity != null){
					Constant.uentity.setheight(secentity.getheight());
					Constant.uentity.setweight(secentity.getweight());
					Constant.uentity.setsmokestatus(secentity.getsomkestatus());
					Constant.uentity.setdrinkstatus(secentity.getdrinkstatus());
					Constant.uentity.setsleephabits(secentity.getsleephabits());	
				}
				
				// Ends both list indicators and stamps the refresh time as kk:mm:ss, for example
				// 14:05:09.
				uListView.stopRefresh();
				uListView.stopLoadMore();
				CharSequence timeString = DateFormat.format("kk:mm:ss",
						System.currentTimeMillis());
				uListView.setRefreshTime(timeString.toString());
				
				// A null result means either the album or the profile step failed; the user gets a
				// network error toast.
				if (result == null) {
					showTooltipWindow("获取数据失败, 请检查网络！");
					cancel(true);
				} else {
					try {
						Gson gson = new Gson();
						userEntity = gson.fromJson(result,
								UserOtherDetailEntity.class);
					} catch (Exception e) {
						JLog.e(THISFILE, "Get UserDetail Exception:" + e.toString());
						cancel(true);
					}

					// A non-zero error_code shows the server's error_text; on success the Intent's
					// uid is set on the entity, the list is refilled, inituserdata copies the
					// fields, and only then message 0 asks the handler to update the UI.
					if (userEntity != null) {
						if (userEntity.getError_code() != 0) {
							showTooltipWindow(userEntity.getError_text());
							cancel(true);
						} else {
							userEntity.setUid(uid);
							userEntityList.clear();
							userEntityList.add(userEntity);
							inituserdata();
							handler.sendEmptyMessage(0);
						}
					}
				}
			}
		}

		/*
		 * 刷新
		 */
		class ListViewLoadListener implements IXListViewListener {
			/**
			 * Only flag 0 does any work, in both onRefresh and onLoadMore; the other values are
			 * accepted and ignored.
			 */
			int flag;

			public ListViewLoadListener(int flag) {
				this.flag = flag;
			}

			/**
			 * Refresh resets the static cursor to 0 and reloads the first album page together with
			 * the profile.
			 */
			public void onRefresh() {
				switch (flag) {
				case 0:

					// ---------------------- 以下刷新相册------------------------------------
					albumNextCursor = 0;
					Map<String, String> albumMap = new HashMap<String, String>();
					albumMap.put("access_uid", Constant.ACCESS_UID + "");
					albumMap.put("uid", uid);
					albumMap.put("next_cursor", albumNextCursor + "");
					Map<String, String> userMap = new HashMap<String, String>();
					userMap.put("access_uid", Constant.ACCESS_UID + "");
					userMap.put("uid", uid);
					String getUserInfo = "http://www.travelpal.example/05/user/show.json";
					AsyncTaskAction replayAction = new AsyncTaskAction(getUserInfo, 
							albumMap, userMap);
					replayAction.execute((Void) null);
					break;
				case 1:
					break;
				case 2:

					break;
				default:
					break;
				}
			}

			/**
			 * Load more sends the current cursor, so the next album page is requested; the profile
			 * is fetched again too.
			 */
			public void onLoadMore() {
				switch (flag) {
				case 0:
					// ---------------------- 以下加载相册------------------------------------
					Map<String, String> albumMap = new HashMap<String, String>();
					albumMap.put("access_uid", Constant.ACCESS_UID + "");
					albumMap.put("uid", uid);
					albumMap.put("next_cursor", albumNextCursor + "");
					Map<String, String> userMap = new HashMap<String, String>();
					userMap.put("access_uid", Constant.ACCESS_UID + "");
					userMap.put("uid", uid);
					String getUserInfo = "http://www.travelpal.example/05/user/show.json";
					AsyncTaskAction replayAction = new AsyncTaskAction(getUserInfo, 
							albumMap, userMap);
					replayAction.execute((Void) null);
					break;
				case 1:

					break;
				case 2:
					break;
				default:
					break;
				}
			}
		}
		
}
