/*
 * Builds the screen where a user composes and publishes a trip-companion post: a title, body text
 * limited to num characters, a start date, a place read from the "location_info" preferences, an
 * optional photo and a row of chosen members. A view flipper holds the form (page 0) and a user
 * picker (page 1), and currentPage, the flipper child and the top bar header are always switched
 * together. Picking a user adds a UidBean to uidList and starts a GetHttpImageAction that appends
 * an avatar to listBitmap. Publishing copies the form into infoEntity and runs
 * PublishTripTaskAction, while leaving with text offers to save a row through DraftBoxDBManager. A
 * draft passed in as "draft_info" pre-fills the form and is deleted after it is published.
 */
package com.elrirel.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elrirel.database.DraftBoxDBManager;
import com.elrirel.entity.AlbumEntity;
import com.elrirel.entity.AttentionUserEntity;
import com.elrirel.entity.AttentionUserEntity_P;
import com.elrirel.entity.PublishTripInfoEntity;
import com.elrirel.main.adapter.HorizontalListAdapter;
import com.elrirel.main.adapter.SelectUserListAdapter;
import com.elrirel.utils.Constant;
import com.elrirel.utils.JBYPreferenceWrapper;
import com.elrirel.utils.JBYUtilsImpl;
import com.elrirel.widget.HorizontalListView;
import com.elrirel.widget.JBYListView;
import com.elrirel.widget.JBYPopupWindow;
import com.elrirel.widget.JBYViewFlipper;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*******************************************
 * 功能描述： 发布结伴信息界面集合类
 ******************************************/
public class PublishTripInfo extends BaseActivity implements View.OnClickListener{
	/**
	 * Static handle to the running screen, set in onCreate before initViews because the preference
	 * wrapper there is built from it.
	 */
	public static Context context;
	/**
	 * The date dialog id and the camera request code are both 1, but one goes to showDialog and
	 * the other to startActivityForResult, so they never meet in the same switch.
	 */
	private static final int DATE_PICKER_ID1 = 1;		//起始日期的DatePicker
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 裁剪结果
	private InputMethodManager imm = null;
	/**
	 * 0 while the form page is shown, 1 while the user picker is shown; onKeyDown reads it to
	 * decide what the back key does.
	 */
	private static int currentPage = 0;
	private RelativeLayout publishTripInfoLayout;
	private EditText publishTitle;
	private TextView publishTime;
	private EditText publishContent;
	private TextView publishContentNum;
	private Button publishLocationButton;
	private ImageView publishAddMember;
	private ImageView publishLocationImage;
	private ImageView publishAddPhoto;
	private ImageView publishPhotoImage;
	private JBYViewFlipper publishViewFlipper;
	//自定义的添加图片dialog
	private JBYPopupWindow addPhotoPopupWindow;
	//结伴成员列表
	private HorizontalListView memberListView;
	/**
	 * Draws listBitmap; an avatar's position in listBitmap is used as the index of the matching
	 * UidBean when a member is tapped for removal.
	 */
	private HorizontalListAdapter memberListAdapter = null;
	//条目图像数据
	private List<AlbumEntity> listBitmap = new ArrayList<AlbumEntity>();
	//选择好友页面的listview及适配器
	private JBYListView selectFollowListView;
	private JBYListView selectFavoriteListView;
	private SelectUserListAdapter followAdapter;
	private SelectUserListAdapter favoriteAdapter;
	/**
	 * Backing lists of the two picker adapters; an empty list is what makes a tab tap start a
	 * first load instead of only switching visibility.
	 */
	private List<AttentionUserEntity> followListData = new ArrayList<AttentionUserEntity>();
	private List<AttentionUserEntity> favoriteListData = new ArrayList<AttentionUserEntity>();
	private LayoutInflater inflater;
	private View headView;
	private RelativeLayout topbarLayout;
	private TextView headModelTitle;
	private Button headModelLeftBtn;
	private Button headModelRightBtn;
	private View selectUserHeader;
	private Button selectUserBackBtn;
	private TextView selectUserFollow;
	private TextView selectUserFavorite;
	private Button selectUserActionBtn;
	private ImageView selectUserBottomImg;
	
	/**
	 * Starts at 0, the follow tab; initSelectUserBottomImg only animates when this changes between
	 * 0 and 1.
	 */
	private int selectuser_current_index;// 当前页卡编号
	/**
	 * Horizontal pixel distance the tab indicator slides, computed in initViews from the screen
	 * width.
	 */
	private int selectuser_position_one;// 页卡1 -> 页卡2 偏移量

