package com.elrirel.main;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.igexin.slavesdk.MessageManager;
import com.elrirel.entity.SysVersionCheckEntity;
import com.elrirel.entity.UserStatusUpdateEntity;
import com.elrirel.slidemenu.callback.SizeCallBackForMenu;
import com.elrirel.slidemenu.ui.MenuHorizontalScrollView;
import com.elrirel.slidinmenu.SlidingMenu;
import com.elrirel.utils.Constant;
import com.elrirel.utils.ImageHelper;
import com.elrirel.utils.JBYPreferenceWrapper;
import com.elrirel.utils.JBYUtilsImpl;
import com.elrirel.utils.JLog;
import com.elrirel.widget.DialogWheelCity;
import com.elrirel.widget.JBYPopMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Wizard extends ActivityGroup implements View.OnClickListener {

	public static final String TAB1 = "Trip";
	public static final String TAB2 = "Message";
	public static final String TAB3 = "Person";
	public static final String TAB4 = "Friend";
	public static final String TAB5 = "Pick";

	public static Context context = null;

	/** 各顶部栏滑块当前所在位置 */
	private int message_current_index = 0;
	private int selectuser_current_index = 0;
	private int friend_current_index = 0;

	/** 两头按钮的位移 */
	private int message_position_one;
	private int message_position_two;
	private int friend_position_one;
	private int selectuser_position_one;

	private View tripHeader;
	private View messageHeader;
	private View personHeader;
	private View friendHeader;
	private View pickHead;
	private View selectUserHeader;

	private LinearLayout menuLayout;
	private LinearLayout tripLayout;
	private LinearLayout passLayout;

	private ImageButton searchinfo;
	private ImageButton classifyinfo;
	private ImageView p1;
	private ImageView p2;
	/** 用户头像 */
	private ImageView headIcon;
	/** 昵称 */
	private TextView nickName;
	/** 年龄 */
	private TextView age;
	/** 等级 */
	private TextView level;
	/** 目的地 */
	private TextView passPlace;

	/** 个人页标题 */
	private TextView personTitle;

	/** 消息未读数 */
	private TextView messageCommentNew;
	private TextView messagePrivateNew;
	private TextView messageNoticeNew;

	/** 新粉丝数 */
	private TextView friendNewImg;

	/** 顶部滑块 */
	private ImageView messageBottomImg;
	private ImageView friendBottomImg;
	private ImageView selectUserBottomImg;

	/** 侧菜单 */
	private ImageView tripMenuBtn;
	private Button msgMenuBtn;
	private Button personMenuBtn;
	private Button friendMenuBtn;
	private Button selectUserBackBtn;

	/** 消息栏右边编辑按钮 */
	private Button messageActionBtn;
	private Button friendActionBtn;
	private Button personActionBtn;
	private Button pickset;
	private Button tripActionBtn;
	private Button selectUserActionBtn;

	private TextView tripTitle;

	private TextView messageNotice;
	private TextView messagePrivate;
	private TextView messageComment;
	private TextView friendFollow;
	private TextView friendFavorite;
	private TextView selectUserFavorite;
	private TextView selectUserFollow;
	private Intent intent;

	/** 弹出菜单 */
	private JBYPopMenu popMenu;

	private SlidingMenu leftMenu;

	private LayoutInflater inflater;

	private View mainPage;
	public MenuHorizontalScrollView scrollView;
	private View[] children;

	private int screenW;

	private RelativeLayout topbarLayout;

	public TabHost tabHost;
	public TabWidget tabwidget;
	private TabHost.TabSpec spec1;
	private TabHost.TabSpec spec2;
	private TabHost.TabSpec spec3;
	private TabHost.TabSpec spec4;
	private TabHost.TabSpec spec5;

	// 侧菜单按钮
	private LinearLayout releaseNewTrip;
	private LinearLayout myFavorites;
	private LinearLayout draftBox;
	private LinearLayout appRecommend;
	private LinearLayout activity;
	private LinearLayout feedBack;
	private LinearLayout sysSetting;
	private LinearLayout searchtripinfo;
	
	private LinearLayout myTrip;
	
	private int whitchinfo = 0;// 0所有出行信息，1周边出行信息，2经过出行信息；
	
		
	private Timer mTimer = new Timer();
	private TimerTask mTimerTask = new TimerTask()
	{
		@Override
		public void run()
		{
			runOnUiThread(new Runnable() {
				public void run() {
					
					//取得当前位置
					JBYPreferenceWrapper locationData = new JBYPreferenceWrapper(Wizard.context, "location_info");
					
					String currentLat = locationData.getPreferenceStringValue("location_lat", "");
			        String currentLon = locationData.getPreferenceStringValue("location_lon", "");
			        
			        //更新用户位置
			        Map<String, String> userStatusMap = new HashMap<String, String>();
			        userStatusMap.put("access_uid", Constant.ACCESS_UID + "");
			        userStatusMap.put("lat", currentLat);
			        userStatusMap.put("long", currentLon);
			        userStatusMap.put("last_bb_id", Constant.LAST_BB_ID +"");
	
			        AsyncTaskAction replayAction = new AsyncTaskAction(
							"http://www.travelapp.example/05/system/user_status_update.json", userStatusMap,
							0);
					replayAction.execute((Void) null);
					
				}
			});

		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		inflater = LayoutInflater.from(this);
		setContentView(R.layout.menu_main_view);
		
		initViews();
		
		//定时更新用户状态
		mTimer.schedule(mTimerTask, 20000, 60000);

		//检查更新
		Map<String, String> versionCheckMap = new HashMap<String, String>();
		versionCheckMap.put("access_uid", Constant.ACCESS_UID + "");
		versionCheckMap.put("mobile_type", "2");
		versionCheckMap.put("version", JBYUtilsImpl.getInstance().getVersion(this));
		AsyncTaskAction versionCheckAction = new AsyncTaskAction("http://www.travelapp.example/05/system/ver_check.json", versionCheckMap, 1);
		versionCheckAction.execute((Void) null);
		
		// 初始化推送
        MessageManager.getInstance().initialize(this.getApplicationContext());
        
		
	}

	@Override
	protected void onDestroy()
	{
		//取消timer
		mTimer.cancel();
		
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	void UpdateHeadInfo() {
		if (Constant.ACCESS_UID != 0) {
			
			Bitmap headBitmap = null;
			if ((Constant.PROFILE_IMAGE_URL != null) &&
				 !Constant.PROFILE_IMAGE_URL.equalsIgnoreCase("")) {

				headBitmap = BitmapFactory.decodeFile(Constant.PROFILE_IMAGE_URL);

			}
			
			if (headBitmap == null) {
				headIcon.setImageBitmap(ImageHelper.getRoundedCornerBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_user_icon)));
				tripMenuBtn.setImageBitmap(ImageHelper.getRoundedCornerBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_user_icon)));
			} else {
				headIcon.setImageBitmap(ImageHelper.getRoundedCornerBitmap(headBitmap));
				tripMenuBtn.setImageBitmap(ImageHelper.getRoundedCornerBitmap(headBitmap));
			}
			
			if ("m".equals(Constant.GENDER)) {
				age.setBackgroundResource(R.drawable.tripmale);
			} else {
				age.setBackgroundResource(R.drawable.tripfemale);
			}
			
			nickName.setText(Constant.NICK_NAME);
			level.setText(Constant.LEVEL);
			age.setText(Constant.AGE);			
										
		}
	} 
	void initViews() {
		//获取屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;

		leftMenu = (SlidingMenu) findViewById(R.id.leftMenu);
		scrollView = (MenuHorizontalScrollView) findViewById(R.id.mScrollView);
		menuLayout = (LinearLayout) findViewById(R.id.menuLayout); 
		
		headIcon = (ImageView) findViewById(R.id.iv_head_icon);
		nickName = (TextView) findViewById(R.id.tv_nick_name);
		age = (TextView) findViewById(R.id.tv_age);
		level = (TextView) findViewById(R.id.tv_level);
		releaseNewTrip = (LinearLayout) findViewById(R.id.ll_release_new_trip);
		myFavorites = (LinearLayout) findViewById(R.id.ll_favorites);
		draftBox = (LinearLayout) findViewById(R.id.ll_draft_box);
		feedBack = (LinearLayout) findViewById(R.id.ll_feedback);
		appRecommend = (LinearLayout) findViewById(R.id.ll_app_recommend);
		activity = (LinearLayout) findViewById(R.id.ll_activity);
		sysSetting = (LinearLayout) findViewById(R.id.ll_sys_setting);
		
		searchtripinfo = (LinearLayout) findViewById(R.id.ll_search_tripinfo);

		releaseNewTrip.setOnClickListener(this);
		myFavorites.setOnClickListener(this);
		draftBox.setOnClickListener(this);
		feedBack.setOnClickListener(this);
		appRecommend.setOnClickListener(this);
		activity.setOnClickListener(this);
		sysSetting.setOnClickListener(this);
		
		searchtripinfo.setOnClickListener(this);

		mainPage = inflater.inflate(R.layout.wizard, null);

		
		//出行
		tripHeader = inflater.inflate(R.layout.header_trip, null);
		tripMenuBtn = (ImageView) tripHeader.findViewById(R.id.tripMenuBtn);
		tripTitle = (TextView) tripHeader.findViewById(R.id.tripTitle);
		tripLayout = (LinearLayout) tripHeader.findViewById(R.id.tripLayout);
		passLayout = (LinearLayout) tripHeader.findViewById(R.id.passLayout);
		
		passPlace = (TextView) tripHeader.findViewById(R.id.passPlace);
		
		searchinfo = (ImageButton) tripHeader.findViewById(R.id.search_info);
		classifyinfo = (ImageButton) tripHeader.findViewById(R.id.classify_info);
		
		p1 = (ImageView)tripHeader.findViewById(R.id.p1);
		p2 = (ImageView)tripHeader.findViewById(R.id.p2);
		if (Constant.ACCESS_UID == 0) {
			headIcon.setImageBitmap(ImageHelper.getRoundedCornerBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_user_icon)));
			tripMenuBtn.setImageBitmap(ImageHelper.getRoundedCornerBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_user_icon)));
			nickName.setText("随便逛逛");
		} else { //登陆状态
			JLog.d("Wizard", "Constant.PROFILE_IMAGE_URL = " + Constant.PROFILE_IMAGE_URL);
			Bitmap headBitmap = null;
			if ((Constant.PROFILE_IMAGE_URL != null) &&
				 !Constant.PROFILE_IMAGE_URL.equalsIgnoreCase("")) {

				headBitmap = BitmapFactory.decodeFile(Constant.PROFILE_IMAGE_URL);

			}
			
			if (headBitmap == null) {
				headIcon.setImageBitmap(ImageHelper.getRoundedCornerBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_user_icon)));
				tripMenuBtn.setImageBitmap(ImageHelper.getRoundedCornerBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_user_icon)));
			} else {
				headIcon.setImageBitmap(ImageHelper.getRoundedCornerBitmap(headBitmap));
				tripMenuBtn.setImageBitmap(ImageHelper.getRoundedCornerBitmap(headBitmap));
			}
			
			if ("m".equals(Constant.GENDER)) {
				age.setBackgroundResource(R.drawable.tripmale);
			} else {
				age.setBackgroundResource(R.drawable.tripfemale);
			}
			
			nickName.setText(Constant.NICK_NAME);
			level.setText(Constant.LEVEL);
			age.setText(Constant.AGE);
			
		}
		tripMenuBtn.setOnClickListener(this);
		tripLayout.setOnClickListener(this);
		passLayout.setOnClickListener(this);
		searchinfo.setOnClickListener(this);
		classifyinfo.setOnClickListener(this);

		//消息
		messageHeader = inflater.inflate(R.layout.header_message, null);
		msgMenuBtn = (Button) messageHeader.findViewById(R.id.messageMenuBtn);
		messageComment = (TextView) messageHeader.findViewById(R.id.messageComment);
		messagePrivate = (TextView) messageHeader.findViewById(R.id.messagePrivate);
		messageNotice = (TextView)messageHeader.findViewById(R.id.messageNotice);
		messageActionBtn = (Button) messageHeader.findViewById(R.id.messageActionBtn);
		
		messageCommentNew = (TextView) messageHeader.findViewById(R.id.messageCommentNew);
		messagePrivateNew = (TextView) messageHeader.findViewById(R.id.messagePrivateNew);
		messageNoticeNew = (TextView) messageHeader.findViewById(R.id.messageNoticeNew);
		messageCommentNew.setVisibility(View.GONE);
		messagePrivateNew.setVisibility(View.GONE);
		messageNoticeNew.setVisibility(View.GONE);
		
		
		messageActionBtn.setVisibility(View.INVISIBLE);
		msgMenuBtn.setOnClickListener(this);
		messageComment.setOnClickListener(this);
		messagePrivate.setOnClickListener(this);
		messageNotice.setOnClickListener(this);
		messageActionBtn.setOnClickListener(this);
		messageBottomImg = (ImageView) messageHeader.findViewById(R.id.message_bottom_img);

		//个人
		personHeader = inflater.inflate(R.layout.header_person, null);
		personMenuBtn = (Button) personHeader.findViewById(R.id.personMenuBtn);
		personActionBtn = (Button) personHeader.findViewById(R.id.personActionBtn);
		personTitle = (TextView) personHeader.findViewById(R.id.personTitle);
		personMenuBtn.setOnClickListener(this);
		personActionBtn.setOnClickListener(this);
		personTitle.setText(Constant.NICK_NAME);
		
				
		//捡人
		pickHead = inflater.inflate(R.layout.header_pick, null);
		pickset = (Button) pickHead.findViewById(R.id.pick);
		pickset.setOnClickListener(this);

		//朋友
		friendHeader = inflater.inflate(R.layout.header_friend, null);
		friendMenuBtn = (Button) friendHeader.findViewById(R.id.friendMenuBtn);
		friendFollow = (TextView) friendHeader.findViewById(R.id.friendFollow);
		friendFavorite = (TextView) friendHeader.findViewById(R.id.friendFavorite);

		friendActionBtn = (Button) friendHeader.findViewById(R.id.friendActionBtn);
		
		friendNewImg = (TextView) friendHeader.findViewById(R.id.friend_new_img);
		friendNewImg.setVisibility(View.GONE);
		
		friendMenuBtn.setOnClickListener(this);
		friendMenuBtn.setVisibility(View.INVISIBLE);
		friendFollow.setOnClickListener(this);
		friendFavorite.setOnClickListener(this);
		friendActionBtn.setOnClickListener(this);
		friendBottomImg = (ImageView) friendHeader.findViewById(R.id.friend_bottom_img);
		
		//选择用户
		selectUserHeader = inflater.inflate(R.layout.header_select_user, null);
		selectUserBackBtn = (Button) selectUserHeader.findViewById(R.id.selectUserBackBtn);
		selectUserFollow = (TextView) selectUserHeader.findViewById(R.id.selectUserFollow);
		selectUserFavorite = (TextView) selectUserHeader.findViewById(R.id.selectUserFavorite);
		selectUserActionBtn = (Button) selectUserHeader.findViewById(R.id.selectUserActionBtn);
		
		selectUserBackBtn.setOnClickListener(this);
		selectUserFollow.setOnClickListener(this);
		selectUserFavorite.setOnClickListener(this);
		selectUserBottomImg = (ImageView) selectUserHeader.findViewById(R.id.select_user_bottom_img);
		

		//获取滑块位移
		selectuser_position_one= (screenW - selectUserBackBtn.getLayoutParams().width - selectUserActionBtn.getLayoutParams().width)/2;

		
		//topbar
		topbarLayout = (RelativeLayout) mainPage.findViewById(R.id.topbarLayout);
		topbarLayout.addView(tripHeader);
		
		View leftView = new View(this);
		leftView.setBackgroundColor(Color.argb(0, 0, 0, 0));

		children = new View[] {leftView, mainPage};
		scrollView.initViews(children, new SizeCallBackForMenu(tripMenuBtn), menuLayout);
		scrollView.setMenuBtn(tripMenuBtn);
		
		//出行弹出菜单
		popMenu = new JBYPopMenu(this,
				new JBYPopMenu.WindowDismissListener() {
					public void windowDismiss() {
						p1.setBackgroundResource(R.drawable.down);
						p2.setBackgroundResource(R.drawable.down);
					}
			});
		popMenu.addItems(new String[] { "全部", "周边", "穿越" });
	
		//弹出菜单处理
		popMenu.setOnItemClickListener(popMenuItemClickListener);


		tabHost = (TabHost) mainPage.findViewById(R.id.tabhost);
		tabHost.setup(this.getLocalActivityManager());

		intent = new Intent().setClass(this, MessageActivity.class);
		spec1 = tabHost.newTabSpec(TAB1).setIndicator("").setContent(intent);
		tabHost.addTab(spec1);
		
