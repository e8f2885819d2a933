/*
 * Binds a single user's profile into the person_details layout, including album tiles, badges,
 * friend notes, footprint chips, travel preferences, a level progress bar and follow counts. Each
 * row click launches a detail activity or jumps to a friend tab. A Weibo button authorizes through
 * an OAuth dialog to bind the account, or unbinds it if one is already bound. Binding state is
 * shared through static Constant fields, which getView reads and the auth listener and button
 * handler write. The adapter fields bindingsina, tempnickname and imageList are also shared
 * between getView, the click listeners and the background tasks.
 */
package com.elrirel.main.adapter;

import OAuth.AccessTokenKeeper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.elrirel.entity.AlbumEntity;
import com.elrirel.entity.AlbumEntity_P;
import com.elrirel.entity.BindingRequestEntity;
import com.elrirel.entity.ImpressEntity;
import com.elrirel.entity.UserDetailEntity;
import com.elrirel.main.FriendActivity;
import com.elrirel.main.ImagePreView;
import com.elrirel.main.ImpressListActivity;
import com.elrirel.main.MyTripInfo;
import com.elrirel.main.PersonActivity;
import com.elrirel.main.PersonBaseDetail;
import com.elrirel.main.R;
import com.elrirel.main.Wizard;
import com.elrirel.utils.Constant;
import com.elrirel.utils.JBYUtilsImpl;
import com.elrirel.widget.AutoWrapLinearLayout;
import com.elrirel.widget.ImpressTextView;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ArrayAdapter over UserDetailEntity rows whose layout is inflated manually, which is why the
 * resource id passed to super is 0.
 */
public class PTripAdapter extends ArrayAdapter<UserDetailEntity> {

	/**
	 * Binding icon and its clickable container, assigned only when a new row view is inflated; the
	 * auth listener and both AsyncTasks later recolor this same icon.
	 */
	private ImageView bindingsina;
	private RelativeLayout bindingsinabg;
	private List<AlbumEntity> imageList;
	private Context context;
	private UserDetailEntity userDetail;
	/**
	 * Footprint colors parsed in getView before the chips are built; only wordcolor is applied to
	 * chip text.
	 */
	private int wordcolor ;
	private int incolor ;
	private int outcolor ;
	
	/**
	 * 新浪微博
	 */
	SsoHandler mSsoHandler;
	private Weibo mWeibo;
	/**
	 * Static, so the last token produced by the auth dialog is visible across all adapter
	 * instances.
	 */
	public static Oauth2AccessToken accessToken;
	public static final String TAG = "sinasdk";
	private static final String CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";//替换为开发者的appkey
	private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	/**
	 * Written by AsyncTaskBinding's background thread with the parsed binding response.
	 */
	private BindingRequestEntity entity;
	/**
	 * Overwritten on every getView call and read by the last-trip click listener when it fires, so
	 * it holds the nickname of the most recently bound row.
	 */
	private String tempnickname = "";
	String PREFS_NAME = "ifaccessToken";

	/**
	 * Only the first album's pictures feed the image strip, and only the first data item becomes
	 * userDetail, the source of the uid for the friend list intent.
	 */
	public PTripAdapter(Context context, List<UserDetailEntity> data,
			List<AlbumEntity_P> albumList) {
		super(context, 0, data);
		this.context = context;
		// Without an album, imageList stays null and getView skips the image strip.
		if (albumList != null && albumList.size() > 0) {
			imageList = albumList.get(0).getPictures();
		}
		// 填充userDetail的数据
		if (data != null && data.size() > 0) {
			userDetail = data.get(0);
		}
	}
	
