/*
 * Shows another user's profile read-only, taking every value from the shared Constant.uentity, so
 * that object must be filled before this activity starts. Text fields that are null or empty show
 * "未填写", zero weight and height show "保密", and the smoke, drink and sleep codes are turned into
 * labels. The comma-separated tag string becomes a row of chip views added to tagslayout, or a
 * notice when there are no tags. The back image closes the screen.
 */
package com.elrirel.main;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrirel.utils.Constant;
import com.elrirel.widget.FixGridLayout;

/**
 * 他人的个人资料
 * 
 */
public class UserBaseDetail extends BaseActivity {

	private Adapter adapter;
	private ImageView back;
	private TextView nickname;
	private TextView age;
	private TextView gender;
	private TextView astro;
	private TextView true_name;
	private TextView email;
	private TextView phone;
	private TextView company;
	private TextView business;
	private TextView position;
	private TextView school;
	private TextView smoke;
	private TextView drink;
	private TextView sleep;
	private TextView weight;
	private TextView height;
	private TextView interest;
	private TextView creattime;
	private FixGridLayout tagslayout;
	private TextView loc;
	private TextView tagsno;
	
	/**
	 * Holds this activity so the views built in the tag loop have a Context to be created with.
	 */
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_base_detail);

		context = this;
		back = (ImageView) findViewById(R.id.person_base_info_back_u);
		nickname = (TextView) findViewById(R.id.person_base_detail_nick_name_u);
		age = (TextView) findViewById(R.id.person_base_detail_age_u);
		gender = (TextView) findViewById(R.id.person_base_detail_gender_u);
		astro = (TextView) findViewById(R.id.person_base_detail_astro_u);
		true_name = (TextView) findViewById(R.id.person_base_detail_true_name_u);
		email = (TextView) findViewById(R.id.person_base_detail_eamil_u);
		phone = (TextView) findViewById(R.id.person_base_detail_phone_u);
		company = (TextView) findViewById(R.id.person_base_detail_company_u);
		business = (TextView) findViewById(R.id.person_base_detail_business_u);
		position = (TextView) findViewById(R.id.person_base_detail_position_u);
		school = (TextView) findViewById(R.id.person_base_detail_school_u);
		smoke = (TextView) findViewById(R.id.person_base_detail_smoke_u);
		drink = (TextView) findViewById(R.id.person_base_detail_drink_u);
		sleep = (TextView) findViewById(R.id.person_base_detail_sleep_u);
		weight = (TextView) findViewById(R.id.person_base_detail_weight_u);
		height = (TextView) findViewById(R.id.person_base_detail_height_u);
		interest = (TextView) findViewById(R.id.person_base_detail_interest_u);
		creattime = (TextView) findViewById(R.id.person_base_detail_creat_time_u);
		tagslayout = (FixGridLayout) findViewById(R.id.user_base_detail_tags);
		loc = (TextView) findViewById(R.id.person_base_detail_loc_u);
		tagsno = (TextView) findViewById(R.id.user_base_detail_tags_no);
		
		nickname.setText(Constant.uentity.getNick_name());
		// Appending "" turns the age into a string, so setText receives text rather than a number.
		age.setText(Constant.uentity.getage() + "");
		
		// Each optional text field follows the same rule: null or "" shows "未填写", anything else is
		// shown as stored.
		if (Constant.uentity.getAstro() == null || "".equals(Constant.uentity.getAstro())) {
			astro.setText("未填写");
		} else {
			astro.setText(Constant.uentity.getAstro());
		}
		
		if (Constant.uentity.getTrue_name() == null || "".equals(Constant.uentity.getTrue_name())) {
			true_name.setText("未填写");
		} else {
			true_name.setText(Constant.uentity.getTrue_name());
		}
		
		creattime.setText(Constant.creat_time);
		email.setText(Constant.uentity.getEmail());
		
		if (Constant.uentity.getPhone() == null || "".equals(Constant.uentity.getPhone())) {
			phone.setText("未填写");
		} else {
			phone.setText(Constant.uentity.getPhone());
		}
		
		if (Constant.uentity.getcompany() == null || "".equals(Constant.uentity.getcompany())) {
			company.setText("未填写");
		} else {
			company.setText(Constant.uentity.getcompany());
		}
		
		// Business also counts "0" as unset, so a stored "0" shows "未填写" rather than the digit.
		if (Constant.uentity.getbusiness() == null || "0".equals(Constant.uentity.getbusiness()) || "".equals(Constant.uentity.getbusiness())) {
			business.setText("未填写");
		} else {
			business.setText(Constant.uentity.getbusiness());
		}
		
		if (Constant.uentity.getposition() == null || "".equals(Constant.uentity.getposition())) {
			position.setText("未填写");
		} else {
			position.setText(Constant.uentity.getposition());
		}
		
		if (Constant.uentity.getschool() == null || "".equals(Constant.uentity.getschool())) {
			school.setText("未填写");
		} else {
			school.setText(Constant.uentity.getschool());
		}
		
		// A weight of 0 means not given and shows "保密"; otherwise the unit is appended, e.g. 60
		// becomes "60kg".
		if (Constant.uentity.getweight() == 0 || "".equals(Constant.uentity.getweight())) {
			weight.setText("保密");
		} else {
			weight.setText(Constant.uentity.getweight() + "kg");
		}
		
		if (Constant.uentity.getheight() == 0 || "".equals(Constant.uentity.getheight())) {
			height.setText("保密");
		} else {
			height.setText(Constant.uentity.getheight() + "cm");
		}
		
		// Location needs both parts: if either province or city is null or empty the whole field
		// shows "未填写", otherwise they are joined as "Province-City".
		if (Constant.uentity.getProvince() == null || Constant.uentity.getCity() == null 
				|| "".equals(Constant.uentity.getProvince()) || "".equals(Constant.uentity.getCity())) {
			loc.setText("未填写");
		} else {
			loc.setText(Constant.uentity.getProvince() + "-" + Constant.uentity.getCity());
		}
		
		// Because this call comes after the earlier one, Constant.u_creat_time is the value left
		// on screen.
		creattime.setText(Constant.u_creat_time);
		
		// Interest text longer than 10 characters gets a fixed width of 200 pixels, so long text
		// is laid out within that width; the null check comes first so length() is never called on
		// null.
		if (Constant.uentity.getinterest() != null && Constant.uentity.getinterest().length() > 10) {
			interest.setWidth(200);
		}
		
		if (Constant.uentity.getinterest() == null || "".equals(Constant.uentity.getinterest())) {
			interest.setText("未填写");
		} else {
			interest.setText(Constant.uentity.getinterest());
		}
		
		// Only "m" and "f" are mapped; any other gender value leaves the text from the layout
		// unchanged.
		if ("m".equals(Constant.uentity.getGender())) {
			gender.setText("男");
		} else if ("f".equals(Constant.uentity.getGender())) {
			gender.setText("女");
		}
		
		// Codes 1 to 3 pick a label; 0, negatives or any other number show "未填写". Drink and sleep
		// below follow the same pattern with their own labels.
		if (Constant.uentity.getsmokestatus() == 1) {
			smoke.setText("抽烟");
		} else if (Constant.uentity.getsmokestatus() == 2) {
			smoke.setText("不抽烟但不反感");
		} else if (Constant.uentity.getsmokestatus() == 3) {
			smoke.setText("反感抽烟");
		} else {
			smoke.setText("未填写");
		}
		
		if (Constant.uentity.getdrinkstatus() == 1) {
			drink.setText("不喝");
		} else if (Constant.uentity.getdrinkstatus() == 2) {
			drink.setText("可以喝点");
		} else if (Constant.uentity.getdrinkstatus() == 3) {
			drink.setText("经常喝");
		} else {
			drink.setText("未填写");
		}
		
		if (Constant.uentity.getsleephabits() == 1) {
			sleep.setText("早睡早起");
		} else if (Constant.uentity.getsleephabits() == 2) {
			sleep.setText("夜猫子");
		} else if (Constant.uentity.getsleephabits() == 3) {
			sleep.setText("没有特别的规律");
		} else {
			sleep.setText("未填写");
		}
		
		tagslayout.setCellHeight(36);
		String tags = Constant.uentity.gettags();

		// A null or empty tag string falls to the else branch; "".equals(null) is false, so the
		// null case is caught by the second test instead of throwing.
		if (!"".equals(tags) && tags != null) {
			if (!"".equals(tags)) {
				try {
					// Splitting keeps empty pieces between commas but drops trailing ones, e.g.
					// "a,,b," gives three chips, the middle one blank.
					String tagss[] = tags.split(",");

					for (int i = 0; i < tagss.length; i++) {
						// Each tag is a RelativeLayout with the tag background and 4-pixel
						// margins, holding a centred black TextView at size 10.
						RelativeLayout lbg = new RelativeLayout(context);
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( 
								ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						layoutParams.setMargins(4, 4, 4 , 4);
						lbg.setLayoutParams(layoutParams);
						lbg.setBackgroundResource(R.drawable.tag_show_bg);

						TextView tv = new TextView(context);
						String temps = tagss[i].toString();
						tv.setText(temps);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						params.addRule(RelativeLayout.CENTER_IN_PARENT);
						tv.setLayoutParams(params);
						tv.setTextColor(Color.BLACK);
						tv.setTextSize(10);
						lbg.addView(tv);
						// Chips are appended in the order the tags appear in the string.
						tagslayout.addView(lbg);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			tagsno.setText("主人还没有添加标签");
		}
		
		// Pressing the back image ends this activity, returning to the screen that started it.
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Presents a tag array to a list or grid view, one TextView per entry; both the item and its
	 * id are just the position.
	 */
	class Adapter extends BaseAdapter {
		Context context;
		String tagss[];

		public Adapter(Context context, String[] tagss) {
			this.context = context;
			this.tagss = tagss;
		}

		@Override
		public int getCount() {
			return tagss.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new TextView with the tag text, 8-pixel padding and the pressed-tag background is
		 * built only when convertView is null; otherwise the recycled view is returned as passed
		 * in.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			if (convertView == null) {
				tv = new TextView(context);
				tv.setText(tagss[position]);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.WRAP_CONTENT,
						AbsListView.LayoutParams.WRAP_CONTENT);
				tv.setLayoutParams(params);
				tv.setBackgroundResource(R.drawable.tags_pressed_new);
				tv.setPadding(8, 8, 8, 8);
				tv.setTextColor(Color.BLACK);
				tv.setTextSize(14.0f);
			} else {

				tv = (TextView) convertView;

			}
			return tv;
		}

	}

	/**
	 * Returning true lets the menu inflated from R.menu.user_base_detail be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.user_base_detail, menu);
		return true;
	}

	/**
	 * Stores this class's fully qualified name in THISFILE, a field inherited from BaseActivity.
	 */
	@Override
	protected void setBaseValues() {
		THISFILE = UserBaseDetail.class.getName();
	}

}