//捡人页		
		intent = new Intent().setClass(this, Pick.class);
		spec5 = tabHost.newTabSpec(TAB5).setIndicator("").setContent(intent);
		tabHost.addTab(spec5);

		intent = new Intent().setClass(this, TripActivity.class);
		spec2 = tabHost.newTabSpec(TAB2).setIndicator("").setContent(intent);
		tabHost.addTab(spec2);

		intent = new Intent().setClass(this, PersonActivity.class);
		spec3 = tabHost.newTabSpec(TAB3).setIndicator("").setContent(intent);
		tabHost.addTab(spec3);

		intent = new Intent().setClass(this, FriendActivity.class);
		intent.putExtra("Come_from", 0);
		spec4 = tabHost.newTabSpec(TAB4).setIndicator("").setContent(intent);
		
		// 设定tab标题
		tabwidget = tabHost.getTabWidget();
		JBYUtilsImpl.getInstance().removeTabBottomLine(tabwidget);
		int count = tabwidget.getChildCount();
		for (int i = 0; i < count; i++) {
			this.updateTabWidgetLayout(i);
		}

		tabHost.setCurrentTabByTag(TAB2);
		tabHost.setOnTabChangedListener(tabChangeListener);
		tabHost.setOnClickListener(this);

		// update TripActivity
		tabHost.getTabWidget().getChildAt(2)
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(whitchinfo == 0)	{
							tripTitle.setText("全部");
							TripActivity.nextCursor = 0;
							TripActivity.placeName = "";
							TripActivity.INFO_TYPE = 1;
							((TripActivity)(TripActivity.context)).loadBegin(-1);
							tabHost.setCurrentTabByTag(Wizard.TAB2);
							
						}else if(whitchinfo == 1){
							tripTitle.setText("周边");
							TripActivity.nextCursor = 0;
							TripActivity.INFO_TYPE = 2;
							((TripActivity)(TripActivity.context)).loadBegin(-1);
							tabHost.setCurrentTabByTag(Wizard.TAB2);

						}else if(whitchinfo == 2){
							tripTitle.setText("穿越");
							TripActivity.nextCursor = 0;
							TripActivity.INFO_TYPE = 3;
							((TripActivity)(TripActivity.context)).loadBegin(-1);
							
							tabHost.setCurrentTabByTag(Wizard.TAB2);
						}
					}
				});
		

		// update PickActivity
		tabHost.getTabWidget().getChildAt(1)
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						tabHost.setCurrentTabByTag(Wizard.TAB5);
					}
				});

		// update PersonActivity
		tabHost.getTabWidget().getChildAt(3)
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						tabHost.setCurrentTabByTag(Wizard.TAB3);
						((PersonActivity)PersonActivity.context).refresh();
					}
				});

		// app step ctrl
		ElriRelApp elriRelApp = (ElriRelApp) this.getApplication();
		elriRelApp.push(this);
		
	}
	
	/**
	 * 显示全部出行信息
	 */
	public void updateAllTrip(){
		tripTitle.setText("全部");
		TripActivity.nextCursor = 0;
		TripActivity.placeName = "";
		TripActivity.INFO_TYPE = 1;
		((TripActivity)(TripActivity.context)).loadBegin(-1);
	}

	/**
	 * 更新未读状态
	 */
	public void updateNewStatus() {
		this.updateTabWidgetLayout(0);
		this.updateTabWidgetLayout(2);
		
		this.updateNewTitle();
	}

	public void updateNewTitle() {
		messageCommentNew.setVisibility(View.GONE);
		messagePrivateNew.setVisibility(View.GONE);
		messageNoticeNew.setVisibility(View.GONE);
		friendNewImg.setVisibility(View.GONE);
		
		if (Constant.UNREAD_COMMENT_COUNT > 0) {
			messageCommentNew.setVisibility(View.VISIBLE);
			messageCommentNew.setText(Constant.UNREAD_COMMENT_COUNT+"");
		}
		
		if (Constant.UNREAD_MESSAGE_COUNT > 0) {
			messagePrivateNew.setVisibility(View.VISIBLE);
			messagePrivateNew.setText(Constant.UNREAD_MESSAGE_COUNT+"");
		}
		
		if (Constant.NEW_INFORM_COUNT > 0) {
			messageNoticeNew.setVisibility(View.VISIBLE);
			messageNoticeNew.setText(Constant.NEW_INFORM_COUNT+"");
		}
		
		if (Constant.NEW_FOLLOWER_COUNT > 0) {
			friendNewImg.setVisibility(View.VISIBLE);
			friendNewImg.setText(Constant.NEW_FOLLOWER_COUNT+"");
		}
		
		int count = Constant.NEW_STATUS_COUNT;
	}
	
	
	void updateTabWidgetLayout(int index) {
		RelativeLayout rl = (RelativeLayout) tabwidget.getChildAt(index);
		View tabView = inflater.inflate(R.layout.tabview, null);
		ImageView tabImage = (ImageView) tabView.findViewById(R.id.tab_image);
		TextView tabText = (TextView) tabView.findViewById(R.id.tab_text);
		LinearLayout tabNewLl = (LinearLayout) tabView.findViewById(R.id.tab_new_layout);
		TextView tabNewCountText = (TextView) tabView.findViewById(R.id.tab_new_count);

		// 设置tab背景
		tabwidget.getChildTabViewAt(index).setBackgroundResource(
				android.R.color.transparent);

		int cur_index = tabHost.getCurrentTab(); 

		switch (index) {
		case 0:
			tabImage.setImageResource(R.drawable.tab2_bg);
			tabText.setText("消息");
			if (cur_index == 0) {
				tabView.setSelected(true);
			}
			if (Constant.UNREAD_COMMENT_COUNT > 0 || 
				Constant.UNREAD_MESSAGE_COUNT > 0 ||
				Constant.NEW_INFORM_COUNT > 0) {
				tabNewLl.setVisibility(View.VISIBLE);
				tabNewLl.setBackgroundResource(R.drawable.indicator_msg);
				tabNewCountText.setVisibility(View.VISIBLE);
				int count = Constant.UNREAD_COMMENT_COUNT + Constant.UNREAD_MESSAGE_COUNT + Constant.NEW_INFORM_COUNT;
				tabNewCountText.setText(count + "");
			} else {
				tabNewLl.setVisibility(View.INVISIBLE);
				tabNewCountText.setVisibility(View.INVISIBLE);
			}				
			break;
		case 1:
			tabImage.setImageResource(R.drawable.tab5_bg);
			tabText.setText("捡人");
			if (cur_index == 1) {
				tabView.setSelected(true);
			}
			tabNewLl.setVisibility(View.INVISIBLE);
			tabNewCountText.setVisibility(View.INVISIBLE);
			break;
		case 2:
			tabImage.setImageResource(R.drawable.tab1_bg);
			tabText.setText("结伴");
			if (cur_index == 2) {
				tabView.setSelected(true);
			}
			if (Constant.NEW_STATUS_COUNT > 0) {
				tabNewLl.setVisibility(View.VISIBLE);
				tabNewCountText.setVisibility(View.INVISIBLE);
			} else {
				tabNewLl.setVisibility(View.INVISIBLE);
				tabNewCountText.setVisibility(View.INVISIBLE);
			}			
			break;
		case 3:
			tabImage.setImageResource(R.drawable.tab3_bg);
			tabText.setText("个人");
			if (cur_index == 3) {
				tabView.setSelected(true);
			}
			tabNewLl.setVisibility(View.INVISIBLE);
			tabNewCountText.setVisibility(View.INVISIBLE);
			break;
		case 4:
			tabImage.setImageResource(R.drawable.tab4_bg);
			tabText.setText("活动");
			if (cur_index == 4) {
				tabView.setSelected(true);
			}
			
			if (Constant.NEW_FOLLOWER_COUNT > 0){
				tabNewLl.setVisibility(View.VISIBLE);
				tabNewLl.setBackgroundResource(R.drawable.indicator_msg);
				tabNewCountText.setVisibility(View.VISIBLE);
				int count = Constant.NEW_FOLLOWER_COUNT;
				tabNewCountText.setText(count+"");
			} else {
				tabNewLl.setVisibility(View.INVISIBLE);
				tabNewCountText.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}

		rl.removeAllViews();
		rl.addView(tabView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}

	
	
	public MenuHorizontalScrollView getScrollView() {
		return scrollView;
	}

	public void setScrollView(MenuHorizontalScrollView scrollView) {
		this.scrollView = scrollView;
	}

	TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
		public void onTabChanged(String tabId) {
			if (tabId.equals(TAB2)){
				topbarLayout.removeAllViews();
				topbarLayout.addView(tripHeader);
			}
			if (tabId.equals(TAB1)) {
				if (Constant.ACCESS_UID == 0) {
					JBYUtilsImpl.getInstance().initLoginDialogWindow(Wizard.this);

				} else {
					// 滑块从原位置动画回到起点
					int tmp_index = message_current_index;
					message_current_index = 0;
					initMessageBottomImg(tmp_index);
					topbarLayout.removeAllViews();
					topbarLayout.addView(messageHeader);
					
					if (Constant.UNREAD_COMMENT_COUNT > 0 ||
						Constant.UNREAD_MESSAGE_COUNT > 0 ||
						Constant.NEW_INFORM_COUNT > 0) {
							((MessageActivity)MessageActivity.context).refreshList();
					}
				}
					
			}
			
		    if (tabId.equals(TAB3)) {
    			if (Constant.ACCESS_UID == 0) {
        				JBYUtilsImpl.getInstance().initLoginDialogWindow(Wizard.this);

    			} else {
    				topbarLayout.removeAllViews();
    				topbarLayout.addView(personHeader);
    			}
			}
			
		    if (tabId.equals(TAB4)) {
				if (Constant.ACCESS_UID == 0) {
						JBYUtilsImpl.getInstance().initLoginDialogWindow(Wizard.this);

				} else {
					topbarLayout.removeAllViews();
					topbarLayout.addView(friendHeader);
					if (Constant.NEW_FOLLOWER_COUNT > 0) {
							((FriendActivity)FriendActivity.context).refreshList();
					}
				}
			}
			
			if (tabId.equals(TAB5)) {
				if (Constant.ACCESS_UID == 0) {
					JBYUtilsImpl.getInstance().initLoginDialogWindow(Wizard.this);
	               
				} else {
					topbarLayout.removeAllViews();
					topbarLayout.addView(pickHead);
				}
			}
			
		}
	};

	public void selectMessageHeader() {
		message_current_index = 0;
		initMessageBottomImg(1);
		topbarLayout.removeAllViews();
		topbarLayout.addView(messageHeader);
	}
	
	/**
	 * 处理顶部请求
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.friendMenuBtn:
			scrollView.clickMenuBtn();
			break;
		case R.id.friendActionBtn:
			((FriendActivity) FriendActivity.context).searchTripUsers();
			break;
		case R.id.friendFollow:
			initFriendBottomImg(0);
			((FriendActivity) FriendActivity.context).clickFriendShipBtn();
			break;
		case R.id.friendFavorite:
			initFriendBottomImg(1);
			((FriendActivity) FriendActivity.context).clickFavoritesBtn();
			break;

		case R.id.messageMenuBtn:
			scrollView.clickMenuBtn();
			break;
		case R.id.messageActionBtn:
			selectUserHeader();
			((MessageActivity) MessageActivity.context).clickMessageButton();
			break;
		case R.id.messageComment:
			initMessageBottomImg(0);
			((MessageActivity) MessageActivity.context).commentUsersListView.setVisibility(View.VISIBLE);
			((MessageActivity) MessageActivity.context).messageUsersListView.setVisibility(View.GONE);
			((MessageActivity) MessageActivity.context).informListView.setVisibility(View.GONE);
			messageActionBtn.setVisibility(View.INVISIBLE);
			((MessageActivity) MessageActivity.context).initCommentUsersList();
			break;
		case R.id.messagePrivate:
			initMessageBottomImg(1);
			 ((MessageActivity)MessageActivity.context).commentUsersListView.setVisibility(View.GONE);
			 ((MessageActivity)MessageActivity.context).messageUsersListView.setVisibility(View.VISIBLE);
			 ((MessageActivity)MessageActivity.context).informListView.setVisibility(View.GONE);
			 messageActionBtn.setVisibility(View.VISIBLE);
			 ((MessageActivity)MessageActivity.context).initMessageUsersList();
			break;
		case R.id.messageNotice:
			initMessageBottomImg(2);
			 ((MessageActivity)MessageActivity.context).commentUsersListView.setVisibility(View.GONE);
			 ((MessageActivity)MessageActivity.context).messageUsersListView.setVisibility(View.GONE);
			 ((MessageActivity)MessageActivity.context).informListView.setVisibility(View.VISIBLE);
			 messageActionBtn.setVisibility(View.INVISIBLE);
			( (MessageActivity) MessageActivity.context ).initNoticesList();
			 
			break;

		case R.id.personMenuBtn:
			scrollView.clickMenuBtn();
			break;
		case R.id.personActionBtn:
			if (PersonActivity.i % 2 == 0) {
				PersonActivity.i++;
				personActionBtn.setText(R.string.save);
				((PersonActivity) PersonActivity.context).personListView
						.setVisibility(View.GONE);
				((PersonActivity) PersonActivity.context).modifyLayout
						.setVisibility(View.VISIBLE);
				((PersonActivity) PersonActivity.context).loadmodifyAlum();
			} else {
				PersonActivity.i++;
				personActionBtn.setText(R.string.edit);
				((PersonActivity) PersonActivity.context).personListView
						.setVisibility(View.VISIBLE);
				((PersonActivity) PersonActivity.context).modifyLayout
						.setVisibility(View.GONE);
				((PersonActivity) PersonActivity.context).updateLoadUserInfo();
			}
			break;
		case R.id.pick:
			startActivity(new Intent(Wizard.this, PickSet.class));
			break;
			
		case R.id.selectUserBackBtn:
			selectuser_current_index = 0;
			selectMessageHeader();
			 ((MessageActivity)MessageActivity.context).clickBackButton();
			break;
		case R.id.selectUserFollow:
			initSelectUserBottomImg(0);
			 ( (MessageActivity) MessageActivity.context ).initFollowUserList();
			break;
		case R.id.selectUserFavorite:
			initSelectUserBottomImg(1);
			 ( (MessageActivity) MessageActivity.context ).initFavoriteUserList();
			break;
		case R.id.tripMenuBtn:
			leftMenu.toggle();
			break;

		case R.id.tripLayout:
			p1.setBackgroundResource(R.drawable.up);
			p2.setBackgroundResource(R.drawable.up);
			popMenu.showAsDropDown(view);
			break;
		case R.id.passLayout:
			p1.setBackgroundResource(R.drawable.up);
			p2.setBackgroundResource(R.drawable.up);
			popMenu.showAsDropDown(view);
			break;
		case R.id.search_info:
			startActivity(new Intent(Wizard.this, SearchTripInfoInput.class));
			break;
		case R.id.classify_info:
			startActivity(new Intent(Wizard.this, TripInfoClassify.class));
			break;


		 case R.id.ll_release_new_trip:
			 if(Constant.ACCESS_UID==0){
				 JBYUtilsImpl.getInstance().initLoginDialogWindow(Wizard.this);
			 }else {
				 startActivity(new Intent(Wizard.this, PublishTripInfo.class));
			 }
			 break;
		 case R.id.ll_search_tripinfo:
			 startActivity(new Intent(Wizard.this, SearchTripInfoInput.class));
			 break;
		 case R.id.ll_favorites:
			 if(Constant.ACCESS_UID==0){
				 JBYUtilsImpl.getInstance().initLoginDialogWindow(Wizard.this);
			 }else {
				 startActivity(new Intent(Wizard.this, FavoriteBox.class));
			 }
			 break;
		 case R.id.ll_draft_box:
			 if(Constant.ACCESS_UID==0){
				 JBYUtilsImpl.getInstance().initLoginDialogWindow(Wizard.this);
			 }else {
				 startActivity(new Intent(Wizard.this, DraftBox.class));
			 }
			 break;
		 case R.id.ll_app_recommend:
			 startActivity(new Intent(Wizard.this, RecommendApps.class));
			 break;
		 case R.id.ll_activity:{
			Intent intent = new Intent(this, WebViewPage.class);
			intent.putExtra("linkUrl", "http://www.travelapp.example/huodong.html");
			startActivity(intent);
			break;
		 }
		 case R.id.ll_feedback:
			 if(Constant.ACCESS_UID==0){
				 JBYUtilsImpl.getInstance().initLoginDialogWindow(Wizard.this);
			 }else {
				 Intent intent_mess = new Intent ( this, SendMessage.class);
				 intent_mess.putExtra("uid", 29);
				 intent_mess.putExtra("nick_name", "结伴游意见反馈");
				 intent_mess.putExtra("photo", "");
				 startActivity(intent_mess);
			 }
			 break;
		 case R.id.ll_sys_setting:
			 startActivity(new Intent(Wizard.this, SystemSetting.class));
			 break;
		
		}

}

	public void selectUserHeader(){
		topbarLayout.removeAllViews();
		topbarLayout.addView(selectUserHeader);
	}
	/**
	 * 初始化消息底部滑块
	 */
	private void initMessageBottomImg(int index) {
		
		Animation animation = null;

		message_position_one = (screenW - msgMenuBtn.getLayoutParams().width - messageActionBtn
				.getLayoutParams().width) / 3;
		message_position_two = message_position_one * 2;
		switch (index) {
		case 0:
			// 滑块到最左边
			if (message_current_index == 1) {
				animation = new TranslateAnimation(message_position_one, 0, 0,
						0);
			} else if (message_current_index == 2) {
				animation = new TranslateAnimation(message_position_two, 0, 0,
						0);
			}
			message_current_index = index;
			break;
		case 1:
			// 滑块到中间
			if (message_current_index == 0) {
				animation = new TranslateAnimation(0, message_position_one, 0,
						0);
			} else if (message_current_index == 2) {
				animation = new TranslateAnimation(message_position_two,
						message_position_one, 0, 0);
			}
			message_current_index = index;
			break;
		case 2:
			// 滑块到最右边
			if (message_current_index == 0) {
				animation = new TranslateAnimation(0, message_position_two, 0,
						0);
			} else if (message_current_index == 1) {
				animation = new TranslateAnimation(message_position_one,
						message_position_two, 0, 0);
			}
			message_current_index = index;
			break;
		default:
			break;

		}
		if (animation != null) {
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(200);
			messageBottomImg.startAnimation(animation);
		}
	}
	
	/**
	 * 初始化选择用户底部滑块
	 */
	private void initSelectUserBottomImg(int index) {
		
		Animation animation = null;

		switch (index) {
		case 0:
			// 滑块到最左边
			if (selectuser_current_index == 1) {
				animation = new TranslateAnimation(selectuser_position_one, 0, 0,
						0);
			} 
			selectuser_current_index = index;
			break;
		case 1:
			// 滑块到最右边
			if (selectuser_current_index == 0) {
				animation = new TranslateAnimation(0, selectuser_position_one, 0,
						0);
			} 
			selectuser_current_index = index;
			break;
		default:
			break;

		}
		if (animation != null) {
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(200);
			selectUserBottomImg.startAnimation(animation);
		}
	}
	
	/**
	 * 朋友
	 * @param index
	 */
	private void initFriendBottomImg(int index) {
		Animation animation = null;
		friend_position_one = (screenW - friendMenuBtn.getLayoutParams().width - friendActionBtn
				.getLayoutParams().width) / 2;
		
		switch (index) {
		case 0:
			if (friend_current_index == 1)
				animation = new TranslateAnimation(friend_position_one, 0, 0, 0);

			friend_current_index = index;
			break;
		case 1:
			if (friend_current_index == 0)
				animation = new TranslateAnimation(0, friend_position_one, 0, 0);
			friend_current_index = index;									
			break;
		default:
			break;
		}

		if (animation != null) {
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(200);
			friendBottomImg.startAnimation(animation);
		}
	}

	public void updateRightBtn() {
		if (PersonActivity.i % 2 == 1) {
			personActionBtn.setText(R.string.save);
			((PersonActivity) PersonActivity.context).personListView
					.setVisibility(View.GONE);
			((PersonActivity) PersonActivity.context).modifyLayout
					.setVisibility(View.VISIBLE);
			((PersonActivity) PersonActivity.context).initPersonData();
		} else {
			personActionBtn.setText(R.string.edit);
			((PersonActivity) PersonActivity.context).personListView
					.setVisibility(View.VISIBLE);
			((PersonActivity) PersonActivity.context).modifyLayout
					.setVisibility(View.GONE);
		}
	}

	public void Jump2FriendTab( int tab_index ) {
		tabHost.setCurrentTabByTag(Wizard.TAB4);
		if ( tab_index == 0 ) {
			initFriendBottomImg(0);
			Intent intent = new Intent().setClass(this, FriendActivity.class);
			intent.putExtra("Come_from", 1);
			intent.putExtra("Tab_index", 0);
			startActivity(intent);
		} else {
			initFriendBottomImg(1);
			Intent intent = new Intent().setClass(this, FriendActivity.class);
			intent.putExtra("Come_from", 1);
			intent.putExtra("Tab_index", 1);
			startActivity(intent);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		
//		life cycle
		ElriRelApp elriRelApp = (ElriRelApp)this.getApplication();
		elriRelApp.remove(this);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        if ( keyCode == KeyEvent.KEYCODE_BACK) {
        	finish();
        	b = true;
        } else {
        	b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

	AdapterView.OnItemClickListener popMenuItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 点击处理事件
			switch (position) {
			case 0:// 所有出行info
				whitchinfo = 0;
				tripLayout.setVisibility(View.VISIBLE);
				passLayout.setVisibility(View.GONE);
				if(TripActivity.INFO_TYPE != 1) {
				tripTitle.setText("全部");
				TripActivity.nextCursor = 0;
				TripActivity.placeName = "";
				TripActivity.INFO_TYPE = 1;
				((TripActivity)(TripActivity.context)).loadBegin(-1);
				}
							
				break;
			case 1:// 周边出行info
				whitchinfo = 1;
				tripLayout.setVisibility(View.VISIBLE);
				passLayout.setVisibility(View.GONE);
				
				if(TripActivity.INFO_TYPE != 2) {
				tripTitle.setText("周边");
				TripActivity.nextCursor = 0;
				
				String currentCity = new JBYPreferenceWrapper(Wizard.context, "location_info").getPreferenceStringValue("location_city", null);
				if ((currentCity == null) || "".equals(currentCity)) {
					
					AlertDialog.Builder builder = new AlertDialog.Builder(Wizard.context);
					builder.setTitle("提示");
					builder.setMessage("定位失败");
					
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
					
					builder.create().show();
				} else {
					TripActivity.placeName = currentCity;
					TripActivity.INFO_TYPE = 2;
					((TripActivity)(TripActivity.context)).loadBegin(-1);
				}
				}
				break;
			case 2:
				whitchinfo = 2;
				tripLayout.setVisibility(View.GONE);
				passLayout.setVisibility(View.VISIBLE);
				final DialogWheelCity dia =new DialogWheelCity(
						Wizard.context,
						new DialogWheelCity.CitySelectorCallbackk() {

							@Override
							public void onProvinceItemChanged(String province, String city) {
								passPlace.setText(province+","+city);
							}

							@Override
							public void onCityItemChanged(String province, String city) {
								passPlace.setText(province+","+city);
							}
			});
		View v = null;
		dia.setView(dia.init(v));
		dia.setTitle("城市选择");

		dia.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				final String getresult = dia.getcity();
				passPlace.setText(getresult);
				TripActivity.INFO_TYPE = 3;
				TripActivity.placeName = dia.get();
				TripActivity.nextCursor = 0;
				((TripActivity)(TripActivity.context)).loadBegin(-1);
			}
		});
		dia.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		dia.show();
				
				break;
			default:
				break;
			}
			popMenu.dismiss();
		}
	};

	void showTooltipWindow(String message) {
		Toast toast = Toast.makeText(Wizard.context, message, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	
	public int checkVersion(SysVersionCheckEntity versionInfo) {
    	
    	String ArrayOldVer = null;

		PackageManager manager = getPackageManager();    
	    String packageName = getPackageName();
	    
	    try {
	        PackageInfo info = manager.getPackageInfo(packageName, 0);
	        ArrayOldVer = info.versionName + "";
	    } catch (PackageManager.NameNotFoundException e) {
	    	JLog.d("getVersionName", e.toString());
	    }
	    JLog.d("checkversion", "ArrayOldVer="+ArrayOldVer);
    	JLog.d("checkversion", "getUpdate_type="+versionInfo.getUpdate_type());
    	JLog.d("checkversion", "getUpdate_url="+versionInfo.getUpdate_url());
    	
    	return versionInfo.getUpdate_type();
    }

    public void systemDeviceUpdate(String clientid) {
    	if ( clientid != null && clientid.length() > 0 ) {
    	
    		Constant.DEVICE_TOKEN = clientid;
    	
    		Map<String, String> map = new HashMap<String, String>();
	        map.put("access_uid", Constant.ACCESS_UID + "");
	        map.put("device_category", "2");
	        map.put("device_token", clientid);
	
	        AsyncTaskAction devicUpdateAction = new AsyncTaskAction(
							"http://www.travelapp.example/05/system/android/device_update.json", map,
							2);
	        devicUpdateAction.execute((Void) null);
    	}
    }
    
    class AsyncTaskAction extends AsyncTask<Void, String, String> {
    	
    	Map<String, String> map;
    	String url;
    	int type;
    	
    	public AsyncTaskAction(String url, Map<String, String> map, int type) {
    		this.map = map;
    		this.url = url;
    		this.type = type;
    	}
    	
    	@Override
    	protected String doInBackground(Void... args) {
    		
    		String result = null;
    		
    		// 0 更新用户状态, 1 检查版本, 2 更新设备
    		switch(this.type) {
    	      case 0:
    	    	  result = JBYUtilsImpl.getInstance().getUserStatusUpdate(this.url, this.map);
    	    	  break;
    	      case 1:
    	    	  result = JBYUtilsImpl.getInstance().systemVersionCheck(this.url, this.map);
    	    	  break;
    	      case 2:
    	    	  result = JBYUtilsImpl.getInstance().systemDeviceUpdate(this.url, this.map);
    	    	  break;
    	      default:
    	    	  break;
    		}
    		Log.v("tbp", "json="+result);
    		return result;
    		
    	}
    	
    	@Override
    	protected void onPostExecute(String result) {
            super.onPostExecute(result);
            
            switch(this.type) {
            	  case 0:
            	  {
					UserStatusUpdateEntity statusUpdateEntity = null;
					try{
						Gson gson = new Gson();
						statusUpdateEntity = gson.fromJson(result,
								UserStatusUpdateEntity.class);
					} catch (Exception e) {
						this.cancel(true);
					}
					if (statusUpdateEntity != null) {
						if (statusUpdateEntity.getError_code() != 0) {
							showTooltipWindow(statusUpdateEntity.getError_text());
							this.cancel(true);
						} else {
							Constant.UNREAD_COMMENT_COUNT = statusUpdateEntity.getUnread_comment_count();
							Constant.UNREAD_MESSAGE_COUNT = statusUpdateEntity.getUnread_message_count();
							Constant.NEW_FOLLOWER_COUNT = statusUpdateEntity.getNew_follower_count();
							Constant.NEW_INFORM_COUNT = statusUpdateEntity.getNew_inform_count();
							Constant.NEW_STATUS_COUNT = statusUpdateEntity.getNew_status_count();
							updateNewStatus();
						}
					} else {
						showTooltipWindow("获取通知数据失败, 请检查网络！");
						this.cancel(true);
					}
					
	            	break;
            	  }
            	  case 1:
            	  {
					SysVersionCheckEntity versionInfo = null;
					try{
						Gson gson = new Gson();
						versionInfo = gson.fromJson(result,
								SysVersionCheckEntity.class);
					} catch (Exception e) {
						this.cancel(true);
					}
					if (versionInfo != null) {
						if (versionInfo.getError_code() != 0) {
							showTooltipWindow(versionInfo.getError_text());
							this.cancel(true);
						} else {
							switch (checkVersion(versionInfo)) {
							case 0:
								JLog.d("Wizard", "^^^no update version, do nothing!");
								break;
	
							case 1: {
								JLog.d("Wizard", "^^^new version, option update!");
								if (versionInfo.getUpdate_url() != null) {
									
									final String app_url = versionInfo.getUpdate_url();
									
									AlertDialog.Builder builder = new AlertDialog.Builder(Wizard.this);
									builder.setTitle(versionInfo.getUpdate_message());
									builder.setMessage(versionInfo.getUpdate_content());
									
									builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app_url));
											startActivity(intent);
										}
									});
									
									
									builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											
										}
									});
									
									builder.create().show();
									
	
								}
								break;
							}
	
							case 2: {
								JLog.d("Wizard", "^^^new version, must be updated!");
								if (versionInfo.getUpdate_url() != null) {
									final String app_url = versionInfo.getUpdate_url();
									
									AlertDialog.Builder builder = new AlertDialog.Builder(Wizard.this);
									builder.setTitle(versionInfo.getUpdate_message());
									builder.setMessage(versionInfo.getUpdate_content());
									
									builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app_url));
											startActivity(intent);
											stopService(new Intent(Wizard.this, TripServices.class));
											int pid = android.os.Process.myPid();
											android.os.Process.killProcess(pid);
										}
									});
									
									builder.create().show();
								}
								break;
							}
							default:
								break;
							}
	
						}
					} else {
						showTooltipWindow("获取版本信息失败, 请检查网络！");
						this.cancel(true);
					}
					break;
            	  }
            	  case 2:
            		  if ( result != null ) {
            			  try {
            				  JSONObject jso = new JSONObject( result ); 
            				  if ( jso.getInt("error_code") == 0 ) {
            					  JLog.d("Wizard", "update clientid success!");
            				  } else {
            					  JLog.d("Wizard", "update clientid fail!");
            				  }
            			  } catch (JSONException e) {
            				  e.printStackTrace();
            			  }
            		  }
            		  break;
            	  default:
            		  break;
            }
        }
    	
    	@Override
    	protected void onCancelled() {
            super.onCancelled();
        }
    	
   }
}