	/**
	 * Reuses row views through ViewHolder, then rebuilds every dynamic child container from
	 * scratch, because recycled views still hold the previous row's children.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

			final UserDetailEntity userEntity = getItem(position);
			ViewHolder holder;
			// Lookups run only on first inflation; later calls reuse the holder stored with
			// setTag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.person_details,
						null);
				holder.scrollImageLayout = (LinearLayout) convertView
						.findViewById(R.id.scrollImageLayout_p);
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.user_level_p);
				holder.followingCount = (TextView) convertView
						.findViewById(R.id.following_count_p);
				holder.followsCount = (TextView) convertView
						.findViewById(R.id.followers_count_p);
				holder.followingLayout = (LinearLayout) convertView
						.findViewById(R.id.followingLayout_p);
				holder.followersLayout = (LinearLayout) convertView
						.findViewById(R.id.followersLayout_p);
				holder.lastbbid = (TextView) convertView
						.findViewById(R.id.user_info_last_bb_id_p);
				holder.lastbbtitle = (TextView) convertView
						.findViewById(R.id.user_info_last_bb_title_P);
				holder.level = (TextView) convertView
						.findViewById(R.id.user_info_level_p);
				holder.nickname = (TextView) convertView
						.findViewById(R.id.user_info_nick_name_p);
				holder.head = (ImageView) convertView
						.findViewById(R.id.user_head_picture_p);
				holder.age = (TextView) convertView
						.findViewById(R.id.user_info_age_p);
				holder.membergender = (TextView) convertView
						.findViewById(R.id.user_info_jby_member_gender_p);
				holder.travelmode = (TextView) convertView
						.findViewById(R.id.user_info_jby_travel_mode_p);
				holder.sleepplace = (TextView) convertView
						.findViewById(R.id.user_info_jby_sleep_place_p);
				holder.foodrequest = (TextView) convertView
						.findViewById(R.id.user_info_jby_food_request_p);
				holder.paymode = (TextView) convertView
						.findViewById(R.id.user_info_jby_pay_mode_p);
				holder.consumemode = (TextView) convertView
						.findViewById(R.id.user_info_jby_consume_mode_p);
				holder.pickstatus = (TextView) convertView
						.findViewById(R.id.user_info_pick_status_p);
				holder.footprint = (AutoWrapLinearLayout) convertView
						.findViewById(R.id.user_info_footprint_p);
				holder.in = (AutoWrapLinearLayout) convertView
						.findViewById(R.id.user_info_footprint_in_p);
				holder.desp = (TextView) convertView
						.findViewById(R.id.user_info_qian_ming_p);
				holder.impresslcount = (TextView) convertView
						.findViewById(R.id.user_info_impress_count_p);
				holder.lookdetail = (RelativeLayout) convertView
						.findViewById(R.id.person_detail_look_geren_p);
				holder.impressbg = (LinearLayout) convertView
						.findViewById(R.id.user_info_impress_bg_p);
				holder.genderbg = (RelativeLayout) convertView
						.findViewById(R.id.user_info_genderage_bg_p);
				holder.ishost = (ImageView) convertView
						.findViewById(R.id.person_detail_is_dizhu_p);
				holder.isidentified = (ImageView) convertView
						.findViewById(R.id.person_detail_is_chengxi_p);
				holder.lastbbtitlebg = (RelativeLayout) convertView
						.findViewById(R.id.user_info_last_bb_title_bg_p);
				// These two views go into adapter fields rather than the holder, so later calls
				// that receive a recycled view keep the references from the most recent inflation.
				bindingsina = (ImageView) convertView
						.findViewById(R.id.user_info_binding_sina_p);
				bindingsinabg = (RelativeLayout) convertView
						.findViewById(R.id.user_info_binding_sina_bg_p);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Cleared before refilling so a recycled row does not accumulate album tiles.
			holder.scrollImageLayout.removeAllViews();
			if (imageList != null) {				
				for (int i = 0; i < imageList.size(); i++) {
					RelativeLayout view = (RelativeLayout) View.inflate(context,
							R.layout.image_list_item, null);
					ImageView imageView = (ImageView) view
							.findViewById(R.id.albumImageItem);
					ImageView headImageView = (ImageView) view
							.findViewById(R.id.albumHeadItem);
					// The head overlay appears on the first tile only (i == 0), and only when the
					// user has a non-empty profile image URL.
					if (userEntity.getProfile_image_url() != null && userEntity.getProfile_image_url().length() > 0 && i == 0) {
						headImageView.setVisibility(View.VISIBLE);
					}
					JBYUtilsImpl.getInstance()
							.asyncLoadImage(
									imageList.get(i).getPicture_url(),
									imageView, 1);
					// The listener keeps the index and looks up imageList when clicked, not now.
					view.setOnClickListener(new ImageItemClickListener(i));
					holder.scrollImageLayout.addView(view);
				}
			}

			int level = userEntity.getLevel();
			int exp = userEntity.getExp();
			// Maps level and exp to the 0 to 180 range used by holder.progressBar further down.
			int scale = getProgressScaleValue(level,exp);
			 String bbtitle = userEntity.getlastbbtitle();
			 String nickname = userEntity.getNick_name();
			 String genders = userEntity.getGender();
			 String headurl = userEntity.getProfile_image_url();
			 int age = userEntity.getAge();
			 int membergender = userEntity.getmemgender();
			 String travelmode = userEntity.gettravelmode();
			 String sleepplace = userEntity.getsleepplace();
			 String foodrequest = userEntity.getfoodrequest();
			 int paymode = userEntity.getpaymode();
			 int consumemode = userEntity.getconsumemode();
			 int isHost = userEntity.getisHost();
			 int isIdentified = userEntity.getisIdentified();
			 int pickstatus = userEntity.getpickup_status();
			 String des = userEntity.getDescription();
			 String footprint = userEntity.getfootprint();
			 int impress_count = userEntity.getimpressescount();
			 List<ImpressEntity> impress = userEntity.getimpresses();
			 // Publishes the gender into a shared static on every bind, so other screens see the
			 // value from the most recently bound row.
			 Constant.TAGS_GENGER = genders;
			 tempnickname = nickname;
			 
			 // Host and identification badges are three-state: 1, 2, and any other value, each
			 // picking its own drawable.
			 if (isHost == 1) {
				 holder.ishost.setImageResource(R.drawable.is_dizhu_yes);
			} else if (isHost == 2) {
				holder.ishost.setImageResource(R.drawable.icon_hosting);
			} else {
				holder.ishost.setImageResource(R.drawable.is_dizhu_no);
			}
			if (isIdentified == 1) {
				holder.isidentified.setImageResource(R.drawable.is_chengxin_yes);			
			} else if (isIdentified == 2) {
				holder.isidentified.setImageResource(R.drawable.icon_identifieding);
			} else {
				holder.isidentified.setImageResource(R.drawable.is_chengxin_no);
			}
			
			// Shows the count reported by the server, which can differ from the number of notes
			// actually rendered below.
			holder.impresslcount.setText("好友贴条("+impress_count+")");
			
			// 动态添加好友贴条
			
			int num = impress.size();
			// Old notes are removed first. Each note then adds two children, a text view and a
			// note_bg image beneath it.
			holder.impressbg.removeAllViews();
			for (int i = 0; i < num; i++) {
				
				TextView impresstv ;
				LinearLayout.LayoutParams params;
				int color;
				String tvimpress = "";
				tvimpress += impress.get(i).gettext();
				// A note's text is "label\ncolor". The label is shown and the optional second line
				// is a color string, so "Nice\n#ffcc00" gives the label Nice on a #ffcc00
				// background.
				String[] parts = tvimpress.split("\n");
				String text = parts[0].toString();
				String tempcolor = parts.length > 1 ? parts[1].toString() : "";
	
				impresstv = new ImpressTextView(context);
				impresstv.setText(text);
				impresstv.setTextColor(Color.BLACK);
				impresstv.setTextSize(16);
				params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(10, 8, 14, 0);
				params.gravity = Gravity.CENTER_HORIZONTAL;
				impresstv.setLayoutParams(params);
				impresstv.setPadding(6, 1, 1, 1);
				// When there is no second line or the color string is not accepted, parseColor
				// throws; the exception is caught and the note keeps its default background.
				try {
					color = Color.parseColor(tempcolor);
					impresstv.setBackgroundColor(color);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				ImageView image = new ImageView(context);
				params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(10, 0, 14, 0);
				params.gravity = Gravity.CENTER_HORIZONTAL;
				image.setLayoutParams(params);
				image.setBackgroundResource(R.drawable.note_bg);
				holder.impressbg.addView(impresstv);
				holder.impressbg.addView(image);
			}
			// 如果没有好友贴条显示提示
			if (impress.size() == 0) {
				// With no notes, a single hint text is added instead. It carries RelativeLayout
				// params even though its parent is a LinearLayout.
				TextView impresstv ;
				LayoutParams params;
				impresstv = new TextView(context);
				impresstv.setText("暂时还没有好友给你贴条");
				impresstv.setTextColor(Color.BLACK);
				impresstv.setTextSize(14);
				params=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				params.setMargins(10, 8, 14, 8);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				impresstv.setLayoutParams(params);
				impresstv.setPadding(6, 1, 1, 1);
				holder.impressbg.addView(impresstv);
			}
			// Opens the note list for Constant.ACCESS_UID, not for this row's uid, with the whitch
			// flag set to true.
			holder.impressbg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,ImpressListActivity.class);
					intent.putExtra("uid", Constant.ACCESS_UID+"");
					intent.putExtra("whitch", true);
					
					context.startActivity(intent);
									
				}
			});
			
			// Falls back to a default motto when the description is empty or null.
			if (!"".equals(des)&&des!=null) {
				holder.desp.setText(des);
			} else {
				holder.desp.setText("一段牛逼的旅程都是从一句伟大的旅行格言开始");
			}


			// 关于足迹
			try {
				// Literal hex colors that Color.parseColor accepts, so the catch does not fire for
				// these values.
				wordcolor = Color.parseColor("#7a7a7a");
				incolor = Color.parseColor("#ebf3ff");
				outcolor = Color.parseColor("#e1e1e1");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// Both chip containers are emptied before refilling, for the same recycling reason as
			// the image strip.
			holder.footprint.removeAllViews();
			holder.in.removeAllViews();
			// A footprint has the form "out@in", where each half is a list split on a literal
			// pipe, since split takes a regex and the pipe is escaped.
			if (footprint != null && !"".equals(footprint)) {
				try {
					// Example: "Beijing|Shanghai@Chengdu" gives the out chips Beijing and Shanghai
					// and the in chip Chengdu. With no "@", or a trailing "@", parts has one
					// element and parts[1] throws; the catch below swallows it after the out chips
					// are already added.
					String[] parts = footprint.split("@");

					// 出去的足迹
					if (parts[0].toString() != null
							&& !"".equals(parts[0].toString())) {
						String outtemp = parts[0].toString();
						String[] out = outtemp.split("\\|");
						for (int i = 0; i < out.length; i++) {
							if (!"|".equals(out[i].toString())) {
								TextView tv1 = new TextView(context);
								tv1.setText(out[i].toString());
								tv1.setTextSize(14);
								LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
										LayoutParams.WRAP_CONTENT,
										LayoutParams.WRAP_CONTENT);
								params1.setMargins(5, 1, 5, 1);
								tv1.setLayoutParams(params1);
								tv1.setTextColor(wordcolor);
								tv1.setBackgroundResource(R.drawable.list_round_foot);
								holder.footprint.addView(tv1);
							}

						}
					}

					// 进来的足迹
					if (parts[1].toString() != null && !"".equals(parts[1].toString())) {
						// Incoming places use the list_round_in background, which sets them apart
						// from the outgoing chips.
						String intemp = parts[1].toString();
						String[] in = intemp.split("\\|");
						for (int i = 0; i < in.length; i++) {
							if (!"|".equals(in[i].toString())) {
								TextView tv2 = new TextView(context);
								tv2.setText(in[i].toString());
								tv2.setTextSize(14);
								LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
										LayoutParams.WRAP_CONTENT,
										LayoutParams.WRAP_CONTENT);
								params1.setMargins(5, 1, 5, 1);
								tv2.setLayoutParams(params1);
								tv2.setTextColor(wordcolor);
								tv2.setBackgroundResource(R.drawable.list_round_in);
								holder.in.addView(tv2);
							}							
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// 表示还没有添加足迹
				TextView tv3 = new TextView(context);
				// The empty-footprint hint goes into the incoming container, not the outgoing one.
				tv3.setText("主人还没有添加足迹");
				tv3.setTextSize(14);
				LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				params3.setMargins(5, 1, 5, 1);
				tv3.setLayoutParams(params3);
				tv3.setPadding(4, 4, 4, 4);
				tv3.setTextColor(Color.BLACK);
				holder.in.addView(tv3);
			}
			
			// Without a URL, the head view keeps whatever image it had, which may come from a
			// recycled row.
			if (null != headurl) {
				JBYUtilsImpl.getInstance()
						.asyncLoadImage(headurl,holder.head, 1);
			} 
			// Only an empty title triggers the placeholder; appending "" turns a null title into
			// the text "null".
			if ("".equals(bbtitle)) {
				holder.lastbbtitle.setText("主人尚未发布结伴信息");
			} else {
				holder.lastbbtitle.setText(bbtitle+"");
			}

			// Opens the trip list for Constant.ACCESS_UID, using tempnickname as read at click
			// time.
			holder.lastbbtitlebg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,MyTripInfo.class);
					intent.putExtra("uid", Constant.ACCESS_UID+"");
					intent.putExtra("name", tempnickname+"");
					context.startActivity(intent);

				}
			});
			holder.level.setText(level + "");
			holder.nickname.setText(nickname+"");
			holder.age.setText(age + "");
			// Any gender value other than "m" gets the female background.
			if (genders.equals("m")) {
				holder.genderbg.setBackgroundResource(R.drawable.tripmale);
			} else {
				holder.genderbg.setBackgroundResource(R.drawable.tripfemale);
			}
			
			// Entries longer than 8 characters get a fixed width of 200 pixels so the text wraps
			// inside it; the same rule applies to sleep place and food request.
			if ("".equals(travelmode) ){
				holder.travelmode.setText("未填写");
			}  else {
				int travellen = travelmode.length();
				if (travellen>8) {
					holder.travelmode.setWidth(200);
				}
				holder.travelmode.setText(travelmode);
			}
			int sleepplacelen = sleepplace.length();
			if ("".equals(sleepplace)){
				holder.sleepplace.setText("未填写");
			} else {
				if (sleepplacelen>8) {
					holder.sleepplace.setWidth(200);
				}
				holder.sleepplace.setText(sleepplace);
			}
			// The placeholder is put in before measuring, so the width rule also runs on it.
			if ("".equals(foodrequest)){
				foodrequest = "未填写";
			}
			int foodrequestlen = foodrequest.length();
			if (foodrequestlen>8) {
				holder.foodrequest.setWidth(200);
			}
			holder.foodrequest.setText(foodrequest);
			// Compares the int through its string form, which matches plain equality with 1 to 4;
			// any other value shows the unfilled text.
			if ("1".equals(paymode + "")) {
				holder.paymode.setText("AA制");
			} else if ("2".equals(paymode + "")) {
				holder.paymode.setText("我请客");
			} else if ("3".equals(paymode + "")) {
				holder.paymode.setText("男生请客");
			} else if ("4".equals(paymode + "")) {
				holder.paymode.setText("无所谓");
			}else {
				holder.paymode.setText("未填写");
			}
			// Consume mode and member gender follow the same scheme: codes 1 to 3 map to labels
			// and any other value means not filled in.
			if (consumemode == 1) {
				holder.consumemode.setText("穷游");
			} else if (consumemode == 2) {
				holder.consumemode.setText("奢侈游");
			} else if (consumemode == 3) {
				holder.consumemode.setText("不自虐，不奢侈，我是休闲游");
			} else {
				holder.consumemode.setText("未填写");
			}
			if (membergender == 1) {
				holder.membergender.setText("无所谓，开心就好");
			} else if (membergender == 2) {
				holder.membergender.setText("男生");
			} else if (membergender == 3) {
				holder.membergender.setText("女生");
			} else {
				holder.membergender.setText("未填写");
			}
			// INVISIBLE rather than GONE keeps the tag's space, so the layout does not shift
			// between rows.
			if (pickstatus == 1) {
				holder.pickstatus.setText("| 求捡");	
				holder.pickstatus.setVisibility(View.VISIBLE);
			} else {
				holder.pickstatus.setVisibility(View.INVISIBLE);
			}
			
			
			
			// Expects a progress bar whose max matches the 0 to 180 scale.
			holder.progressBar.setProgress(scale);
			holder.followingLayout
					.setOnClickListener(new FriendCountItemClickListener(0));
			holder.followersLayout
					.setOnClickListener(new FriendCountItemClickListener(1));
			// Opens the base detail screen with no extras.
			holder.lookdetail.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PersonBaseDetail.class);
					context.startActivity(intent);			
				}
			});
			// 设置关注数目
			int followingCount = userEntity.getFollowing_count();
			holder.followingCount.setText(followingCount + "");
			int followsCount = userEntity.getFollowers_count();
			holder.followsCount.setText(followsCount + "");
			String astro = userEntity.getAstro();
			// When the astro field is blank, it is derived from an 8-character birthday:
			// "19900315" gives month 3 (chars 4 to 5) and day 15 (chars 6 to 7). The computed
			// value is held only in the local variable.
			if ((astro == null || astro.equalsIgnoreCase(""))
					&& userEntity.getBirthday() != null && userEntity.getBirthday().length() == 8) {
				// 如果没有星座，手工计算
				int month = Integer.valueOf(userEntity.getBirthday()
						.substring(4, 6));
				int day = Integer.valueOf((String) userEntity.getBirthday()
						.subSequence(6, 8));
				astro = JBYUtilsImpl.getInstance()
						.getConstellation(month, day);
			}
			
			// The handler is reattached on every bind and reads the static token when clicked, not
			// when bound.
			bindingsinabg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A null or empty token means no account is bound yet, so this path starts the
					// Weibo OAuth dialog; AuthDialogListener handles its result.
					if ("".equals(Constant.BINDING_ACCESS_TOKEN_SINA)||(Constant.BINDING_ACCESS_TOKEN_SINA==null)||(Constant.BINDING_ACCESS_TOKEN_SINA=="")) {
							mWeibo = Weibo.getInstance(CONSUMER_KEY, REDIRECT_URL);
							 mWeibo.authorize(context, new AuthDialogListener());
					} else {
						// Otherwise it unbinds. The request runs in the background, while the
						// token fields are cleared and the gray icon is shown right away, without
						// waiting for the server's answer.
						Map<String, String> maps = new HashMap<String, String>();
						maps.put("access_uid", Constant.ACCESS_UID+"");
						maps.put("account_type", Constant.BINDING_ACCOUNT_TYPE+"");
						AsyncTaskunBinding unbinding = new AsyncTaskunBinding("http://www.travelmate.example/05/user/unbinding_account.json", maps);
						unbinding.execute((Void) null);
						bindingsina.setBackgroundResource(R.drawable.user_info_binding_sina_p_black);
						Constant.BINDING_ACCESS_TOKEN_SINA = "";
						Constant.BINDING_USER_ID_SINA = "";
						Toast.makeText(context, "解除成功", Toast.LENGTH_SHORT).show();
						bindingsina.setBackgroundResource(R.drawable.user_info_binding_sina_p_black);
					}
				}
			});
			// The icon color mirrors the shared token: colored when a token is present, gray when
			// it is not.
			if (!"".equals(Constant.BINDING_ACCESS_TOKEN_SINA)&&(Constant.BINDING_ACCESS_TOKEN_SINA!=null)&&(Constant.BINDING_ACCESS_TOKEN_SINA!="")) {
				bindingsina.setBackgroundResource(R.drawable.user_info_binding_sina_p);
			} else {
				bindingsina.setBackgroundResource(R.drawable.user_info_binding_sina_p_black);
			}
			return convertView;
	}
	
	
	/*
	 * 根据等级和经验值，返回进度值（0-180）
	 * @ param level 用户等级
	 * @ param exp 用户经验值
	 */
	private int getProgressScaleValue (int level ,int exp) {
		// Each level from 1 to 15 owns a closed exp band, for example level 3 spans 51 to 100.
		int minexp = 1;
		int maxexp = 1;
		switch (level) {
		case 1:
			minexp = 1;
			maxexp = 20;
			break;
		case 2:
			minexp = 21;
			maxexp = 50;
			break;
		case 3:
			minexp = 51;
			maxexp = 100;
			break;
		case 4:
			minexp = 101;
			maxexp = 300;
			break;
		case 5:
			minexp = 301;
			maxexp = 500;
			break;
		case 6:
			minexp = 501;
			maxexp = 800;
			break;
		case 7:
			minexp = 801;
			maxexp = 1100;
			break;
		case 8:
			minexp = 1101;
			maxexp = 1500;
			break;
		case 9:
			minexp = 1501;
			maxexp = 2000;
			break;
		case 10:
			minexp = 2001;
			maxexp = 2500;
			break;
		case 11:
			minexp = 2501;
			maxexp = 3000;
			break;
		case 12:
			minexp = 3001;
			maxexp = 3700;
			break;
		case 13:
			minexp = 3701;
			maxexp = 4500;
			break;
		case 14:
			minexp = 4501;
			maxexp = 6000;
			break;
		case 15:
			minexp = 6001;
			maxexp = 8000;
			break;
		// For an unlisted level, min and max both stay 1, so the divisor is 0.
		default:
			break;
		}
		
		// Float math gives the fraction of the band covered, times 180. For example, level 3 with
		// exp 75 gives (75-51)/(100-51) = 0.49, times 180, which is 88. With a zero divisor the
		// result is Infinity, NaN or -Infinity; the int cast turns these into Integer.MAX_VALUE, 0
		// or Integer.MIN_VALUE.
		int scaleValue = (int) (((0.0f+exp-minexp)/(maxexp-minexp)) * 180);
		// Clamps the result to 0 to 180, so exp outside the band, or a zero-divisor result, lands
		// at an end of the scale.
		if (scaleValue > 180 ) {
			scaleValue = 180;
		} else if (scaleValue < 0) {
			scaleValue = 0;
		} 
		return scaleValue;
	}
	/*
	 * 根据相关等级，返回相关box数
	 * @param level  用户等级
	 * @return int[0]  图片编号
	 * @return int[1]： 图片个数
	 */
	private int[] getProgressScaleValue (int level) {
		// Levels 1 to 5 give style 1, 6 to 10 style 2, and 11 to 15 style 3; any other level keeps
		// style 1.
		int[] imageValue = new int[2];
		//设置背景图片编号
		int stoneStyle = 1;
		if (level > 5 && level < 11) {
			stoneStyle = 2;
		}
		if (level > 10 && level < 16) {
			stoneStyle = 3;
		}
		//设置宝石数目
		int imageMount = level-(stoneStyle-1) * 5;
		
		// The count is the position within the style's block of five, so level 7 gives {2, 2} and
		// level 13 gives {3, 3}. A level outside 1 to 15 returns the raw level as the count, for
		// example 20 gives {1, 20}.
		imageValue[0] = stoneStyle;
		imageValue[1] = imageMount;
		return imageValue;
	}
	
