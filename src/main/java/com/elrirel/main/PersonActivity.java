package com.elrirel.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elrirel.entity.AlbumEntity;
import com.elrirel.entity.AlbumEntity_P;
import com.elrirel.entity.BindingEntity;
import com.elrirel.entity.UpdateUserEntity;
import com.elrirel.entity.UserDetailEntity;
import com.elrirel.entity.UserDetailSecondEntity;
import com.elrirel.main.adapter.HorizontalListAdapter;
import com.elrirel.main.adapter.PTripAdapter;
import com.elrirel.utils.Constant;
import com.elrirel.utils.ImageHelper;
import com.elrirel.utils.JBYPreferenceWrapper;
import com.elrirel.utils.JBYUtilsImpl;
import com.elrirel.utils.JLog;
import com.elrirel.widget.HorizontalListView;
import com.elrirel.widget.JBYListView;
import com.elrirel.widget.JBYPopupWindow;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonActivity extends BaseActivity implements View.OnClickListener {

	public static Context context;
	public JBYListView personListView;
	public PTripAdapter pTripAdapter;

	private HorizontalListView albumListView;
	private HorizontalListAdapter horizontalListAdapter = null;
	/**
	 * Index 0 always holds the add-photo tile, so tile positions are one ahead of the picture
	 * order.
	 */
	private List<AlbumEntity> listBitmap = new ArrayList<AlbumEntity>();

	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果

	private Bitmap selectBitmap = null;
	/**
	 * Tile position in albumListView, counting the add tile as 0; -1 means nothing is selected.
	 */
	private int selectBitmapIndex = -1;

	private File profileImage = null;

	private List<UserDetailEntity> userEntityList = new ArrayList<UserDetailEntity>();

	private List<AlbumEntity_P> albumPList = new ArrayList<AlbumEntity_P>();
	/**
	 * Entries flagged 1 are pending additions and entries flagged 2 are pending deletions; the
	 * rest mirror the server album.
	 */
	private List<AlbumEntity> albumModifylist = new ArrayList<AlbumEntity>();

	/**
	 * Static, so it outlives a single activity instance. That is why onCreate and onRefresh reset
	 * it. A value of 0 makes the next album fetch clear albumPList before adding the page; any
	 * other value appends.
	 */
	private static int albumNextCursor = 0;
	static Handler renhandler;

	public static String description = null;

	private int pickstatus;
	private String birthday, nickName, gender, trueName,cityValue,provinceValue,
			interest, footprint,footprintprovince,footprintcity;
	private int age, height, weight;
	private String astroValue, mobilePhone, email;
	private File tempFile = null;
	public Boolean is_modifyed = false;
	/**
	 * -1 means no profile-image change is pending.
	 */
	public int modifyed_head_id = -1;

	private RelativeLayout itemziliao, itemtags, itemwork, itemset, itemhost,
			itemlike, itemfootprint, itemlianxi, itemhabits, itemtravelspeak,
			itempersonstatus, otherinfo, itemidentified;

	private View dialoginputLl;
	public ScrollView modifyLayout;
	private LayoutInflater inflater;
	private JBYPopupWindow addPhotoPopupWindow;
	private JBYPopupWindow setHeaderPopupWindow;

	private ActionHandler handler;
	private UserDetailEntity userdetail = new UserDetailEntity();

	private BindingEntity binding = new BindingEntity();
	private List<BindingEntity> list = new ArrayList<BindingEntity>();
	private UserDetailSecondEntity secentity= new UserDetailSecondEntity();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_person);
		Constant.WHTCH=1;
		context = this;
		albumNextCursor = 0;
		inflater = LayoutInflater.from(context);
		handler = new ActionHandler(this);
		initPersonData();
		// One file per activity instance, named at creation time. Every camera capture and crop in
		// this instance overwrites it.
		tempFile = new File(Environment.getExternalStorageDirectory()
			+ "/ElriRel//imagecache/", getPhotoFileName());
		initViews();
		initPopupWindows();

		Map<String, String> albumMap = new HashMap<String, String>();
		albumMap.put("access_uid", String.valueOf(Constant.ACCESS_UID));
		albumMap.put("uid", String.valueOf(Constant.ACCESS_UID));
		albumMap.put("next_cursor", String.valueOf(albumNextCursor));

		Map<String, String> userMap = new HashMap<String, String>();
		userMap.put("access_uid", String.valueOf(Constant.ACCESS_UID));
		AsyncTaskAction replayAction = new AsyncTaskAction("http://www.tripmate.example/05/user/show_me.json",
				albumMap,userMap);
		replayAction.execute((Void) null);

	}

	public void refresh() {
		// Unlike onRefresh, this keeps the current albumNextCursor. When that is non-zero the
		// fetched page is appended to albumPList rather than replacing it.
		Map<String, String> albumMap = new HashMap<String, String>();
		albumMap.put("access_uid", String.valueOf(Constant.ACCESS_UID));
		albumMap.put("uid", String.valueOf(Constant.ACCESS_UID));
		albumMap.put("next_cursor", String.valueOf(albumNextCursor));

		Map<String, String> userMap = new HashMap<String, String>();
		userMap.put("access_uid", String.valueOf(Constant.ACCESS_UID));
		AsyncTaskAction replayAction = new AsyncTaskAction("http://www.tripmate.example/05/user/show_me.json",
				albumMap,userMap);
		replayAction.execute((Void) null);
	}

	void initViews() {
		personListView = (JBYListView) findViewById(R.id.personListView);
		personListView.setPullLoadEnable(false);
		personListView.setPullRefreshEnable(true);
		personListView.setXListViewListener(new ListViewLoadListener());
		modifyLayout = (ScrollView) findViewById(R.id.userModifyLayout);
		itempersonstatus = (RelativeLayout) findViewById(R.id.user_modify_item_person_status);
		itemtravelspeak = (RelativeLayout) findViewById(R.id.user_modify_item_travel_speak);
		itemfootprint = (RelativeLayout) findViewById(R.id.user_modify_item_footprint);
		itemlianxi = (RelativeLayout) findViewById(R.id.user_modify_item_lianxi);
		itemziliao = (RelativeLayout) findViewById(R.id.user_modify_item_ziliao);
		itemlike = (RelativeLayout) findViewById(R.id.user_modify_item_like);
		itemhabits = (RelativeLayout) findViewById(R.id.user_modify_item_habits);
		itemwork = (RelativeLayout) findViewById(R.id.user_modify_item_work_study);
		itemset = (RelativeLayout) findViewById(R.id.user_modify_item_set);
		itemtags = (RelativeLayout) findViewById(R.id.user_modify_item_tags);
		otherinfo = (RelativeLayout) findViewById(R.id.user_modify_item_other_info);
		itemhost = (RelativeLayout) findViewById(R.id.user_modify_item_is_host);
		itemidentified = (RelativeLayout) findViewById(R.id.user_modify_item_is_identified);

		itempersonstatus.setOnClickListener(this);
		itemtravelspeak.setOnClickListener(this);
		itemfootprint.setOnClickListener(this);
		itemlianxi.setOnClickListener(this);
		itemziliao.setOnClickListener(this);
		itemlike.setOnClickListener(this);
		itemhabits.setOnClickListener(this);
		itemwork.setOnClickListener(this);
		itemset.setOnClickListener(this);
		otherinfo.setOnClickListener(this);
		itemtags.setOnClickListener(this);
		itemhost.setOnClickListener(this);
		itemidentified.setOnClickListener(this);

		albumListView = (HorizontalListView) findViewById(R.id.albumListView);
		AlbumEntity tmpEntity = new AlbumEntity();
		tmpEntity.setBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.add_image));
		listBitmap.add(tmpEntity);
		horizontalListAdapter = new HorizontalListAdapter(this, listBitmap);
		albumListView.setAdapter(horizontalListAdapter);
		albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// the first item is the "add photo" entry
				if (position == 0) {
					// Tile 0 is always the add tile, so 11 tiles means 10 pictures.
					if (listBitmap.size() >= 11) {
						Toast toast = Toast.makeText(context, "相册已达到最大个数！",
								Toast.LENGTH_SHORT);
						toast.show();
					} else {
						// Separately from the album total, at most 4 pictures may be pending
						// upload (flag 1) at once.
						if (checkCurrAddPhotoMax()) {
							Toast toast = Toast.makeText(context,
									"一次最多只能上传4张图片！", Toast.LENGTH_SHORT);
							toast.show();
						}else{
							if (addPhotoPopupWindow != null) {
								addPhotoPopupWindow.show();
							}
						}
					}
				} else {

					AlbumEntity selectEntity = (AlbumEntity) parent
							.getItemAtPosition(position);
					selectBitmap = selectEntity.getBitmap();
					selectBitmapIndex = position;

					if (setHeaderPopupWindow != null) {
						setHeaderPopupWindow.show();
					}
				}
			}
		});

	}

	void initPopupWindows() {
		addPhotoPopupWindow = new JBYPopupWindow(this, modifyLayout,
				new JBYPopupWindow.WindowCallback() {

					@Override
					public void thirdButtonPressed() {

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
		addPhotoPopupWindow.setThirdButtonVisible(View.GONE);

		setHeaderPopupWindow = new JBYPopupWindow(this, modifyLayout,
				new JBYPopupWindow.WindowCallback() {

					@Override
					public void thirdButtonPressed() {

					}

					@Override
					public void secondButtonPressed() {
						selectBitmap = null;
						// The tile is removed from listBitmap before the lookup. This order still
						// finds the right entry, because albumItemAt reads albumModifylist, which
						// this removal does not touch; it also skips entries already flagged 2.
						listBitmap.remove(selectBitmapIndex);
						// flag 2 marks the picture for deletion
						albumItemAt(selectBitmapIndex).setModify_falg(2);
						horizontalListAdapter.notifyDataSetChanged();
						is_modifyed = true;
					}

					@Override
					public void firstButtonPressed() {
						profileImage = ImageHelper
								.convertBitmapToFile(selectBitmap);
						is_modifyed = true;
						modifyed_head_id = albumItemAt(selectBitmapIndex).getPicture_id();
					}

					@Override
					public void cancelPressed() {
						selectBitmap = null;
					}
				});

		setHeaderPopupWindow.setFirstButtonText("设置为头像");
		setHeaderPopupWindow.setSecondButtonText("删除");
		setHeaderPopupWindow.setCancelButtonText("取消");
		setHeaderPopupWindow.setThirdButtonVisible(View.GONE);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_REQUEST_TAKEPHOTO:
				startPhotoZoom(Uri.fromFile(tempFile), 300);
				break;

			case PHOTO_REQUEST_GALLERY:
				if (data != null) {
					startPhotoZoom(data.getData(), 300);
				}
				break;

			case PHOTO_REQUEST_CUT:
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						Bitmap photo = null;
						tempFile.getPath();
						// The bundle check only requires the crop result to carry extras; the
						// bitmap itself comes from tempFile, which the crop wrote to.
						photo = JBYUtilsImpl.getInstance().getBitmapFromFile(
								tempFile, 800, 800);
						AlbumEntity tmpEntity = new AlbumEntity();
						tmpEntity.setBitmap(photo);
						listBitmap.add(tmpEntity);
						horizontalListAdapter.notifyDataSetChanged();
						is_modifyed = true;

						// flag 1 marks the picture as newly added
						if(albumModifylist.size()>0){
							AlbumEntity albumItem = new AlbumEntity();
							// The new entry's index follows the last entry's index, e.g. a last
							// index of 5 gives 6. An empty list starts at 0.
							albumItem.setPicture_index(albumModifylist.get(albumModifylist.size()-1).getPicture_index()+1);
							albumItem.setModify_falg(1);
							albumItem.setBitmap(photo);
							albumModifylist.add(albumItem);
						}else{
							AlbumEntity albumItem = new AlbumEntity();
							albumItem.setPicture_index(0);
							albumItem.setModify_falg(1);
							albumItem.setBitmap(photo);
							albumModifylist.add(albumItem);
						}
						
					}
				}
				break;
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	void initPersonData() {
		// Does nothing while no user data has loaded. That is the case on the onCreate call, so
		// the fields stay unset until the handler calls this again after a load.
		if (userEntityList.size() >= 1) {
			UserDetailEntity tmpData = userEntityList.get(0);

			birthday = tmpData.getBirthday();
			astroValue = tmpData.getAstro();
			// The star sign is derived only when the server sent none and birthday is exactly 8
			// characters in yyyyMMdd form. Characters 5-6 give the month and 7-8 the day.
			// Non-digit characters make Integer.valueOf throw.
			if ((astroValue == null || astroValue.equalsIgnoreCase(""))
					&& birthday != null && birthday.length() == 8) {
				int month = Integer.valueOf(birthday.substring(4, 6));
				int day = Integer.valueOf((String) birthday.subSequence(6, 8));
				astroValue = JBYUtilsImpl.getInstance().getConstellation(month,
						day);
			}
			cityValue=tmpData.getCity();
			provinceValue=tmpData.getProvince();
			description = tmpData.getDescription();
			email = tmpData.getEmail();
			gender = tmpData.getGender();
			nickName = tmpData.getNick_name();
			mobilePhone = tmpData.getPhone();
			trueName = tmpData.getTrue_name();
			age = tmpData.getAge();
			interest=tmpData.getinterest();
			footprint=tmpData.getfootprint();
			Constant.creat_time = tmpData.getCreated_at();
			Constant.entity.setNick_name(nickName);
			Constant.entity.setGender(gender);
			Constant.entity.setBirthday(birthday);
			Constant.entity.setAstro(astroValue);
			Constant.entity.setPhone(mobilePhone);
			Constant.entity.setEmail(email);
			Constant.entity.setDescription(description);
			Constant.entity.setintersst(interest);
			Constant.entity.setfootprint(footprint);
			Constant.entity.setTrue_name(trueName);
			Constant.entity.setage(age);
			Constant.entity.setCity(cityValue);
			Constant.entity.setProvince(provinceValue);
			// Empty or null work and study fields are stored as the "未填写" placeholder rather than
			// left blank.
			if (tmpData.getcompany()!=null&&!"".equals(tmpData.getcompany())) {
				Constant.entity.setcompany(tmpData.getcompany());
			} else {
				Constant.entity.setcompany("未填写");
			}

			if (tmpData.getschool()!=null&&!"".equals(tmpData.getschool())) {
				Constant.entity.setschool(tmpData.getschool());
			} else {
				Constant.entity.setschool("未填写");
			}

			if (tmpData.getposition()!=null&&!"".equals(tmpData.getposition())) {
				Constant.entity.setposition(tmpData.getposition());
			} else {
				Constant.entity.setposition("未填写");
			}

			if (tmpData.getbusiness()!=null&&!"".equals(tmpData.getbusiness())) {
				Constant.entity.setbusniess(tmpData.getbusiness());
			} else {
				Constant.entity.setbusniess("未填写");
			}
			// This overrides the raw interest value set a few lines above, so an empty interest
			// ends up as the placeholder.
			if (tmpData.getinterest()!=null&&!"".equals(tmpData.getinterest())) {
				Constant.entity.setintersst(tmpData.getinterest());
			} else {
				Constant.entity.setintersst("未填写");
			}
			Constant.entity.setpickup_status(tmpData.getpickup_status());
			Constant.entity.setmembergender(tmpData.getmemgender());
			Constant.entity.settravelmode(tmpData.gettravelmode());
			Constant.entity.setsleepplace(tmpData.getsleepplace());
			Constant.entity.setfoodrequest(tmpData.getfoodrequest());	
			Constant.entity.setpaymode(tmpData.getpaymode());
			Constant.entity.setconsumemode(tmpData.getconsumemode());
			
			// Footprint, unlike the fields above, falls back to an empty string.
			if (tmpData.getfootprint()!=null&&!"".equals(tmpData.getfootprint())) {
				Constant.entity.setfootprint(tmpData.getfootprint());
			} else {
				Constant.entity.setfootprint("");
			}
			Constant.entity.settags(tmpData.gettags());
			Constant.ishost = tmpData.getisHost();
			Constant.isidentified = tmpData.getisIdentified();
			Constant.level = tmpData.getLevel();


			Constant.TAGS_GENGER =gender;
		}
	}

	void loadmodifyAlum() {
		if (albumPList.size() > 0) {
			List<AlbumEntity> imagelist = albumPList.get(0).getPictures();
			// Rebuilds the tiles from the first album page, always putting the add tile back at
			// index 0. Copied entries carry only url, id and index, not a bitmap. albumModifylist
			// is replaced by the server entries, which drops any pending additions or deletions.
			listBitmap.clear();
			AlbumEntity tmpEntity = new AlbumEntity();
			tmpEntity.setBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.add_image));
			listBitmap.add(tmpEntity);
			for (int i = 0; i < imagelist.size(); i++) {
				AlbumEntity tmpEntityItem = new AlbumEntity();
				tmpEntityItem.setPicture_url(imagelist.get(i).getPicture_url());
				tmpEntityItem.setPicture_id(imagelist.get(i).getPicture_id());
				tmpEntityItem.setPicture_index(imagelist.get(i).getPicture_index());
				listBitmap.add(tmpEntityItem);
			}
			horizontalListAdapter.notifyDataSetChanged();
			albumModifylist.clear();
			albumModifylist.addAll(imagelist);
		}

	}

	void updateUserEntity() {

		if (userEntityList.size() >= 1) {
			UserDetailEntity tmpData = userEntityList.get(0);
			if ((astroValue == null || astroValue.equalsIgnoreCase(""))
					&& birthday != null && birthday.length() == 8) {
				int month = Integer.valueOf(birthday.substring(4, 6));
				int day = Integer.valueOf((String) birthday.subSequence(6, 8));
				astroValue = JBYUtilsImpl.getInstance().getConstellation(month,
						day);
			}

			tmpData.setAstro(astroValue);
			tmpData.setBirthday(birthday);
			// The age counts the birth year as 1: born in year Y and now in Y+30 gives 31. It
			// needs at least 5 characters, and the first four must be digits.
			if (birthday != null && birthday.length() > 4) {
				int currentYear = Calendar.getInstance().get(Calendar.YEAR);
				int year_age = Integer.valueOf(birthday.substring(0, 4));
				tmpData.setAge(currentYear - year_age + 1);
			}

			tmpData.setCity(cityValue);
			tmpData.setProvince(provinceValue);
			tmpData.setDescription(description);
			tmpData.setEmail(email);
			tmpData.setGender(gender);
			tmpData.setNick_name(nickName);
			tmpData.setPhone(mobilePhone);
			tmpData.setTrue_name(trueName);

			pTripAdapter.notifyDataSetChanged();
			// Reset so the reload below replaces the album pages instead of appending.
			albumNextCursor = 0;

			Map<String, String> albumMap = new HashMap<String, String>();
			albumMap.put("access_uid", String.valueOf(Constant.ACCESS_UID));
			albumMap.put("uid", String.valueOf(Constant.ACCESS_UID));
			albumMap.put("next_cursor", String.valueOf(albumNextCursor));

			Map<String, String> userMap = new HashMap<String, String>();
			userMap.put("access_uid", String.valueOf(Constant.ACCESS_UID));
			AsyncTaskAction replayAction = new AsyncTaskAction("http://www.tripmate.example/05/user/show_me.json",
					albumMap,userMap);
			replayAction.execute((Void) null);
		}

	}

	public void updateLoadUserInfo() {

		UpdateUserEntity entity = new UpdateUserEntity();
		Constant.entity.setAccess_uid(String.valueOf(Constant.ACCESS_UID));
		AsyncUpdateUserAction updateAction = new AsyncUpdateUserAction(
				listBitmap, Constant.entity);
		updateAction.execute((Void) null);
	}

	void showTooltipWindow(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(message);

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
		// The same message appears both as a dialog and as a toast.
		Toast toast = Toast.makeText(this,message, Toast.LENGTH_SHORT);
		toast.show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.user_modify_item_person_status:// ----------------------------------------------------------小P状态
			
			AlertDialog.Builder pickdialog = new AlertDialog.Builder(this);
			
			pickdialog.setTitle("求捡功能");
			 dialoginputLl = View.inflate(context,
					R.layout.check_pick_status, null);
			 RadioGroup radiogroup = (RadioGroup)dialoginputLl.findViewById(R.id.pick_status_radio_group);
			 RadioButton rbtnzero = (RadioButton)dialoginputLl.findViewById(R.id.pick_status_zero);
			 RadioButton rbtnone = (RadioButton)dialoginputLl.findViewById(R.id.pick_status_one);
			 

			pickdialog.setView(dialoginputLl);
			
			radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// The listener only records the choice; Constant.entity changes only when the
					// dialog is confirmed.
					if (checkedId == rbtnzero.getId()) {
						pickstatus=0;
					}
					if (checkedId == rbtnone.getId()) {
						pickstatus=1;
					}
				}
			});

			pickdialog.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							
							// Confirming without touching the radio buttons writes whatever
							// pickstatus already holds, which starts at 0.
							Constant.entity.setpickup_status(pickstatus);
						}
					});

			pickdialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							
							// Cancel resets the local choice to 1 without writing it to
							// Constant.entity.
							pickstatus=1;
						}
					});
			pickdialog.show();
			// Set as soon as the dialog opens, whether or not it is confirmed; the same holds for
			// the screens started below.
			is_modifyed = true;
			break;

		case R.id.user_modify_item_travel_speak:
			Intent intent = new Intent(PersonActivity.this, WritePage.class);
			intent.putExtra("action_type", 4);
			startActivity(intent);
			PersonActivity.this.overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
			is_modifyed = true;
			break;
		case R.id.user_modify_item_ziliao:// ----------------------------------------------------------基本资料
			Intent intentt = new Intent(PersonActivity.this, BasePersonInfo.class);
			intentt.putExtra("birthday", birthday);
			intentt.putExtra("age", age);
			intentt.putExtra("nickname", nickName);
			intentt.putExtra("gender", gender);
			intentt.putExtra("truename", trueName);
			startActivity(intentt);
			PersonActivity.this.overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
			is_modifyed = true;

			break;
		case R.id.user_modify_item_is_host:// ----------------------------------------------------------房主认证
			Intent intent_host = new Intent(PersonActivity.this, IsHost.class);
			startActivity(intent_host);
			PersonActivity.this.overridePendingTransition(R.anim.slide_come, R.anim.slide_back);

			break;

		case R.id.user_modify_item_is_identified:// ----------------------------------------------------------身份认证
			Intent intent_identified = new Intent(PersonActivity.this,
					IsIdentified.class);
			startActivity(intent_identified);
			PersonActivity.this.overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
			break;

		case R.id.user_modify_item_footprint:// ----------------------------------------------------------足迹
			Intent foot_intent = new Intent(PersonActivity.this, FootPrint.class);
			foot_intent.putExtra("foot", footprint);
		    startActivity(foot_intent);
		    PersonActivity.this.overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
		    is_modifyed = true;
			break;

		case R.id.user_modify_item_like:// ----------------------------------------------------------最喜欢旅行的地方
			Intent intent_like = new Intent(PersonActivity.this, TravelLike.class);
			startActivity(intent_like);
			PersonActivity.this.overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
			is_modifyed = true;
			break;

		case R.id.user_modify_item_lianxi:// ----------------------------------------------------------联系信息

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("联系信息");
			 dialoginputLl = View.inflate(context,
					R.layout.lianxi_info, null);
			final EditText etphone=(EditText)dialoginputLl.findViewById(R.id.editText_phone);
			final EditText etemail=(EditText)dialoginputLl.findViewById(R.id.editText_eamil);
			etphone
					.setText(mobilePhone);
			etemail.setText(email);
			alertDialog.setView(dialoginputLl);
			alertDialog.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							
							// The edits go only to Constant.entity. mobilePhone and email keep the
							// loaded values until the next load, so reopening the dialog shows
							// those.
							Constant.entity.setPhone(etphone
									.getText().toString());
							Constant.entity.setEmail(etemail.getText().toString());
						}
					});

			alertDialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					});
			alertDialog.show();
			is_modifyed = true;
			break;

		case R.id.user_modify_item_other_info:// ----------------------------------------------------------个人信息
			Intent other_info_intent = new Intent(PersonActivity.this,
					ItemOtherInfo.class);
			startActivity(other_info_intent);
			PersonActivity.this.overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
			is_modifyed = true;
			break;


		case R.id.user_modify_item_habits:// ----------------------------------------------------------个人习惯
			Intent intent_habits = new Intent(PersonActivity.this, Life_habits.class);
			startActivity(intent_habits);
			PersonActivity.this.overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
			is_modifyed = true;

			break;

		case R.id.user_modify_item_work_study:// ----------------------------------------------------------工作学习
			Intent intent_work = new Intent(PersonActivity.this, WorkStudy.class);
			startActivity(intent_work);
			PersonActivity.this.overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
			is_modifyed = true;

			break;


		case R.id.user_modify_item_tags:// ----------------------------------------------------------标签
			Intent intent_tags = new Intent(PersonActivity.this, PersonTags.class);
			startActivity(intent_tags);
			PersonActivity.this.overridePendingTransition(R.anim.slide_come, R.anim.slide_back);

			break;

		case R.id.user_modify_item_set:// ----------------------------------------------------------黑名单设置
			startActivity(new Intent(PersonActivity.this,BlackList.class));
			break;

		}
	}

	private void startPhotoZoom(Uri uri, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("scale", true);
		// A 1:1 aspect keeps the crop square.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// The crop output goes to tempFile and "return-data" is false, so the cropped picture is
		// read back from tempFile in onActivityResult, not from the result extras.
		intent.putExtra("output", Uri.fromFile(tempFile));

		intent.putExtra("return-data", false);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	void takePhoneFromCamera(int requestCode) {
		// 判断SD卡是否已挂载
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// tempFile lives on external storage, so capturing needs it mounted; otherwise only a
			// notice is shown.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			// With EXTRA_OUTPUT set, the camera writes the full image into tempFile. That is why
			// the PHOTO_REQUEST_TAKEPHOTO branch does not look at the returned intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(tempFile));
			startActivityForResult(intent, requestCode);
		} else {
			showTooltipWindow("没有SDCard卡!");
		}
	}

	void takePhoneFromAlbum(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, requestCode);
	}

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// new Date(),这个类封装的就是当前系统的时间
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		// The quoted 'IMG' is literal text, giving "IMG_" plus 8 date digits, an underscore, 6
		// time digits and ".jpg".
		return dateFormat.format(date) + ".jpg";
	}

	@Override
	protected void setBaseValues() {
		// THISFILE is used as the log tag in the load task.
		THISFILE = PersonActivity.class.getName();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			// Back first closes an open popup, then asks about discarding edits, and only then
			// switches to the Message tab.
			if (addPhotoPopupWindow != null && addPhotoPopupWindow.isShowing) {
				addPhotoPopupWindow.dismiss();
				return true;
			}

			if (setHeaderPopupWindow != null && setHeaderPopupWindow.isShowing) {
				setHeaderPopupWindow.dismiss();// --------------------------------------------------------设置为头像
				return true;
			}

			// An odd i triggers the discard prompt. Choosing "是" increments i, making it even, so
			// the next back press passes through.
			if (i % 2 != 0) {// ---------------------------------------------------------------------------------------系统提示个人信息是否修改
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("您确定要放弃修改吗?");
				builder.setPositiveButton("是",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								i++;
								((Wizard) Wizard.context).updateRightBtn();
							}
						});
				builder.setNeutralButton("否",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				builder.create().show();
				return true;
			}

			// When Wizard.context is null, the key falls through to the default back handling.
			if (Wizard.context != null) {//--------------------------------------------------------------------返回消息界面
				((Wizard) Wizard.context).tabHost.setCurrentTabByTag("Message");
				return true;
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	public static int i = 0;

	private static class ActionHandler extends Handler {
		WeakReference<PersonActivity> mActivity;

		ActionHandler(PersonActivity activity) {
			// The handler holds the activity only weakly, so a queued message does not keep a
			// finished activity alive.
			mActivity = new WeakReference<PersonActivity>(activity);//WeakReference作为一个弱引用，当前者没有其他引用关联时，进行主动回收
		}

		@Override
		public void handleMessage(Message msg) {
			PersonActivity activity = mActivity.get();

			switch (msg.what) {
			case 0:
				// The first successful load creates the adapter; later loads reuse it with the new
				// album pages.
				if (activity.pTripAdapter == null) {
					activity.pTripAdapter = new PTripAdapter(activity,
							activity.userEntityList, activity.albumPList
							);
					activity.personListView
							.setAdapter(activity.pTripAdapter);
				} else {
					activity.pTripAdapter.updateAlbumList(activity.albumPList);
					activity.pTripAdapter.notifyDataSetChanged();
				}
				// Runs after the adapter update because userEntityList has just been replaced, and
				// the fields and Constant.entity are copied from its first element.
				activity.initPersonData();//-------------------------------------------------------------------------------------------------数据更新后的初始化

				break;
			}


		}
	}

	class AsyncTaskAction extends AsyncTask<Void, String, String> {
		String url;
		Map<String, String> albumMap;//相册
		Map<String, String> userMap;//用户
		

		public AsyncTaskAction(String url, Map<String, String> albumMap,Map<String, String> userMap) {
			this.url = url;
			this.albumMap = albumMap;
			this.userMap = userMap;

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
		protected void onPreExecute() {//---------------------------------------------------------------------------------显示进度条
			super.onPreExecute();
			// The progress dialog is shared by both task types; an already showing one is reused
			// instead of stacking a second.
			if (progress == null) {
				progress = ProgressDialog.show(PersonActivity.this, null,
						"数据刷新中，请稍候...");
			}

			// Cancelling the dialog cancels the task. A cancelled AsyncTask gets onCancelled
			// instead of onPostExecute, so the dialog is dismissed there as well.
			progress.setCancelable(true);
			progress.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
					Toast.makeText(context, "已取消加载", Toast.LENGTH_SHORT)
					.show();
					personListView.stopRefresh();

				}
			});
		}

		@Override
		protected String doInBackground(Void... params) {//------------------------------------------------------------------------后台获取相册和用户数据
			String albumJson = JBYUtilsImpl.getInstance().getAlbum(
					"http://www.tripmate.example/05/user/album/get.json", albumMap);
			// A missing or unparsable album response lands in the catch. Gson returns null for
			// null input, so getError_code throws, and the method returns null. The user info
			// fetch is then skipped and onPostExecute reports a network failure.
			try {
				Gson gson = new Gson();
				AlbumEntity_P albumEntity_P = gson.fromJson(albumJson,
						AlbumEntity_P.class);
				if (albumEntity_P.getError_code() == 0) {
					// The list is cleared only when fetching from cursor 0, so a full reload
					// replaces the album pages while a non-zero cursor appends the next page.
					if (albumPList != null && albumPList.size() > 0
							&& albumNextCursor == 0) {
						albumPList.clear();
					}
					albumNextCursor = albumEntity_P.getNext_cursor();
					albumPList.add(albumEntity_P);
				}
			} catch (Exception e) {
				return null;
			}



			String json =JBYUtilsImpl.getInstance().getMeInfo(url, userMap);
		    userdetail = JBYUtilsImpl.getInstance().analybind(json);
		    secentity=JBYUtilsImpl.getInstance().analyuserinfo(json);

			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Only the first binding entry is used; BINDING_ACCOUNT_TYPE 1 means a binding was
			// found and 0 means none.
			if (userdetail.getbinding() != null) {

				list = userdetail.getbinding();
				binding = list.get(0);

				Constant.BINDING_USER_ID_SINA = binding.getuserid();
				Constant.BINDING_ACCESS_TOKEN_SINA = binding.getaccountid();
				Constant.BINDING_ACCOUNT_TYPE = 1;

			} else {
				Constant.BINDING_USER_ID_SINA = "";
				Constant.BINDING_ACCESS_TOKEN_SINA = "";
				Constant.BINDING_ACCOUNT_TYPE = 0;
			}

			if(secentity!=null){
             Constant.entity.setheight(secentity.getheight());
             Constant.entity.setweight(secentity.getweight());
             Constant.entity.setsmokestatus(secentity.getsomkestatus());
             Constant.entity.setdrinkstatus(secentity.getdrinkstatus());
             Constant.entity.setsleephabits(secentity.getsleephabits());
			}

			if (progress != null) {
				progress.dismiss();
				progress = null;
			}

			personListView.stopRefresh();
			// The fields are about to be reloaded from the server, so any local edits no longer
			// count as pending.
			is_modifyed = false;
			String datetime = DateFormat.format("kk:mm:ss",
					System.currentTimeMillis()).toString();
			personListView.setRefreshTime(datetime);
			// When the background step returned null, no handler message is sent, so the list
			// keeps showing the previous data.
			if (result == null) {
				showTooltipWindow("数据刷新失败, 请检查网络！");
				cancel(true);
			} else {
				UserDetailEntity userEntity = null;
				try {
					Gson gson = new Gson();
					userEntity = gson.fromJson(result, UserDetailEntity.class);
				} catch (Exception e) {
					JLog.e(THISFILE,
							"Get Trip Members Exception:" + e.toString());
					cancel(true);
				}
				if (userEntity != null) {
					// An error code leaves userEntityList as it was, but message 0 is still sent,
					// so the adapter picks up the newly fetched album pages.
					if (userEntity.getError_code() != 0) {
						cancel(true);
					} else {
						userEntityList.clear();
						userEntityList.add(userEntity);
					}
				} else {
					showTooltipWindow("获取个人信息失败");
				}

				handler.sendEmptyMessage(0);//-------------------------------------------------------------------发送空消息
			}

		}


	}

	class AsyncUpdateUserAction extends AsyncTask<Void, String, String> {
		UpdateUserEntity entity;// ------------------------------------------------------------------更新个人相关信息

		public AsyncUpdateUserAction(List<AlbumEntity> imageList,
				UpdateUserEntity entity) {
			this.entity = entity;
		}

		@Override
		protected void onPreExecute() {//-------------------------------------------------------------------------------------------个人信息上传之前的显示
			super.onPreExecute();
			if (progress == null) {
				progress = ProgressDialog.show(PersonActivity.this, null,
						"正在提交，请稍候...");
			}

			progress.setCancelable(true);
			progress.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
					Toast.makeText(context, "已取消", Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		protected String doInBackground(Void... params) {//--------------------------------------------------------------------------后台上传相册和个人信息

			// Steps run in a fixed order: album additions, then the profile-image change, then the
			// user update. Only the update.json response is returned, so it alone decides what
			// onPostExecute reports; the results of the first two calls are not checked.
			if (albumModifylist.size() > 0) {
				JBYUtilsImpl.getInstance().addImageToAlbum("http://www.tripmate.example/05/user/album/add.json",
						albumModifylist);
			}
			if (modifyed_head_id != -1) {
				Map<String, String> userMap = new HashMap<String, String>();
				userMap.put("access_uid", String.valueOf(Constant.ACCESS_UID));
				userMap.put("picture_id", String.valueOf(modifyed_head_id));
				JBYUtilsImpl.getInstance().setHeadFromAlbum("http://www.tripmate.example/05/user/album/set_profile_image.json",
						userMap);
			}

			String jsonResult = JBYUtilsImpl.getInstance().updateUserInfo(
					"http://www.tripmate.example/05/user/update.json", Constant.entity);
			return jsonResult;

		}

		@Override
		protected void onPostExecute(String result) {//------------------------------------------------------------------------------上传结束返回结果显示
			super.onPostExecute(result);
			is_modifyed = false;
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}
			if (result != null) {
				try {
					JSONObject obj = new JSONObject(result);
					int errcode = obj.getInt("error_code");
					if (errcode == 0) {
						showTooltipWindow("上传用户信息成功");
						// Success re-fetches everything with cursor 0, so albums and user data are
						// replaced by what the server now holds.
						updateUserEntity();
						JBYPreferenceWrapper wrapper = new JBYPreferenceWrapper(
								PersonActivity.this, "userinfo.pref");
						// The head image is saved locally from selectBitmap under the name
						// "jbyhead", and its id is written to the preferences. Resetting
						// modifyed_head_id to -1 afterwards keeps the next save from sending
						// set_profile_image again.
						if (modifyed_head_id != -1) {
							String userImageName = ImageHelper
									.convertBitmapToPath(selectBitmap, "jbyhead");
							wrapper.setPreferenceStringValue(
									"profile_image_url",
									userImageName);
							Constant.PROFILE_IMAGE_URL = userImageName;
							wrapper.setPreferenceIntegerValue(
									"profile_image_id",
									modifyed_head_id);
							Constant.PROFILE_IMAGE_ID = modifyed_head_id;
							modifyed_head_id = -1;
						}

						wrapper.setPreferenceStringValue(
								"nick_name",
								Constant.entity.getNick_name());
						wrapper.setPreferenceStringValue(
								"gender",
								Constant.entity.getGender());
						Constant.NICK_NAME = Constant.entity.getNick_name();

						((Wizard) Wizard.context).UpdateHeadInfo();
					}

					else {
						showTooltipWindow("上传用户信息失败: errorcode="
								+ obj.getInt("error_code") + "msg="
								+ obj.getString("error_text"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showTooltipWindow("请求失败, 请检查网络！");
			}
		}
	}

	public void updateDescription(String data) {
		String s = data.trim();
		// A blank or unchanged text is ignored, so this cannot clear the description.
		if (s.length() > 0 && !s.equals(description)) {
			description = s;
			is_modifyed = true;
		}
	}

	public boolean checkCurrAddPhotoMax() {
		int add_count=0;
		
		// count pictures flagged as newly added (flag 1)
		for (int i=0;i<albumModifylist.size();i++) {			
			if (albumModifylist.get(i).getModify_falg()==1) {
				add_count=add_count+1;
			}
		}
		// True once 4 or more new pictures are pending. Entries loaded from the server keep
		// whatever flag they came with.
		if (add_count>=4) {
			return true;
		}
		return false;
	}

	// the album entry of a tile of albumListView: entries flagged for deletion (2) have no tile
	AlbumEntity albumItemAt(int position) {
		// Walks only entries not flagged for deletion, counting down from the tile position. Tile
		// 0 is the add tile, so tile 1 maps to the first live entry. With one deleted entry among
		// the first three, tile 3 maps to the fourth entry. Position 0, or a position past the
		// last live entry, returns null.
		for (AlbumEntity item : albumModifylist) {
			// The decrement runs only for entries without flag 2, so deleted entries never use up
			// a tile position.
			if (item.getModify_falg() != 2 && --position == 0) {
				return item;
			}
		}
		return null;
	}

	class ListViewLoadListener implements JBYListView.IXListViewListener {

		@Override
		public void onRefresh() {
			Map<String, String> albumMap = new HashMap<String, String>();
			// Reset before building the map, so pull-to-refresh always starts from the first album
			// page and clears the old pages.
			albumNextCursor = 0;
			albumMap.put("access_uid", String.valueOf(Constant.ACCESS_UID));
			albumMap.put("uid", String.valueOf(Constant.ACCESS_UID));
			albumMap.put("next_cursor", String.valueOf(albumNextCursor));

            Map<String, String> userMap = new HashMap<String, String>();
			userMap.put("access_uid", String.valueOf(Constant.ACCESS_UID));
			AsyncTaskAction replayAction = new AsyncTaskAction("http://www.tripmate.example/05/user/show_me.json",
					albumMap,userMap);
			replayAction.execute((Void) null);
		}

		@Override
		public void onLoadMore() {

		}




	}

}
