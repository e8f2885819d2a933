/*
 * Builds a user's profile page as the row view of a list adapter. The page has an album thumbnail
 * strip, a level progress bar, trip preferences, footprint tags, friend notes and a weibo-binding
 * icon, and taps on it open other screens. The constructor and updateAlbumList keep the pictures
 * of the first album only, and the constructor keeps the first entity as userDetail, whose uid the
 * click listeners send. getView reads the entity at its position, inflates the layout only for a
 * fresh row, and caches child views in a ViewHolder on the view tag. Each dynamic container is
 * cleared and refilled on every call. Several values come from static fields of Constant rather
 * than from the entity, so those fields must be set before rows are drawn.
 */
package com.elrirel.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrirel.entity.AlbumEntity;
import com.elrirel.entity.AlbumEntity_P;
import com.elrirel.entity.ImpressEntity;
import com.elrirel.entity.UserOtherDetailEntity;
import com.elrirel.main.FriendActivity;
import com.elrirel.main.ImagePreView;
import com.elrirel.main.ImpressListActivity;
import com.elrirel.main.MyTripInfo;
import com.elrirel.main.PersonActivity;
import com.elrirel.main.R;
import com.elrirel.main.UserBaseDetail;
import com.elrirel.main.Wizard;
import com.elrirel.utils.Constant;
import com.elrirel.utils.JBYUtilsImpl;
import com.elrirel.widget.AutoWrapLinearLayout;
import com.elrirel.widget.ImpressTextView;
import com.weibo.sdk.android.sso.SsoHandler;

import java.util.List;

public class UTripAdapter extends ArrayAdapter<UserOtherDetailEntity> {