	/**
	 * Caches the views of one inflated row; it is stored in the row's tag and recovered on reuse.
	 */
	public class ViewHolder {
		private ImageView head;
		private TextView level;
		private TextView nickname;
		private TextView age;
		private ProgressBar progressBar;
		private TextView followingCount;
		private TextView followsCount;
		private LinearLayout followingLayout;
		private LinearLayout followersLayout;
		private LinearLayout scrollImageLayout;
		private TextView lastbbid;
		private TextView lastbbtitle;
		private TextView membergender;
		private TextView travelmode;
		private TextView sleepplace;
		private TextView foodrequest;
		private TextView paymode;
		private TextView consumemode;
		private TextView pickstatus;
		private AutoWrapLinearLayout footprint;
		private AutoWrapLinearLayout in;
		private TextView desp;
		private TextView impresslcount;
		private LinearLayout impressbg;
		private RelativeLayout lookdetail;
		private RelativeLayout genderbg;
		private ImageView ishost;
		private ImageView isidentified;
		private RelativeLayout lastbbtitlebg;

	}

	/**
	 * Replaces the picture list only with a non-empty album list; null or empty input keeps the
	 * current pictures. Views show the change only after they are rebound.
	 */
	public void updateAlbumList(List<AlbumEntity_P> albumList) {
		if (albumList != null && albumList.size() > 0) {
			imageList = albumList.get(0).getPictures();
		}
	}
	