	/**
	 * Paging cursors sent as next_cursor; a refresh sets them to 0 and each non-empty response
	 * stores the server's next value. They are static, so onCreate zeroes them.
	 */
	private static int favoriteNextCursor = 0;
	private static int followNextCursor = 0;
	//位置、日期及图片等发布信息
	private static String xLat = null;
	private static String xLong = null;
	private static String placeName = null;
	private static String publishDate = null;
	private static String imageUrl = null;
	/**
	 * One file receives both the camera output and the crop output; its name is fixed when
	 * onCreate runs, so later photos overwrite it.
	 */
	private File tempFile = null;
	//结伴信息实体类
	private PublishTripInfoEntity infoEntity = null;
	/**
	 * True when the screen was opened with a draft; it selects update over insert when saving,
	 * skips the Wizard tab switch on the back key and triggers the draft delete after publishing.
	 */
	private static boolean fromDraftBox = false;
	//位置信息的偏好设置
	private JBYPreferenceWrapper wrapper = null;
	//存放成员Id和头像Url的列表
	private List<UidBean> uidList = new ArrayList<UidBean>();
	//草稿箱需要删除的Id及相关头像
	private String deleteDraftBoxId = null;
	/**
	 * Member ids of the opened draft, used after a successful publish to delete their stored
	 * avatar rows.
	 */
	private List<String> deleteUidPhotos = null;
	//完善结伴信息界面的初始化日期
	private int year_num = Calendar.getInstance().get(Calendar.YEAR);
	private int month_num = Calendar.getInstance().get(Calendar.MONTH) + 1;
	private int day_num = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	/**
	 * Body character limit; the counter shows num minus the current length.
	 */
	private int num = 300;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order below matters: context must be set before initViews builds the preference
		// wrapper, and the views must exist before initPublishValues fills them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_trip_info);
		context = PublishTripInfo.this;
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		infoEntity = (PublishTripInfoEntity) getIntent().getSerializableExtra("draft_info");
		// Joins the external storage root with the cache folder; the file itself is only written
		// by the camera or crop activity.
		tempFile = new File(Environment.getExternalStorageDirectory() + "/ElriRel//imagecache/", getPhotoFileName());
		// Both cursors are static and may still hold values from an earlier visit, so every new
		// screen starts paging from 0.
		followNextCursor = 0;
		favoriteNextCursor = 0;
		initViews();
		if (infoEntity != null) {
			fromDraftBox = true;
			deleteDraftBoxId = infoEntity.getId();
			deleteUidPhotos = infoEntity.getUids();
			initPublishValues();
		}else {
			fromDraftBox = false;
			// imageUrl is static, so a new post clears any photo path left by an earlier screen.
			imageUrl = null;
		}
		//自定义的添加图片弹出框
		addPhotoPopupWindow = new JBYPopupWindow(this, publishTripInfoLayout, new JBYPopupWindow.WindowCallback() {
			@Override
			public void thirdButtonPressed() {
				imageUrl = null;
				publishPhotoImage.setVisibility(View.GONE);
			}
			@Override
			public void secondButtonPressed() {
				takePhoneFromAlbum(PHOTO_REQUEST_GALLERY);
			}
			@Override
			public void firstButtonPressed() {
				takePhoneFromCamera(PHOTO_REQUEST_TAKEPHOTO);
			}

			@Override
			public void cancelPressed() {
			}
		});
		addPhotoPopupWindow.setFirstButtonText("拍照");
		addPhotoPopupWindow.setSecondButtonText("从现有相片中选择");
		addPhotoPopupWindow.setCancelButtonText("取消");
	}

	/**
	 * 设置草稿箱中选中项初始化的值
	 */
	void initPublishValues(){
		publishTitle.setText(infoEntity.getTitle());
		// start_day is stored as yyyyMMdd, the format formatDate parses.
		publishTime.setText(formatDate(infoEntity.getStart_day()));
		publishDate = infoEntity.getStart_day();
		publishContent.setText(infoEntity.getText());
		imageUrl = infoEntity.getImage();
		placeName = infoEntity.getPlace_name();
		if (!TextUtils.isEmpty(placeName)) {
			publishLocationButton.setText(placeName);
		} else {
			// A draft saved without a place hides the location button instead of showing the
			// fallback label.
			publishLocationButton.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(infoEntity.getImage())) {
			publishPhotoImage.setVisibility(View.VISIBLE);
			// Unlike the crop result in onActivityResult, the draft image is decoded at full size.
			Bitmap bitmap = BitmapFactory.decodeFile(infoEntity.getImage());
			publishPhotoImage.setImageBitmap(bitmap);
		}
		// Restores the remaining count, for example 120 saved characters leave 300 - 120 = 180.
		if (infoEntity.getText().length() > 0) {
			publishContentNum.setText(String.valueOf(num - infoEntity.getText().length()));
		}
		List<String> uids = infoEntity.getUids();
		DraftBoxDBManager dbManager = new DraftBoxDBManager(PublishTripInfo.this);
		dbManager.open();
		// getUids() must return a list here; an empty list adds no members. Each id is added to
		// uidList at once, while its avatar joins listBitmap only when the download finishes.
		for (String uid : uids) {
			String photoUrl = dbManager.getImageUrlFromUid(uid);
			uidList.add(new UidBean(uid, photoUrl));
			GetHttpImageAction getImageAction = new GetHttpImageAction(photoUrl);
			getImageAction.execute((Void) null);
		}
		dbManager.close();
	}
	
	/**
	 * 响应Activity的启动事件，初始化常用的一些View
	 */
	void initViews(){
		// Screen width is only needed for the tab indicator offset computed further down.
		DisplayMetrics dm = new DisplayMetrics();     
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		
		String province = null;
		String city = null;
		wrapper = new JBYPreferenceWrapper(context,
				"location_info");
		province = wrapper.getPreferenceStringValue("location_province", null);
		city = wrapper.getPreferenceStringValue("location_city", null);
		// The place is set only when both values are stored, for example "Zhejiang" and "Hangzhou"
		// give "Zhejiang, Hangzhou"; otherwise placeName keeps whatever it held.
		if (province != null && city != null) {
			placeName = province + ", " + city;
		}
		publishDate = getYYYYMMDD();
		publishViewFlipper = (JBYViewFlipper) this.findViewById(R.id.publishViewFlipper);
		selectFollowListView = (JBYListView) this.findViewById(R.id.selectFollowListView);
		// Pull loading starts enabled on both lists; the fetch tasks turn it off when a response
		// is missing, fails or has no users.
		selectFollowListView.setPullLoadEnable(true);
		selectFollowListView.setPullRefreshEnable(true);
		selectFavoriteListView = (JBYListView) this.findViewById(R.id.selectFavoriteListView);
		selectFavoriteListView.setPullLoadEnable(true);
		selectFavoriteListView.setPullRefreshEnable(true);
		// Refresh resets the cursor and uses action type 1, which replaces the list; load more
		// sends the current cursor with type 2, which appends.
		selectFollowListView.setXListViewListener(new JBYListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				followNextCursor = 0;
				Map<String,String> map = new HashMap<String, String>();
				map.put("access_uid", String.valueOf(Constant.ACCESS_UID));
				map.put("next_cursor", String.valueOf(followNextCursor));
				GetFollowTaskAction getFollowAction = new GetFollowTaskAction("http://www.travelmate.example/05/friendships/following.json",map,1);
				getFollowAction.execute((Void) null);
			}
			@Override
			public void onLoadMore() {
				Map<String,String> map = new HashMap<String, String>();
				map.put("access_uid", String.valueOf(Constant.ACCESS_UID));
				map.put("next_cursor", String.valueOf(followNextCursor));
				GetFollowTaskAction getFollowAction = new GetFollowTaskAction("http://www.travelmate.example/05/friendships/following.json",map,2);
				getFollowAction.execute((Void) null);
			}
		});
		selectFavoriteListView.setXListViewListener(new JBYListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				favoriteNextCursor = 0;
				Map<String,String> map = new HashMap<String, String>();
				map.put("access_uid", String.valueOf(Constant.ACCESS_UID));
				// The follower request also sends uid, set to the same account id as access_uid.
				map.put("uid", String.valueOf(Constant.ACCESS_UID));
				map.put("next_cursor", String.valueOf(favoriteNextCursor));
				GetFavoriteTaskAction getFavoriteAction = new GetFavoriteTaskAction("http://www.travelmate.example/05/friendships/followers.json",map,1);
				getFavoriteAction.execute((Void) null);
			}
			@Override
			public void onLoadMore() {
				Map<String,String> map = new HashMap<String, String>();
				map.put("access_uid", String.valueOf(Constant.ACCESS_UID));
				map.put("uid", String.valueOf(Constant.ACCESS_UID));
				map.put("next_cursor", String.valueOf(favoriteNextCursor));
				GetFavoriteTaskAction getFavoriteAction = new GetFavoriteTaskAction("http://www.travelmate.example/05/friendships/followers.json",map,2);
				getFavoriteAction.execute((Void) null);
			}
		});
		// Both lists share one listener; it reads the item through the tapped list, so the same
		// code serves either tab.
		selectFollowListView.setOnItemClickListener(selectListClickListener);
		selectFavoriteListView.setOnItemClickListener(selectListClickListener);
		followAdapter = new SelectUserListAdapter(PublishTripInfo.this, followListData);
		selectFollowListView.setAdapter(followAdapter);
		favoriteAdapter = new SelectUserListAdapter(PublishTripInfo.this, favoriteListData);
		selectFavoriteListView.setAdapter(favoriteAdapter);
		inflater = LayoutInflater.from(this);
		// The form header is placed in the top bar now; changedHeaderView later swaps it with
		// selectUserHeader.
		headView = inflater.inflate(R.layout.header_model, null);
		topbarLayout = (RelativeLayout) findViewById(R.id.topbarLayout);
		topbarLayout.addView(headView);
		headModelTitle = (TextView)headView.findViewById(R.id.headModelTitle);
		headModelTitle.setText("发布结伴信息");
		headModelLeftBtn = (Button)headView.findViewById(R.id.headModelLeftBtn);
		headModelLeftBtn.setBackgroundResource(R.drawable.back_bg);
		// Both title bar buttons use backListener1, which tells them apart by view id.
		headModelLeftBtn.setOnClickListener(backListener1);
		headModelRightBtn =(Button)headView.findViewById(R.id.headModelRightBtn);
		headModelRightBtn.setText(R.string.publish);
		headModelRightBtn.setVisibility(View.VISIBLE);
		headModelRightBtn.setOnClickListener(backListener1);
		
		selectUserHeader = inflater.inflate(R.layout.header_select_user, null);
		selectUserBackBtn = (Button)selectUserHeader.findViewById(R.id.selectUserBackBtn);
		selectUserFollow = (TextView)selectUserHeader.findViewById(R.id.selectUserFollow);
		selectUserFavorite = (TextView)selectUserHeader.findViewById(R.id.selectUserFavorite);
		selectUserActionBtn = (Button)selectUserHeader.findViewById(R.id.selectUserActionBtn);
		selectUserBottomImg = (ImageView)selectUserHeader.findViewById(R.id.select_user_bottom_img);
		// Half of the width left between the two side buttons, for example (720 - 100 - 100) / 2 =
		// 260 pixels.
		selectuser_position_one = (screenW - selectUserBackBtn.getLayoutParams().width - selectUserActionBtn.getLayoutParams().width)/2;
		selectUserBackBtn.setOnClickListener(backListener2);
		selectUserFollow.setOnClickListener(backListener2);
		selectUserFavorite.setOnClickListener(backListener2);
				
		publishTripInfoLayout = (RelativeLayout) this.findViewById(R.id.publishTripInfoLayout);
		publishTitle = (EditText) this.findViewById(R.id.publish_title);
		publishTime = (TextView) this.findViewById(R.id.publish_time);
		publishContent = (EditText) this.findViewById(R.id.publish_content);
		publishContentNum = (TextView) this.findViewById(R.id.publish_distance);
		// Starts at the full limit of 300 for an empty body.
		publishContentNum.setText(String.valueOf(num));
		publishTitle.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// At 60 or more characters this only shows a toast; the watcher does not shorten
				// the title.
				if (s.length() >= 60) {
					Toast toast = Toast.makeText(PublishTripInfo.this, "已达到最大限制！", Toast.LENGTH_SHORT);
			    	toast.show();
				}
			}
		});
		publishTitle.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				 // Touching a text field closes the photo popup; returning false lets the field
				 // still take focus and place the cursor.
				 if(addPhotoPopupWindow != null && addPhotoPopupWindow.isShowing) {
					 addPhotoPopupWindow.dismiss();	 
				 }
				 return false;
			}
		});
		publishContent.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				   if(addPhotoPopupWindow != null && addPhotoPopupWindow.isShowing) {
					   addPhotoPopupWindow.dismiss();	 
				 }
				 return false;
			}
		});
		publishContent.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The remaining count can go negative, for example 305 characters show -5 in red
				// before the trim below runs.
				int number = num - s.length();
				publishContentNum.setText("" + number);
				if (number < 0) {
					publishContentNum.setTextColor(Color.RED);
					Toast toast = Toast.makeText(PublishTripInfo.this, "已达到最大限制！", Toast.LENGTH_SHORT);
			    	toast.show();
				}else {
					publishContentNum.setTextColor(Color.BLACK);
				}
				selectionStart = publishContent.getSelectionStart();
		        selectionEnd = publishContent.getSelectionEnd();
		        // When the content grows past num characters, the character just before the cursor
		        // is deleted and the text is set again. The delete runs this watcher again, which
		        // stores the cursor after the deletion in selectionEnd, so the cursor is put back
		        // where the deleted character was.
		        if (temp.length() > num) {
		            s.delete(selectionStart-1, selectionEnd);
		            int tempSelection = selectionEnd;
		            publishContent.setText(s);
		            publishContent.setSelection(tempSelection);
		        }
			}
		});
		publishLocationButton = (Button) this.findViewById(R.id.publish_location_button);
		// Without a stored place the button shows a failure label instead of a name.
		if (placeName != null&&!"".equals(placeName)) {
			publishLocationButton.setText(placeName);
		} else {
			publishLocationButton.setText("定位失败");
		}
		// The add-member view is looked up only when the member feature flag is on; the click
		// listener further down is guarded by the same flag, so the null value is never used.
		if (Constant.JBY_MEMBER_FLAG) {
			publishAddMember = (ImageView) this.findViewById(R.id.publish_add_member);
		}else {
			publishAddMember = null;
		}
		publishLocationImage = (ImageView) this.findViewById(R.id.publish_location_image);
		publishAddPhoto = (ImageView) this.findViewById(R.id.publish_add_photo);
		publishPhotoImage = (ImageView) this.findViewById(R.id.publish_photo_image);
		publishPhotoImage.setVisibility(View.GONE);
		memberListView = (HorizontalListView) this.findViewById(R.id.publish_member_list);
		memberListAdapter = new HorizontalListAdapter(this, listBitmap);
		memberListView.setAdapter(memberListAdapter);
		//水平方向列表中的条目支持点击删除功能
		memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// uidList and listBitmap are removed at the same position so the member ids and
				// the avatars stay in step.
				uidList.remove(arg2);
				listBitmap.remove(arg2);
			    memberListAdapter.notifyDataSetChanged();
			}
		});
		final String currentDate = DateFormat.format("yyyyMMdd",
				System.currentTimeMillis()).toString();
		// Shows today's date; for a draft, initPublishValues runs later and replaces it with the
		// saved date.
		publishTime.setText(formatDate(currentDate));
		publishTime.setOnClickListener(this);
		if (Constant.JBY_MEMBER_FLAG) {
			publishAddMember.setOnClickListener(this);
		}
		publishLocationButton.setOnClickListener(this);
		publishLocationImage.setOnClickListener(this);
		publishAddPhoto.setOnClickListener(this);
	}

	/**
	 * 完善结伴信息界面的点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publish_time://设置结伴日期
			// The keyboard is hidden first so the date dialog is not covered; showDialog creates
			// the dialog through onCreateDialog on first use and reuses it afterwards.
			imm.hideSoftInputFromWindow(publishTitle.getWindowToken(), 0);
			showDialog(DATE_PICKER_ID1);
			break;
		case R.id.publish_add_member://添加结伴成员
			if (Constant.JBY_MEMBER_FLAG) {
				imm.hideSoftInputFromWindow(publishTitle.getWindowToken(), 0);
				// Animations must be set before setDisplayedChild to apply to this switch; the
				// second call prepares the flipper for the switch back.
				setRightToLeftAnimation();
				publishViewFlipper.setDisplayedChild(1);
				setLeftToRightAnimation();
				currentPage = 1;
				changedHeaderView(currentPage);
				// Users already loaded are shown again without a new request; only an empty follow
				// list triggers initFollowUserList.
				if (followListData.size() > 0) {
					selectFollowListView.setVisibility(View.VISIBLE);
					selectFavoriteListView.setVisibility(View.GONE);
				}else {
					initFollowUserList();
				}
			}
			break;
		case R.id.publish_location_button://删除位置信息
			deleteLocationInfo();
			break;
		case R.id.publish_location_image://初始化位置信息
			showLocationInfo();
			break;
		case R.id.publish_add_photo://选择图片
			if (addPhotoPopupWindow != null) {
				// The delete button is offered only while a photo is on screen.
				if (publishPhotoImage.getVisibility() == View.VISIBLE) {
					addPhotoPopupWindow.setThirdButtonVisible(View.VISIBLE);
					addPhotoPopupWindow.setThirdButtonText("删除");
				}else {
					addPhotoPopupWindow.setThirdButtonVisible(View.GONE);
				}
				addPhotoPopupWindow.show();
			}
			break;
		}
	}
	
	/**
	 * 选择好友用户下面的滚动条
	 * @param index
	 */
	private void initSelectUserBottomImg(int index) {
		// animation stays null when the tab does not change, so tapping the current tab does
		// nothing visible.
		Animation animation = null;
		switch (index) {
		case 0:
			if (selectuser_current_index == 1) {
				// Slides from the follower tab position back to 0; moving to tab 1 slides the
				// opposite way.
				animation = new TranslateAnimation(selectuser_position_one, 0, 0, 0);
			}
			selectuser_current_index = index;
			break;
		case 1:
			if (selectuser_current_index == 0) {
				animation = new TranslateAnimation(0, selectuser_position_one, 0, 0);
			}
			selectuser_current_index = index;
			break;
		}
		if (animation != null) {
			// Without fill-after the indicator would jump back to its layout position when the
			// animation ends.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(200);
			selectUserBottomImg.startAnimation(animation);
		}
	}
	
	/**
     * 初始化关注好友列表
     */
	public void initFollowUserList(){
		// First load of the follow list: action type 0 with cursor "0", which shows the blocking
		// progress dialog.
		selectFollowListView.setVisibility(View.VISIBLE);
		selectFavoriteListView.setVisibility(View.GONE);
		Map<String,String> map = new HashMap<String, String>();
		map.put("access_uid", String.valueOf(Constant.ACCESS_UID));
		map.put("next_cursor", "0");
		GetFollowTaskAction getFollowAction = new GetFollowTaskAction("http://www.travelmate.example/05/friendships/following.json",map,0);
		getFollowAction.execute((Void) null);
	}
	/**
	 * 初始化粉丝列表
	 */
	public void initFavoriteUserList(){
		// Same as the follow list but for followers, and it also sends the account id as uid.
		selectFollowListView.setVisibility(View.GONE);
		selectFavoriteListView.setVisibility(View.VISIBLE);
		Map<String,String> map = new HashMap<String, String>();
		map.put("access_uid", String.valueOf(Constant.ACCESS_UID));
		map.put("uid", String.valueOf(Constant.ACCESS_UID));
		map.put("next_cursor", "0");
		GetFavoriteTaskAction getFavoriteAction = new GetFavoriteTaskAction("http://www.travelmate.example/05/friendships/followers.json",map,0);
		getFavoriteAction.execute((Void) null);
	}
	
	/**
	 * 响应标题栏的事件监听器
	 */
	View.OnClickListener backListener1 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.headModelLeftBtn:
				//检查是否已经有信息要保存
				if (TextUtils.isEmpty(publishTitle.getText().toString().trim()) ||
						TextUtils.isEmpty(publishContent.getText().toString().trim()))
				{
					finish();
					overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
					((Wizard)Wizard.context).tabHost.setCurrentTabByTag("Message");
					((Wizard)Wizard.context).scrollView.clickMenuBtn();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(PublishTripInfo.this);
					builder.setTitle("提示");
					builder.setMessage("将结伴信息存入草稿箱？");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Saves as an update when the screen came from a draft and as
									// a new row otherwise.
									storeToDraftBox(fromDraftBox);
									finish();
									overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
									((Wizard)Wizard.context).tabHost.setCurrentTabByTag("Message");
									((Wizard)Wizard.context).scrollView.clickMenuBtn();
								}
							});
					builder.setNeutralButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
									overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
									((Wizard)Wizard.context).tabHost.setCurrentTabByTag("Message");
									((Wizard)Wizard.context).scrollView.clickMenuBtn();
								}
							});
					AlertDialog ad = builder.create();
					ad.show();
				}
				break;
			case R.id.headModelRightBtn:
				//筛选出有效的发送信息
				if (TextUtils.isEmpty(publishTitle.getText().toString().trim())) {
					showTooltipWindow("请填写要发布的结伴标题");
				}else if (TextUtils.isEmpty(publishContent.getText().toString().trim())) {
					showTooltipWindow("请填写要发布的结伴内容");
				}else {
					// A draft keeps its entity, so its id and other stored fields go along with
					// the publish request.
					if (infoEntity == null) {
						infoEntity = new PublishTripInfoEntity();
					}
					infoEntity.setAccess_uid(Constant.ACCESS_UID);
					infoEntity.setTitle(publishTitle.getText().toString().trim());
					infoEntity.setText(publishContent.getText().toString().trim());
					infoEntity.setStart_day(publishDate);
					infoEntity.setImage(imageUrl);
					// Coordinates are copied only when present; otherwise the entity keeps
					// whatever it held.
					if (!TextUtils.isEmpty(xLat)) {
						infoEntity.setxLat(xLat);
					}
					if (!TextUtils.isEmpty(xLong)) {
						infoEntity.setxLong(xLong);
					}
					//有添加成员的情况
					if (uidList.size() > 0) {
						List<String> uids = new ArrayList<String>();
						for (UidBean bean : uidList) {
							uids.add(bean.getUid());
						}
						infoEntity.setUids(uids);
					}
					//获取地理位置信息
					infoEntity.setPlace_name(placeName);
					PublishTripTaskAction publishAction = new PublishTripTaskAction("http://www.travelmate.example/05/blackboard/status/post.json");
					publishAction.execute((Void)null);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Handles the picker header: the back button returns to the form, and the two tabs move the
	 * indicator and load their list on first use.
	 */
	View.OnClickListener backListener2 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.selectUserBackBtn:
				setLeftToRightAnimation();
				publishViewFlipper.setDisplayedChild(0);
				setRightToLeftAnimation();
				currentPage = 0;
				changedHeaderView(currentPage);
				break;
			case R.id.selectUserFollow:
				initSelectUserBottomImg(0);
				if (followListData.size() > 0) {
					selectFollowListView.setVisibility(View.VISIBLE);
					selectFavoriteListView.setVisibility(View.GONE);
				}else {
					initFollowUserList();
				}
				break;
			case R.id.selectUserFavorite:
				initSelectUserBottomImg(1);
				if (favoriteListData.size() > 0) {
					selectFollowListView.setVisibility(View.GONE);
					selectFavoriteListView.setVisibility(View.VISIBLE);
				}else {
					initFavoriteUserList();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 选择具体用户的点击监听事件
	 */
	AdapterView.OnItemClickListener selectListClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			AttentionUserEntity userEntity = (AttentionUserEntity) arg0.getItemAtPosition(arg2);
			int uid = userEntity.getUid();
			String photoUrl = userEntity.getProfile_image_url();
			//已添加过的成员不再重复添加
			boolean selected = false;
			for (UidBean bean : uidList) {
				// uid is an int while UidBean holds strings, so both are compared as strings.
				if (String.valueOf(uid).equals(bean.getUid())) {
					selected = true;
					break;
				}
			}
			if (!selected) {
				uidList.add(new UidBean(String.valueOf(uid), photoUrl));
				GetHttpImageAction getImageAction = new GetHttpImageAction(photoUrl);
				getImageAction.execute((Void)null);
			}
			setLeftToRightAnimation();
			publishViewFlipper.setDisplayedChild(0);
			setRightToLeftAnimation();
			currentPage = 0;
			changedHeaderView(currentPage);
		}
	};
	/**
	 * 设置水平动画为publishViewFlipper加载进动画效果
	 */
	private void setLeftToRightAnimation(){
		// Sets the flipper's enter and exit animations; callers set one pair before a switch and
		// the other pair after it.
		publishViewFlipper.setOutAnimation(this, R.anim.slide_back);
		publishViewFlipper.setInAnimation(this, R.anim.slide_come);
	}
	
	/**
	 * 设置水平动画为publishViewFlipper加载退出效果
	 */
	private void setRightToLeftAnimation(){
		publishViewFlipper.setOutAnimation(this, R.anim.slide_right);
		publishViewFlipper.setInAnimation(this, R.anim.slide_left);
	}
	
	/*切换标题头的资源ID*/
	private void changedHeaderView(int currentPage){
		// Any page value other than 0 or 1 leaves the top bar unchanged.
		if (currentPage == 0) {
			topbarLayout.removeAllViews();
			topbarLayout.addView(headView);
		}
		if (currentPage == 1) {
			topbarLayout.removeAllViews();
			topbarLayout.addView(selectUserHeader);
		}
	}
	
	/**
	 * 删除地理位置信息
	 */
	private void deleteLocationInfo(){
		AlertDialog.Builder builder = new AlertDialog.Builder(PublishTripInfo.this);
		builder.setTitle("提示");
		builder.setMessage("删除位置信息?");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						publishLocationButton.setVisibility(View.GONE);
						placeName = null;
					}
				});
		builder.setNeutralButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
					}
				});
		AlertDialog ad = builder.create();
		ad.show();
	}
	private void showLocationInfo(){
		// Shows the button again and rebuilds placeName from preferences; the button text is not
		// changed here, so it still shows its earlier label.
		publishLocationButton.setVisibility(View.VISIBLE);
		String province = null;
		String city = null;
		province = wrapper.getPreferenceStringValue("location_province", null);
		city = wrapper.getPreferenceStringValue("location_city", null);
		if (province != null && city != null) {
			placeName = province + ", " + city;
		}
	}
	/**
	 * 错误提示框
	 */
	void showTooltipWindow(String value) {
		AlertDialog.Builder builder = new AlertDialog.Builder(PublishTripInfo.this);
		builder.setTitle("提示");
		builder.setMessage(value);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		AlertDialog ad = builder.create();
		ad.show();
	}
	/**
	 * 格式化日期，人性化显示日期
	 * 
	 * @param date
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	String formatDate(String date) {
		String formatStr = null;
		try {
			// Parses eight digits as yyyyMMdd and prints year年month月day日 with two-digit month and
			// day; an unparseable string prints its stack trace and returns null.
			Date dateTemp = new SimpleDateFormat("yyyyMMdd").parse(date);
			formatStr = new SimpleDateFormat("yyyy年MM月dd日").format(dateTemp);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formatStr;
	}
	/**
	 * 返回的格式是yyyyMMdd
	 * @return
	 */
	String getYYYYMMDD(){
		String monthTemp = null;
		String dayTemp = null;
		if (month_num < 10) {
			monthTemp = "0" + month_num;
		}else {
			monthTemp = "" + month_num;
		}
		if (day_num < 10) {
			dayTemp = "0" + day_num;
		}else {
			dayTemp = "" + day_num;
		}
		return year_num + monthTemp + dayTemp;
	}
	/**
	 * 将输入的结伴信息保存进草稿箱
	 * @param updateFlag
	 */
	void storeToDraftBox(boolean updateFlag){
		DraftBoxDBManager dbManager = new DraftBoxDBManager(this);
		dbManager.open();
		ContentValues values = new ContentValues();
		values.put("trip_access_uid", Constant.ACCESS_UID);
		values.put("trip_title", publishTitle.getText().toString().trim());
		values.put("trip_text", publishContent.getText().toString().trim());
		values.put("trip_start_day", publishDate);
		if (!TextUtils.isEmpty(imageUrl)) {
			values.put("trip_image_url", imageUrl);
		}else {
			values.put("trip_image_url", "");
		}
		if (xLat != null) {
			values.put("trip_lat", xLat);
		}else {
			values.put("trip_lat", "");
		}
		if (xLong != null) {
			values.put("trip_long", xLong);
		}else {
			values.put("trip_long",  "");
		}
		if (uidList.size() > 0) {
			StringBuilder builder = new StringBuilder();
			for (UidBean bean : uidList) {
				String uid = bean.getUid();
				String uidPhoto = bean.getUidPhoto();
				// Ids are joined with ';' and the trailing separator is dropped, for example
				// "12;34;" becomes "12;34".
				builder.append(uid).append(';');
				//保存成员头像信息
				dbManager.insertToUidPhoto(uid, uidPhoto);
			}
			builder.deleteCharAt(builder.length() - 1);
			values.put("trip_uids", builder.toString());
		}else {
			values.put("trip_uids", "");
		}
		if (placeName != null && !"".equals(placeName)) {
			values.put("trip_place_name", placeName);
		}else {
			values.put("trip_place_name",  "");
		}
		// kk is the 24-hour hour counted from 1 to 24, so the saved time looks like 14:05:09.
		values.put("trip_save_time", DateFormat.format("kk:mm:ss", System.currentTimeMillis()).toString());
		if (updateFlag) {
			// Updating relies on infoEntity being the draft that opened this screen, since its id
			// picks the row.
			dbManager.updateDraftBoxItem(infoEntity.getId(), values);
		}else {
			dbManager.insertToDraftBox(values);
		}
		dbManager.close();
	}
	/**
	 * 拍照
	 */
	void takePhoneFromCamera(int requestCode) {
		// The camera is started only when external storage is mounted, because its output goes to
		// tempFile on that storage.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
			startActivityForResult(intent, requestCode);
		} else {
			showTooltipWindow("没有SDCard卡!");
		}
	}
	/**
	 * 从相册中选择照片
	 */
	void takePhoneFromAlbum(int requestCode) {
		// Opens a picker over the shared image store; the chosen image's URI comes back in
		// data.getData().
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, requestCode);
	}
	/*文件保存的格式是："IMG_" + yyyyMMdd_HHmmss + ".jpg"*/
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quotes keep IMG literal, so the name reads IMG_ followed by date and time and
		// ".jpg".
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	/*裁剪图片方法实现*/
	private void startPhotoZoom(Uri uri, int size) {
		// Asks the crop activity for a 1:1 crop written to tempFile; return-data is false, so the
		// image is read back from the file, not from the extras.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		//开启裁剪:"true"
		intent.putExtra("crop", "true");
		// 裁剪宽高比
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("output", Uri.fromFile(tempFile));
		intent.putExtra("return-data", false);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks are ignored, and
		// super.onActivityResult is only called on success.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_REQUEST_TAKEPHOTO:
				startPhotoZoom(Uri.fromFile(tempFile), 300);
				break;
			case PHOTO_REQUEST_GALLERY:
				if (data != null)
					startPhotoZoom(data.getData(), 300);
				break;
			case PHOTO_REQUEST_CUT:
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						// The crop wrote into tempFile, so its path becomes the image sent on
						// publish and saved in drafts.
						imageUrl = tempFile.getPath();
						BitmapFactory.Options options = new BitmapFactory.Options();
						// Decodes at half width and half height, a quarter of the pixels, to keep
						// the preview small.
						options.inSampleSize = 2; 
						Bitmap bitmap = BitmapFactory.decodeFile(imageUrl, options);
						publishPhotoImage.setVisibility(View.VISIBLE);
						publishPhotoImage.setImageBitmap(bitmap);
					}
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * 按返回键响应的事件函数
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if(addPhotoPopupWindow != null && addPhotoPopupWindow.isShowing) {
				addPhotoPopupWindow.dismiss();
				return true;
			}
			if (currentPage == 0) {
				//检查是否已经有信息要保存
				if (TextUtils.isEmpty(publishTitle.getText().toString().trim()) ||
						TextUtils.isEmpty(publishContent.getText().toString().trim()))
				{
					finish();
					overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
					if (!fromDraftBox) {
						((Wizard)Wizard.context).tabHost.setCurrentTabByTag("Message");
						((Wizard)Wizard.context).scrollView.clickMenuBtn();
					}
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(PublishTripInfo.this);
					builder.setTitle("提示");
					builder.setMessage("将结伴信息存入草稿箱？");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									storeToDraftBox(fromDraftBox);
									finish();
									overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
									if (!fromDraftBox) {
										((Wizard)Wizard.context).tabHost.setCurrentTabByTag("Message");
										((Wizard)Wizard.context).scrollView.clickMenuBtn();
									}
								}
							});
					builder.setNeutralButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
									overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
									if (!fromDraftBox) {
										((Wizard)Wizard.context).tabHost.setCurrentTabByTag("Message");
										((Wizard)Wizard.context).scrollView.clickMenuBtn();
									}
								}
							});
					AlertDialog ad = builder.create();
					ad.show();
				}
				// The key is consumed even while the save dialog is showing, so the screen waits
				// for an answer.
				return true;
			}else if(currentPage == 1){
				setLeftToRightAnimation();
				publishViewFlipper.setDisplayedChild(0);
				setRightToLeftAnimation();
				currentPage = 0;
				changedHeaderView(currentPage);
				return true;
			}
		}
		// Keys other than back, and back on any page value other than 0 or 1, go to the default
		// handling.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d = null;
		switch (id) {
		case DATE_PICKER_ID1:
			// The dialog opens on today's date; the chosen date only reaches publishDate through
			// DatePickerListener.
			d = new DatePickerDialog(this, new DatePickerListener(DATE_PICKER_ID1),
					Calendar.getInstance().get(Calendar.YEAR),
					Calendar.getInstance().get(Calendar.MONTH),
					Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
			break;
		default:
			d = super.onCreateDialog(id);

			break;
		}
		return d;
	}
	/**
	 * Receives the picked date; actionId 1 marks the start-date picker, the only one that writes
	 * publishDate.
	 */
	class DatePickerListener implements
			android.app.DatePickerDialog.OnDateSetListener {
		int actionId = 0;

		public DatePickerListener(int actionId) {
			this.actionId = actionId;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			int c = 0, d = 0, y = 0, m = 0; // 注意：在JAVA里月份是从0开始的，所以在使用中要把月份+1
			y = year - 1;
			c = Integer.parseInt(("" + y).substring(0, 2)) + 1;
			m = (monthOfYear);
			d = (dayOfMonth + 12);
			int xingqi = (y / 4 + y + c / 4 - c * 2 + (26 * (m + 1) / 10) + d - 1) % 7;
			// Every value of xingqi reaches the default branch, so the date is stored whatever it
			// is.
			switch (xingqi) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			default:
				if (actionId == 1) {
					String monthTemp = null;
					String dayTemp = null;
					// monthOfYear counts from 0, so January (0) becomes "01" and December (11)
					// becomes "12".
					if (monthOfYear + 1 < 10) {
						monthTemp = "0" + (monthOfYear + 1);
					}else {
						monthTemp = "" + (monthOfYear + 1);
					}
					if (dayOfMonth < 10) {
						dayTemp = "0" + dayOfMonth;
					}else {
						dayTemp = "" + dayOfMonth;
					}
					publishDate = year + monthTemp + dayTemp;
					publishTime.setText(formatDate(publishDate));
					publishTime.setTextColor(Color.BLACK);
				}
				break;
			}
		}
	}
	@Override
	protected void setBaseValues() {
		// Records this class name in the base activity's THISFILE field.
		THISFILE = PublishTripInfo.class.getName();
	}
	/**
	 * 关注好友列表的获取
	 */
	class GetFollowTaskAction extends AsyncTask<Void, String, String> {
		String url;
		// 0:表示第一次连接，1：下拉刷新，2：上拉加载更多
		int actionType = 0;
		Map<String, String> map;
		public GetFollowTaskAction( String url, Map<String,String> map,int actionType) {
			this.map = map;
			this.url = url;
			this.actionType = actionType;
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
			if (actionType == 0) {
				progress = ProgressDialog.show(PublishTripInfo.this, null, "数据加载中...");
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			return JBYUtilsImpl.getInstance().getFriendShipsList(url,map);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}
			// Refresh and load-more requests must stop their pull indicator and stamp the time,
			// whether the request worked or not.
			if (actionType == 1) {
				selectFollowListView.stopRefresh();
				String datetime = DateFormat.format("kk:mm:ss",
						System.currentTimeMillis()).toString();
				selectFollowListView.setRefreshTime(datetime);
			}
			if (actionType == 2) {
				selectFollowListView.stopLoadMore();
				String datetime = DateFormat.format("kk:mm:ss",
						System.currentTimeMillis()).toString();
				selectFollowListView.setRefreshTime(datetime);
			}
			// A null result, a parse failure, a non-zero error_code or an empty user list each
			// turn off pull-to-load for this list.
			if (result == null) {
				selectFollowListView.setPullLoadEnable(false);
				cancel(true);
			} else {
				AttentionUserEntity_P followUserEntity_P = null;
				try {
					//json反序列化为要解析的对象
					Gson gson = new Gson(); 
					// A parse failure leaves followUserEntity_P null, which takes the else branch
					// below.
					followUserEntity_P = gson.fromJson(result, AttentionUserEntity_P.class);
				}catch (Exception e) {
					cancel(true);
				}
				if (followUserEntity_P != null && followUserEntity_P.getError_code() == 0) {
					//在我关注的好友列表中没有好友的情况下
					if (followUserEntity_P.getUsers() == null || followUserEntity_P.getUsers().size() == 0) {
						selectFollowListView.setPullLoadEnable(false);
						cancel(true);
					}else {
						// Every type stores the next cursor. A refresh (type 1) replaces the list; a
						// first load (type 0) and a load more (type 2) append.
						followNextCursor = followUserEntity_P.getNext_cursor();
						//下拉刷新时
						if (actionType == 1) {
							followListData.clear();
						}
						followListData.addAll(followUserEntity_P.getUsers());
						followAdapter.notifyDataSetChanged();
					}
				}else {
					//取消异步事件，调用onCancelled事件
					selectFollowListView.setPullLoadEnable(false);
					cancel(true);
				}
			}
		}
	}
	/**
	 * 粉丝列表的显示与更新
	 */
	class GetFavoriteTaskAction extends AsyncTask<Void, String, String> {
		String url;
		// 0:表示第一次连接，1：点击刷新，2：点击加载更多
		int actionType = 0;
		Map<String, String> map;
		public GetFavoriteTaskAction( String url, Map<String,String> map,int actionType) {
			this.map = map;
			this.url = url;
			this.actionType = actionType;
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
			if (actionType == 0) {
				progress = ProgressDialog.show(PublishTripInfo.this, null, "数据加载中...");
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			return JBYUtilsImpl.getInstance().getFavoritesList(url,map);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}
			if (actionType == 1) {
				selectFavoriteListView.stopRefresh();
				String datetime = DateFormat.format("kk:mm:ss",
						System.currentTimeMillis()).toString();
				selectFavoriteListView.setRefreshTime(datetime);
			}
			if (actionType == 2) {
				selectFavoriteListView.stopLoadMore();
				String datetime = DateFormat.format("kk:mm:ss",
						System.currentTimeMillis()).toString();
				selectFavoriteListView.setRefreshTime(datetime);
			}
			if (result == null) {
				selectFavoriteListView.setPullLoadEnable(false);
				cancel(true);
			} else {
				AttentionUserEntity_P favoriteUserEntity_P = null;
				try {
					Gson gson = new Gson(); 
					favoriteUserEntity_P = gson.fromJson(result, AttentionUserEntity_P.class);
				}catch (Exception e) {
					cancel(true);
				}
				// A missing response, a failed parse, a non-zero error_code or an empty user list
				// each turn off pull loading for the follower list.
				if (favoriteUserEntity_P != null && favoriteUserEntity_P.getError_code() == 0) {
					if (favoriteUserEntity_P.getUsers() == null || favoriteUserEntity_P.getUsers().size() == 0) {
						selectFavoriteListView.setPullLoadEnable(false);
						cancel(true);
					}else {
						// This follows the same rules as the follow list.
						favoriteNextCursor = favoriteUserEntity_P.getNext_cursor();
						//当单击刷新时
						if (actionType == 1) {
							favoriteListData.clear();
						}
						favoriteListData.addAll(favoriteUserEntity_P.getUsers());
						favoriteAdapter.notifyDataSetChanged();
					}
				}else {
					selectFavoriteListView.setPullLoadEnable(false);
					cancel(true);
				}
			}
		}
	}
	/**
	 * 网络图片的显示
	 */
	class GetHttpImageAction extends AsyncTask<Void, String, Bitmap> {
		String url;
		public GetHttpImageAction( String url) {
			this.url = url;
		}
		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = JBYUtilsImpl.getInstance().getHttpBitmap(url);
			return bitmap;
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			if (result == null) {
				result = BitmapFactory.decodeResource(getResources(),R.drawable.default_user_icon);
			}
			//更新界面的显示内容
			AlbumEntity member = new AlbumEntity();
			member.setBitmap(result);
			listBitmap.add(member);
			memberListAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 提交发布结伴信息的请求
	 *
	 */
	class PublishTripTaskAction extends AsyncTask<Void, String, String> {
		String url;
		public PublishTripTaskAction( String url) {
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
			// The progress dialog is only created when none is showing (the other tasks set progress
			// back to null when they dismiss theirs), so a second one is never stacked.
			if (progress == null) {
				progress = ProgressDialog.show(PublishTripInfo.this, null, "正在发布...");
			}
		}
		@Override
		protected String doInBackground(Void... params) {
			// Runs after backListener1 has filled infoEntity, so it sends the form as it was when
			// publish was pressed.
			return JBYUtilsImpl.getInstance().publishTripInfo(url,infoEntity);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}
			if (result != null) {
				JSONObject obj;
				try {
					obj = new JSONObject(result);
					if (obj.getInt("error_code") == 0) {
						imm.hideSoftInputFromWindow(publishTitle.getWindowToken(), 0);
						overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
						if (fromDraftBox) {
							//如果是从草稿箱选择的信息，则发布成功后要从数据库中删除之
							DraftBoxDBManager dbManager = new DraftBoxDBManager(PublishTripInfo.this);
							dbManager.open();
							dbManager.deleteDraftBoxItem(deleteDraftBoxId);
							// deleteUidPhotos holds the ids saved with the draft, so members added
							// or removed in this session are not part of this loop.
							for (String uid : deleteUidPhotos) {
								dbManager.deleteUidPhotoItem(uid);
							}
							dbManager.close();
							// Tells the screen that opened the draft that it was published.
							setResult(238);
						}else {
							((Wizard)Wizard.context).tabHost.setCurrentTabByTag("Message");
							((Wizard)Wizard.context).scrollView.clickMenuBtn();
							((Wizard)Wizard.context).updateAllTrip();
						}
						// imageUrl is static, so it is cleared once the trip is published to keep a
						// later screen from picking up this photo; a failed publish keeps it for a retry.
						imageUrl = null;
						finish();
					}else {
						// A JSON response with a non-zero code keeps the screen open so the user
						// can fix the form and publish again.
						showTooltipWindow(obj.getString("error_text"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else {
				showTooltipWindow("发布信息失败, 请检查网络！");
				cancel(true);
			}
		}
	}
	/**
	 * 成员Id及头像Url
	 *
	 */
	class UidBean{
		private String uid = "";
		private String uidPhoto = "";
		public UidBean(String uid, String uidPhoto) {
			this.uid = uid;
			this.uidPhoto = uidPhoto;
		}
		public String getUid() {
			return uid;
		}
		public void setUid(String uid) {
			this.uid = uid;
		}
		public String getUidPhoto() {
			return uidPhoto;
		}
		public void setUidPhoto(String uidPhoto) {
			this.uidPhoto = uidPhoto;
		}
	}
}