	/**
	 * Holds the children of user_details so findViewById runs only when a row view is first
	 * inflated; getView stores it with setTag and reads it back with getTag on recycled views.
	 */
	public class ViewHolder {
		private   LinearLayout scrollImageLayout;
		private   ProgressBar progressBar;
		private   TextView followingCount;
		private   TextView followsCount;
		private LinearLayout followingLayout, followersLayout;
		private   TextView lastbbid;
		private   TextView lastbbtitle;
		private   TextView level;
		private   TextView nickname;
		private   ImageView  head;
		private TextView age;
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
		private RelativeLayout tripinfobg;

		
	}
	private Context context;
	/**
	 * The first entity of the constructor's list, or null when that list was null or empty; both
	 * click listeners send its uid whichever row was tapped.
	 */
	private UserOtherDetailEntity userDetail;
	/**
	 * The pictures of the first album only; while it stays null the thumbnail strip is left empty.
	 */
	private List<AlbumEntity> imageList;
	private Handler handler;
	/**
	 * Set on each getView call from fixed hex strings; wordcolor colours the text of the footprint
	 * tags.
	 */
	private int wordcolor,incolor,outcolor;
	/**
	 * Read by the trip-info listener when it is tapped, so it holds the nickname of whichever row
	 * getView bound last.
	 */
	private String tempnickname="";
	/**
	 * Unlike the holder views, these two are plain fields, assigned only when a fresh row view is
	 * inflated and reused by every later getView call.
	 */
	private ImageView bindingsina;
	private RelativeLayout  bindingsinabg;
	SsoHandler mSsoHandler;
	String PREFS_NAME = "ifaccessToken";
	/**
	 * The resource id 0 is never used for inflation, because getView inflates
	 * R.layout.user_details itself; null or empty lists leave imageList and userDetail null.
	 */
	public UTripAdapter(Context context, List<UserOtherDetailEntity> data,List<AlbumEntity_P> albumList){
		super(context, 0, data);
		this.context = context;
		if(albumList != null && albumList.size() > 0){
			this.imageList = albumList.get(0).getPictures();
		}
		if (data != null && data.size() > 0) {
			userDetail = data.get(0);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserOtherDetailEntity userEntity = this.getItem(position);
		final ViewHolder holder;
		
		// Only a fresh row inflates the layout and looks up its children; a recycled row reuses
		// the holder saved in its tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.user_details, null);
			holder.scrollImageLayout = (LinearLayout) convertView.findViewById(R.id.scrollImageLayout);
	        holder.progressBar = (ProgressBar)convertView.findViewById(R.id.user_level); 
			holder.followingCount = (TextView) convertView.findViewById(R.id.following_count);
	        holder.followsCount = (TextView)convertView.findViewById(R.id.followers_count);
	        holder.followingLayout = (LinearLayout)convertView.findViewById(R.id.followingLayout);
	        holder.followersLayout = (LinearLayout)convertView.findViewById(R.id.followersLayout);		
            holder.lastbbid = (TextView)convertView.findViewById(R.id.user_info_last_bb_id); 
	        holder.lastbbtitle = (TextView)convertView.findViewById(R.id.user_info_last_bb_title); 
	        holder.level = (TextView)convertView.findViewById(R.id.user_info_level); 
	        holder.nickname = (TextView)convertView.findViewById(R.id.user_info_nick_name); 
            holder.head = (ImageView)convertView.findViewById(R.id.user_head_picture); 
            holder.age = (TextView)convertView.findViewById(R.id.user_info_age); 
            holder.membergender = (TextView)convertView.findViewById(R.id.user_info_jby_member_gender); 
            holder.travelmode = (TextView)convertView.findViewById(R.id.user_info_jby_travel_mode); 
            holder.sleepplace = (TextView)convertView.findViewById(R.id.user_info_jby_sleep_place); 
            holder.foodrequest = (TextView)convertView.findViewById(R.id.user_info_jby_food_request); 
            holder.paymode = (TextView)convertView.findViewById(R.id.user_info_jby_pay_mode); 
            holder.consumemode = (TextView)convertView.findViewById(R.id.user_info_jby_consume_mode); 
            holder.pickstatus = (TextView)convertView.findViewById(R.id.user_info_pick_status); 
            holder.footprint = (AutoWrapLinearLayout)convertView.findViewById(R.id.user_info_footprint); 
            holder.in = (AutoWrapLinearLayout)convertView.findViewById(R.id.user_info_footprint_in); 
            holder.desp = (TextView)convertView.findViewById(R.id.user_info_qian_ming); 
            holder.impresslcount= (TextView)convertView.findViewById(R.id.user_info_impress_count); 
            holder.lookdetail= (RelativeLayout) convertView.findViewById(R.id.person_detail_look_geren); 
            holder.impressbg= (LinearLayout) convertView.findViewById(R.id.user_details_impress_lbg); 
            holder.genderbg= (RelativeLayout)convertView.findViewById(R.id.user_info_genderage_bg); 
            holder.ishost = (ImageView)convertView.findViewById(R.id.person_detail_is_dizhu_u); 
	        holder.isidentified = (ImageView)convertView.findViewById(R.id.person_detail_is_chengxi_u); 
	        holder.tripinfobg = (RelativeLayout)convertView.findViewById(R.id.user_info_last_bb_title_bg); 


	        bindingsina  = (ImageView) convertView.findViewById(R.id.user_info_binding_sina);
	        bindingsinabg  = (RelativeLayout) convertView.findViewById(R.id.user_info_binding_sina_bg);
            
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

        // A recycled view still holds the thumbnails of its earlier binding, so without this the
        // strip would grow on every refresh.
        holder.scrollImageLayout.removeAllViews();
		if(imageList != null){
			for(int i=0; i<imageList.size(); i++){
				RelativeLayout view = (RelativeLayout) View.inflate(context, R.layout.image_list_item, null);
				ImageView imageView = (ImageView) view.findViewById(R.id.albumImageItem);
				ImageView headImageView = (ImageView) view.findViewById(R.id.albumHeadItem);
				// The head marker appears only on the first thumbnail, and only when the user has
				// a non-empty profile image url.
				if(userEntity.getProfile_image_url() != null &&
						userEntity.getProfile_image_url().length() > 0 &&
						i == 0){
					headImageView.setVisibility(View.VISIBLE);
				}
				JBYUtilsImpl.getInstance().asyncLoadImage(imageList.get(i).getPicture_url(), imageView, 1);
				// Each listener keeps its own index i, so a tap previews that picture.
				view.setOnClickListener(new ImageItemClickListener(i));
				holder.scrollImageLayout.addView(view);
			}
		}
		
	    int level = userEntity.getLevel(); // 等级
	    int exp = userEntity.getExp();
	    // A value from 0 to 180 that is fed to the progress bar further down.
	    int scale = getProgressScaleValue(level, exp);
	    String bbtitle = userEntity.getlastbbtitle();
	    String nickname=userEntity.getNick_name();
	    String genders=userEntity.getGender();
	    String headurl=userEntity.getProfile_image_url();
	    int age=userEntity.getAge();
	    int membergender = userEntity.getmemgender();
	    String travelmode = userEntity.gettravelmode();
	    String sleepplace =userEntity.getsleepplace();
	    String foodrequest = userEntity.getfoodrequest();
	    int paymode = userEntity.getpaymode();
	    int consumemode = userEntity.getconsumemode();
	    int pickstatus = userEntity.getpickup_status();
	    String des=userEntity.getDescription();
	    String footprint=userEntity.getfootprint();
	    int isHost=userEntity.getisHost();
	    int isIdentified=userEntity.getisIdentified();
	    int impress_count=userEntity.getimpressescount();
	    List<ImpressEntity> impress=userEntity.getimpresses();
        tempnickname=nickname;
	   
		if(headurl != null){
			JBYUtilsImpl.getInstance().asyncLoadImage(headurl, holder.head, 1);
		}	
		// The empty-title check is null-safe; a null title takes the else branch.
		if("".equals(bbtitle)){
			holder.lastbbtitle.setText("主人尚未发布结伴信息");
		}else{
			holder.lastbbtitle.setText(bbtitle+"");
		}
		holder.level.setText(level+"");
		holder.nickname.setText(nickname+"");
		holder.age.setText(age+"");
		// 1 and 2 choose their own icons; every other value, including 0, gets the "no" icon. The
		// identified badge below follows the same scheme.
		if(isHost==1){
			holder.ishost.setImageResource(R.drawable.is_dizhu_yes);
		}else if(isHost==2){
			holder.ishost.setImageResource(R.drawable.icon_hosting);
		}else{
			holder.ishost.setImageResource(R.drawable.is_dizhu_no);
		}
		if(isIdentified==1){
			holder.isidentified.setImageResource(R.drawable.is_chengxin_yes);
		}else if(isIdentified==2){
			holder.isidentified.setImageResource(R.drawable.icon_identifieding);
		}else{
			holder.isidentified.setImageResource(R.drawable.is_chengxin_no);
		}
		// Any value other than "m", including an empty string, selects the female background;
		// gender must not be null here.
		if(genders.equals("m")){
			holder.genderbg.setBackgroundResource(R.drawable.tripmale);
		}else{
			holder.genderbg.setBackgroundResource(R.drawable.tripfemale);
		}
		holder.impresslcount.setText("好友贴条("+impress_count+")");
		// The impress list must be non-null, because size() is called on it directly.
		int num=impress.size();
		holder.impressbg.removeAllViews();
		for(int o=0;o<num;o++){

			 String impressword = impress.get(o).gettext();
			   // Each impress text is expected as "label\ncolor"; a text without a newline has
			   // only one element and no colour.
			   String [] a = impressword.split("\n");
			   String text=a[0].toString();
			   String textcolor=a.length>1?a[1].toString():"";
			   ImpressTextView impresstv1 = new ImpressTextView(context);
			   impresstv1.setText(text);
			   impresstv1.setTextColor(Color.BLACK);
		       impresstv1.setTextSize(16);
		       LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		       params2.setMargins(10, 8, 14, 0);
			   params2.gravity=Gravity.CENTER_HORIZONTAL;
			   impresstv1.setLayoutParams(params2);
			   impresstv1.setPadding(6,1,1,1);
			  try {
				// For "Beach\n#ffcc00" the label is "Beach" on a #ffcc00 background; for "Beach"
				// alone the colour is "", parseColor throws, and the catch leaves the label
				// without a background colour.
				int color = Color.parseColor(textcolor);
				 impresstv1.setBackgroundColor(color);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Each note is followed by a note_bg image that spans the container width.
			ImageView image=new ImageView(context);
			LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			   params3.setMargins(10, 0, 14, 0);
			   params3.gravity=Gravity.CENTER_HORIZONTAL;
			   image.setLayoutParams(params3);
			   image.setBackgroundResource(R.drawable.note_bg);
			   holder.impressbg.addView(impresstv1);
			   holder.impressbg.addView(image);
		  
		}
		// With no notes, a single placeholder line is shown instead of note views.
		if(impress.size()==0){
			TextView impresstv1 = new TextView(context);

			impresstv1.setText("暂时还没有好友给TA贴条，快来抢沙发吧");
			impresstv1.setTextColor(Color.BLACK);
			impresstv1.setTextSize(14);

	        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
    			RelativeLayout.LayoutParams.MATCH_PARENT,
    			RelativeLayout.LayoutParams.WRAP_CONTENT);
           params2.setMargins(10, 8, 14, 8);
		   params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		   impresstv1.setLayoutParams(params2);
		   impresstv1.setPadding(6,1,1,1);
		 	holder.impressbg.addView(impresstv1);
		}
		// Opens the note list for Constant.IMPRESS_LIST_UID, not for the uid of the bound entity.
		holder.impressbg.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ImpressListActivity.class);
				intent.putExtra("uid", Constant.IMPRESS_LIST_UID);
				intent.putExtra("whitch",false); 
				context.startActivity(intent);
			}
		});
		// "".equals(des) is null-safe, and the des!=null test then sends null to the placeholder
		// text.
		if(!"".equals(des)&&des!=null){
			holder.desp.setText(des);
		}else{
			holder.desp.setText("一段牛逼的旅程都是从一句伟大的旅行格言开始");
		}
		try {
			wordcolor= Color.parseColor("#7a7a7a");
			incolor=Color.parseColor("#ebf3ff");
			outcolor=Color.parseColor("#e1e1e1");
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Both tag containers are cleared first so that a recycled row does not keep its old tags.
		holder.footprint.removeAllViews();
		holder.in.removeAllViews();
		// The expected format is "out1|out2@in1|in2": the part before '@' fills footprint and the
		// part after fills in. For "A|B@C", A and B go to footprint and C goes to in. Without an
		// '@', or with nothing after it, a[1] throws; the catch then leaves the footprint tags
		// already added and in empty.
		if(footprint!=null&&!"".equals(footprint)){
			try {
				 String [] a = footprint.split("@");
				 if(a[0].toString()!=null&&!"".equals(a[0].toString())){
					 String outtemp =a[0].toString();
					 // split takes a regex, so the bar is escaped; an unescaped "|" would match
					 // the empty string and split the text into single characters.
					 String [] out = outtemp.split("\\|");
					 for (int i = 0; i < out.length; i++) {
						 // Empty pieces, such as the one between two adjacent bars, still become
						 // empty tags.
						 if(!"|".equals(out[i].toString())){
							 TextView tv1 = new TextView(context);
							 tv1.setText(out[i].toString());
							 tv1.setTextSize(14);
						     LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
									android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 
									android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
						     params1.setMargins(5, 1, 5, 1);
						     tv1.setLayoutParams(params1);
						     tv1.setTextColor(wordcolor);
						     tv1.setBackgroundResource(R.drawable.list_round_foot);
						     holder.footprint.addView(tv1);
							 
						 }
						
					 }
				 }
				 if(a[1].toString()!=null&&!"".equals(a[1].toString())){
					 String intemp =a[1].toString();
					 String [] in = intemp.split("\\|");
					 for (int i = 0; i < in.length; i++) {
						 if(!"|".equals(in[i].toString())){
							 TextView tv2 = new TextView(context);
							 tv2.setText(in[i].toString());
							 tv2.setTextSize(14);
							 LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
									android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 
									android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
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
			
		}else{
			// The no-footprint placeholder goes into the in container, and footprint stays empty.
			TextView tv3 = new TextView(context);
			 tv3.setText("主人还没有添加足迹");
			 tv3.setTextSize(14);
			 LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			 params3.setMargins(5, 1, 5, 1);
		     tv3.setLayoutParams(params3);
		     tv3.setPadding(4, 4, 4, 4);
		     tv3.setTextColor(Color.BLACK);
		     holder.in.addView(tv3);
		}
		if(headurl != null){
			JBYUtilsImpl.getInstance().asyncLoadImage(headurl, holder.head, 1);
		}	
		if("".equals(bbtitle)){
			holder.lastbbtitle.setText("主人尚未发布结伴信息");
		}else{
			holder.lastbbtitle.setText(bbtitle+"");
		}
		holder.level.setText(level+"");
		holder.nickname.setText(nickname+"");
		holder.age.setText(age+"");
		// travelmode must be non-null, since its length is taken before the empty check.
		int travellen=travelmode.length();
		if("".equals(travelmode)){
			holder.travelmode.setText("未填写");
		}else{
			// setWidth takes pixels, so any label longer than 8 characters gets a fixed width of
			// 200 px.
			if(travellen>8){
				holder.travelmode.setWidth(200);
			}
			holder.travelmode.setText(travelmode);
		}
		if("".equals(sleepplace)){
			holder.sleepplace.setText("未填写");
		}else{
			int sleepplacelen=sleepplace.length();
			if(sleepplacelen>8){
				holder.sleepplace.setWidth(200);
			}
			holder.sleepplace.setText(sleepplace);
		}
		// The placeholder replaces the empty value before the length check, and is short enough
		// that the view is not widened.
		if("".equals(foodrequest)){
			foodrequest="未填写";
		}
		int foodrequestlen=foodrequest.length();
		if(foodrequestlen>8){
			holder.foodrequest.setWidth(200);
		}
		holder.foodrequest.setText(foodrequest);
		// Turning paymode into a string and comparing it with "1" to "4" matches the plain integer
		// values 1 to 4; any other value shows the placeholder.
		if("1".equals(paymode+"")){
			holder.paymode.setText("AA制");
		}else if("2".equals(paymode+"")){
			holder.paymode.setText("我请客");
		}else if("3".equals(paymode+"")){
			holder.paymode.setText("男生请客");
		}else if("4".equals(paymode+"")){
			holder.paymode.setText("无所谓");
		}
		else{
			holder.paymode.setText("未填写");
		}
		// Values 1 to 3 map to labels, and everything else, including 0, shows the placeholder;
		// membergender below follows the same pattern.
		if(consumemode==1){
			holder.consumemode.setText("穷游");
		}else if(consumemode==2){
			holder.consumemode.setText("奢侈游");
		}else if(consumemode==3){
			holder.consumemode.setText("不自虐，不奢侈，我是休闲游");
		}else{
			holder.consumemode.setText("未填写");
		}
		if(membergender==1){
			holder.membergender.setText("无所谓，开心就好");
		}else if(membergender==2){
			holder.membergender.setText("男生");
		}else if(membergender==3){
			holder.membergender.setText("女生");
		}else{
			holder.membergender.setText("未填写");
		}
		// INVISIBLE hides the label but keeps its space in the layout.
		if(pickstatus==1){
			holder.pickstatus.setText(" | 求捡");
		}else{
			holder.pickstatus.setVisibility(View.INVISIBLE);
		}
		holder.progressBar.setProgress(scale);
		holder.tripinfobg.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,MyTripInfo.class);
				// The uid goes out as a String here, while the notes listener passes
				// Constant.IMPRESS_LIST_UID unchanged.
				intent.putExtra("uid", Constant.IMPRESS_LIST_UID+"");
				intent.putExtra("name",tempnickname);
		  	    context.startActivity(intent);
			}
		});
		// Index 0 opens the following tab and index 1 opens the followers tab.
		holder.followingLayout.setOnClickListener(new FriendCountItemClickListener(0));
		holder.followersLayout.setOnClickListener(new FriendCountItemClickListener(1));
		//进入个人详情
		holder.lookdetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,UserBaseDetail.class);
		  	    context.startActivity(intent);
			}
		});
		int followingCount =  userEntity.getFollowing_count();
		holder.followingCount.setText(followingCount+"");
		int followsCount = userEntity.getFollowers_count();
		holder.followsCount.setText(followsCount+"");
		
		String astro = userEntity.getAstro();
		// Used only when astro is empty and the birthday has exactly 8 characters: characters 4–5
		// are the month and 6–7 the day, so "19900715" gives month 7 and day 15. Integer.valueOf
		// throws NumberFormatException if those characters are not digits.
		if((astro == null || astro.equalsIgnoreCase("")) && userEntity.getBirthday() != null && userEntity.getBirthday().length() == 8) {
			int month = Integer.valueOf(userEntity.getBirthday().substring(4, 6));
			int day = Integer.valueOf((String)userEntity.getBirthday().subSequence(6, 8));
			JBYUtilsImpl.getInstance().getConstellation(month,day);
		}
		
		// Opens a mobile weibo profile page for Constant.BINDING_USER_ID_OTHER_SINA only when the
		// other-user token is non-empty; otherwise the tap does nothing.
		bindingsinabg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!"".equals(Constant.BINDING_ACCESS_TOKEN_OTHER_SINA)&&Constant.BINDING_ACCESS_TOKEN_OTHER_SINA!=null&&Constant.BINDING_ACCESS_TOKEN_OTHER_SINA!="")
				{
				  String web="http://m.weibo.cn/u/"+Constant.BINDING_USER_ID_OTHER_SINA;
				  
				  Uri uri=Uri.parse(web);
				  Intent it =new Intent(Intent.ACTION_VIEW,uri);
				  context.startActivity(it);
				 	
				}
			
			}
		});
		// When Constant.WHTCH is 1 the own-account token decides the icon, and otherwise the other
		// user's token does; a non-empty token gives the coloured icon, and a null or empty one
		// gives the black icon.
		if(Constant.WHTCH==1){
			if(Constant.BINDING_ACCESS_TOKEN_SINA!=null&&!"".equals(Constant.BINDING_ACCESS_TOKEN_SINA)){
				bindingsina.setBackgroundResource(R.drawable.user_info_binding_sina_p);
			}else{
				bindingsina.setBackgroundResource(R.drawable.user_info_binding_sina_p_black);
			}
			
		}else{
			if(Constant.BINDING_ACCESS_TOKEN_OTHER_SINA!=null&&!"".equals(Constant.BINDING_ACCESS_TOKEN_OTHER_SINA)){
				bindingsina.setBackgroundResource(R.drawable.user_info_binding_sina_p);
			}else{
				bindingsina.setBackgroundResource(R.drawable.user_info_binding_sina_p_black);
			}
		}
		return convertView;
	
	}

    /**
     * Maps exp onto 0–180 inside the band of its level. For level 3 and exp 75 this is
     * (75−51)/(100−51)×180 ≈ 88.2, which becomes 88. Outside levels 1–15 both bounds stay 1, and
     * float division by zero does not throw. For exp above 1 the result is Infinity, which is cast
     * to Integer.MAX_VALUE and clamped to 180. For exp equal to 1 it is NaN, which is cast to 0.
     * For exp below 1 it is −Infinity, which is clamped to 0.
     */
    private int getProgressScaleValue(int level, int exp) {
    	int beginExp = 1;
    	int endExp = 1;
    	int scaleValue = 1;
    	switch (level) {
		case 1:
			beginExp = 1; endExp = 20;
			break;
		case 2:
			beginExp = 21; endExp = 50;
			break;
		case 3:
			beginExp = 51; endExp = 100;
			break;
		case 4:
			beginExp = 101; endExp = 300;
			break;
		case 5:
			beginExp = 301; endExp = 500;
			break;
		case 6:
			beginExp = 501; endExp = 800;
			break;
		case 7:
			beginExp = 801; endExp = 1100;
			break;
		case 8:
			beginExp = 1101; endExp = 1500;
			break;
		case 9:
			beginExp = 1501; endExp = 2000;
			break;
		case 10:
			beginExp = 2001; endExp = 2500;
			break;
		case 11:
			beginExp = 2501; endExp = 3000;
			break;
		case 12:
			beginExp = 3001; endExp = 3700;
			break;
		case 13:
			beginExp = 3701; endExp = 4500;
			break;
		case 14:
			beginExp = 4501; endExp = 6000;
			break;
		case 15:
			beginExp = 6001; endExp = 8000;
			break;
		default:
			break;
		}
     scaleValue = (int) (((exp-beginExp)*1.0f/(endExp-beginExp))*180);
 		if (scaleValue > 180)
 			scaleValue = 180;
 		else if (scaleValue < 0)
 			scaleValue = 0;
 		return scaleValue;
    }

	
	/**
	 * Returns {style, count}: levels 1–5 give style 1, levels 6–10 style 2 and levels 11–15 style
	 * 3, and count is the level minus 5 per earlier style. Level 8 gives {2, 3}. Levels outside
	 * 1–15 keep style 1, so level 16 gives {1, 16}.
	 */
	private int[] getProgressScaleValue(int level) {
		int[] imageValue = new int[2];
		int stoneStyle = 1;
		if(level > 5 && level < 11){
			stoneStyle = 2;
		}
		if (level > 10 && level < 16) {
			stoneStyle = 3;
		}

		int imageMount = level - (stoneStyle - 1 ) * 5;
		
		imageValue[0] = stoneStyle;
		imageValue[1] = imageMount;
		return imageValue;
	}
	
	
	/**
	 * A null or empty list leaves the old pictures in place. The method does not notify the
	 * adapter, so the strip changes only on the next getView.
	 */
	public void updateAlbumList(List<AlbumEntity_P> albumList){
		if(albumList != null && albumList.size() > 0){
			this.imageList = albumList.get(0).getPictures();
		}
	}
	
	/**
	 * index selects the friend tab. From a PersonActivity the tab is switched on the Wizard held
	 * in Wizard.context, which must be a Wizard for the cast to work. From any other context
	 * FriendActivity starts with Come_from 1 and userDetail's uid, so userDetail must be non-null.
	 */
	class FriendCountItemClickListener implements View.OnClickListener{
		
		int index;
		
		public FriendCountItemClickListener(int index){
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			if(context instanceof PersonActivity){
				((Wizard) Wizard.context).Jump2FriendTab(index);
			}else{
				Intent intent = new Intent(context, FriendActivity.class);
				intent.putExtra("Come_from", 1);
				intent.putExtra("Tab_index", index);
				intent.putExtra("uid", userDetail.getUid());
				context.startActivity(intent);
			}
		}
		
	}
	
	/**
	 * The picture is looked up in imageList when the tap happens, so index must still be valid in
	 * the current list. userDetail must be non-null for the uid extra.
	 */
	class ImageItemClickListener implements View.OnClickListener{
		
		int index;
		
		public ImageItemClickListener(int index){
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			String imageUrl = imageList.get(index).getPicture_url();
			Intent intent = new Intent(context, ImagePreView.class);
			intent.putExtra("image_url", imageUrl);
			intent.putExtra("uid", userDetail.getUid());
			intent.putExtra("index", index);
			context.startActivity(intent);
		}

		
	}

	
}