	/**
	 * Opens the preview for a tile, passing the URL, the tile's position and Constant.ACCESS_UID.
	 */
	class ImageItemClickListener implements OnClickListener {
		int index;

		public ImageItemClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// Reads imageList at click time, so after updateAlbumList the stored index points into
			// the new list.
			String imageUrl = imageList.get(index).getPicture_url();
				Intent intent = new Intent(context, ImagePreView.class);
				intent.putExtra("image_url", imageUrl);
				intent.putExtra("index", index);
				intent.putExtra("uid", Constant.ACCESS_UID+"");
				context.startActivity(intent);
		}
	}
	
	/**
	 * Index 0 opens the following tab and 1 the followers tab.
	 */
	class FriendCountItemClickListener implements OnClickListener {
		int index;// 0 关注，1 粉丝
		public FriendCountItemClickListener(int index) {
			this.index = index;
		}
		@Override
		public void onClick(View v) {			
			// Inside PersonActivity, the tab switch is handed to the Wizard held in Wizard's
			// static context, which must be a Wizard instance for the cast to succeed.
			if (context instanceof PersonActivity) {
				//点击“关注”跳转
				((Wizard) Wizard.context).Jump2FriendTab(index);
			} else {
				// Elsewhere it starts FriendActivity, using the uid of the first user given to the
				// constructor.
				Intent intent = new Intent(context, FriendActivity.class);
				intent.putExtra("Come_from", 1);
				intent.putExtra("Tab_index", index);
				intent.putExtra("uid", userDetail.getUid());
				context.startActivity(intent);
			}
		}
		
	}
	
	/**
	 * Receives the Weibo authorization result and, on a valid session, stores the token both
	 * locally and in the shared statics before reporting the binding to the server.
	 */
	public class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// The token, expiry and uid are read from the Bundle the SDK passes back.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String UID = values.getString("uid");
			accessToken = new Oauth2AccessToken(token, expires_in);
			// An invalid session does nothing at all: no toast and no change to the statics.
			if (accessToken.isSessionValid()) {
				String date = new SimpleDateFormat(
						"yyyy/MM/dd HH:mm:ss").format(new Date(
						accessToken.getExpiresTime()));
				// The token is persisted through AccessTokenKeeper in addition to the in-memory
				// Constant fields, and account type 1 is recorded for this binding.
				AccessTokenKeeper.keepAccessToken(context, accessToken);
				Constant.BINDING_ACCESS_TOKEN_SINA = (token);
				Constant.BINDING_USER_ID_SINA = UID;
				Constant.BINDING_ACCOUNT_TYPE = 1;
				// The binding request carries the local uid, the account type, the token as
				// binding_account_id and the Weibo uid as binding_user_id.
				Map<String, String> map = new HashMap<String, String>();
				map.put("access_uid", Constant.ACCESS_UID+"");
				map.put("account_type", Constant.BINDING_ACCOUNT_TYPE+"");
				map.put("binding_account_id", Constant.BINDING_ACCESS_TOKEN_SINA+"");
				map.put("binding_user_id", Constant.BINDING_USER_ID_SINA+"");
				AsyncTaskBinding Binding = new AsyncTaskBinding("https://www.travelmate.example/05/user/binding_account.json", map);
				Binding.execute((Void) null);
				
				//绑定成功
				Toast.makeText(
						context,
						"绑定成功啦！",
						Toast.LENGTH_SHORT).show();
				bindingsina.setBackgroundResource(R.drawable.user_info_binding_sina_p);
				

			// Clears every WebView cookie once a valid token is stored. The success toast and icon
			// are shown before the server has confirmed the binding.
			CookieSyncManager.createInstance(context);          
	        CookieManager cookieManager = CookieManager.getInstance();
	        cookieManager.removeAllCookie();  
			}
		}

		/**
		 * Errors, cancellation and SDK exceptions only show a short toast and leave the binding
		 * state unchanged.
		 */
		@Override
		public void onError(WeiboDialogError e) {
			Toast.makeText(context,
					"Auth error" + e.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(context,
					"Cancel", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(context,
					"exception" + e.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}
	}
	
	/**
	 * Writes two uppercase hex digits per byte, high nibble first. The & 0x0f masks the sign bits
	 * that >> carries over from negative bytes, so byte -85 (0xAB) becomes "AB". An empty array
	 * gives an empty string.
	 */
	public String hexToString(byte[] bytes) {
		// 用来将字节转换成 16 进制表示的字符
		char hexDigit[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'A', 'B', 'C', 'D', 'E', 'F' };

		StringBuffer buf = new StringBuffer();
		for (int j = 0; j < bytes.length; j++) {
			buf.append(hexDigit[(bytes[j] >> 4) & 0x0f]);
			buf.append(hexDigit[bytes[j] & 0x0f]);
		}
		return buf.toString();
	}
	
	
	/**
	 * Posts the binding request off the UI thread and reports the server's verdict on it.
	 */
	class AsyncTaskBinding extends AsyncTask<Void, String, BindingRequestEntity> {
		String url;
		Map<String, String> map;
		public AsyncTaskBinding(String url, Map<String, String> map) {
			this.url = url;
			this.map = map;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		/**
		 * The shared entity field is set here on the worker thread, before onPostExecute receives
		 * the same object.
		 */
		@Override
		protected BindingRequestEntity doInBackground(Void... params) {
			String Result = JBYUtilsImpl.getInstance().BindingAction(url,map);
			entity = JBYUtilsImpl.getInstance().analybindingback(Result);
			return entity;
		}
		/**
		 * Code 0 means success and repeats the success toast and colored icon; any other code
		 * shows a failure toast. A null result shows nothing.
		 */
		protected void onPostExecute(BindingRequestEntity Result) {
			super.onPostExecute(Result);
			if (Result!=null) {
				if (Result.getcode() ==0) {
					Toast.makeText(
							context,
							"绑定成功啦！",
							Toast.LENGTH_SHORT).show();
					bindingsina.setBackgroundResource(R.drawable.user_info_binding_sina_p);
				} else {
					Toast.makeText(context, "亲，出了点意外，绑定失败了，再试试", Toast.LENGTH_SHORT).show();
				}
			}
			
		}
		
	}
	
	/**
	 * Background counterpart for unbinding; its result stays in a local variable, not the shared
	 * entity field.
	 */
	class AsyncTaskunBinding extends AsyncTask<Void, String, BindingRequestEntity> {
		String url;
		Map<String, String> map;
		public AsyncTaskunBinding(String url, Map<String, String> map) {
			this.url = url;
			this.map = map;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected BindingRequestEntity doInBackground(Void... params) {
			// Parsed with the same response reader as binding, so the code field has the same
			// meaning.
			String Result = JBYUtilsImpl.getInstance().UnBindingAction(url,map);
			BindingRequestEntity entity_b = JBYUtilsImpl.getInstance().analybindingback(Result);
			return entity_b;
		}
		/**
		 * Code 0 confirms with a toast and gray icon, other codes show a failure toast, and null
		 * is silent, even though the click handler has already cleared the local state.
		 */
		protected void onPostExecute(BindingRequestEntity Result) {
			super.onPostExecute(Result);
			if (Result!=null) {
				if (Result.getcode() ==0) {
					Toast.makeText(
							context,
							"解除成功",
							Toast.LENGTH_SHORT).show();
				bindingsina.setBackgroundResource(R.drawable.user_info_binding_sina_p_black);
				} else {
					Toast.makeText(context, "解除失败", Toast.LENGTH_SHORT).show();
				}
			}
			
		}
		
	}
	
	
}
