/*
 * Displays a read-only profile page whose every value is read from the shared static
 * Constant.entity, plus Constant.creat_time, when the activity is created. Empty or unset fields
 * get placeholder text. Coded fields (gender, smoking, drinking, sleep) are turned into labels.
 * The comma-separated tag string is split into styled boxes and added to a FixGridLayout. The back
 * image closes the page, and no value is refreshed after onCreate.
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

public class PersonBaseDetail extends BaseActivity {
	private Context context;
	private ImageView back;
	private TextView nickname;
	private TextView age;
	private TextView gender;
	private TextView astro;
	private TextView creattime;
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
	private TextView loc;
	private TextView interest;
	private FixGridLayout tagslayout;
	private TextView tagsno;
	private Adapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_base_detail);
		// Kept so the tag views built later in onCreate can be given a Context.
		context=this;

		back = (ImageView) findViewById(R.id.person_base_info_back);
		nickname = (TextView)findViewById(R.id.person_base_detail_nick_name);
		age = (TextView)findViewById(R.id.person_base_detail_age);
		gender = (TextView)findViewById(R.id.person_base_detail_gender);
		astro = (TextView)findViewById(R.id.person_base_detail_astro);
		true_name=(TextView)findViewById(R.id.person_base_detail_true_name);
		email = (TextView)findViewById(R.id.person_base_detail_eamil);
		phone = (TextView)findViewById(R.id.person_base_detail_phone);
		company = (TextView)findViewById(R.id.person_base_detail_company);
		business = (TextView)findViewById(R.id.person_base_detail_business);
		position = (TextView)findViewById(R.id.person_base_detail_position);
		school = (TextView)findViewById(R.id.person_base_detail_school);
		smoke = (TextView)findViewById(R.id.person_base_detail_smoke);
		drink = (TextView)findViewById(R.id.person_base_detail_drink);
		sleep = (TextView)findViewById(R.id.person_base_detail_sleep);
		weight = (TextView) findViewById(R.id.person_base_detail_weight);
		height = (TextView) findViewById(R.id.person_base_detail_height);
		interest  = (TextView) findViewById(R.id.person_base_detail_interest);
		tagslayout = (FixGridLayout) findViewById(R.id.person_base_detail_tags);
		creattime = (TextView) findViewById(R.id.person_base_detail_creat_time);
		loc=(TextView) findViewById(R.id.person_base_detail_loc);
		tagsno = (TextView) findViewById(R.id.person_base_detail_tags_no);
		
		// Constant.entity must be filled before this activity starts, because every getter below
		// is called on it without a null check.
		nickname.setText(Constant.entity.getNick_name());
		// Concatenating "" turns the number into text; passing a bare int to setText would be
		// taken as a string resource id.
		age.setText(Constant.entity.getage()+"");
		if(Constant.entity.getAstro() == null||"".equals(Constant.entity.getAstro())){
			astro.setText("未填写");
		}else{
			astro.setText(Constant.entity.getAstro());
		}
		if(Constant.entity.getTrue_name()== null||"".equals(Constant.entity.getTrue_name())){
			true_name.setText("未填写");
		}else{
			true_name.setText(Constant.entity.getTrue_name());
		}
		creattime.setText(Constant.creat_time);
		email.setText(Constant.entity.getEmail());
		if(Constant.entity.getPhone() == null||"".equals(Constant.entity.getPhone())){
			phone.setText("未填写");
		}else{
			phone.setText(Constant.entity.getPhone());
		}		
		if(Constant.entity.getcompany()== null||"".equals(Constant.entity.getcompany())){
			company.setText("未填写");
		}else{
			company.setText(Constant.entity.getcompany());
		}
		// Business also counts "0" as unset, so a stored "0" shows the placeholder just like null
		// or "".
		if(Constant.entity.getbusiness() == null||"0".equals(Constant.entity.getbusiness())||"".equals(Constant.entity.getbusiness())){
			business.setText("未填写");
		}else{
			business.setText(Constant.entity.getbusiness());
		}		
		if(Constant.entity.getposition() == null||"".equals(Constant.entity.getposition())){
			position.setText("未填写");
		}else{
			position.setText(Constant.entity.getposition());
		}
		if(Constant.entity.getschool() == null||"".equals(Constant.entity.getschool())){
			school.setText("未填写");
		}else{
			school.setText(Constant.entity.getschool());
		}
		// A weight of 0 shows the secrecy placeholder; any other value gets a unit suffix, e.g. 60
		// becomes "60kg".
		if(Constant.entity.getweight()==0||"".equals(Constant.entity.getweight())){
			weight.setText("保密");	
		}else{
			weight.setText(Constant.entity.getweight()+"kg");
		}
		// Same rule as weight: 0 shows the placeholder, and e.g. 175 becomes "175cm".
		if(Constant.entity.getheight() == 0||"".equals(Constant.entity.getheight())){
			height.setText("保密");						
		}else{
			height.setText(Constant.entity.getheight()+"cm");
		}	
		// Location needs both province and city to be non-empty; otherwise the placeholder is
		// shown, and e.g. "P" and "C" become "P-C".
		if(Constant.entity.getProvince() == null ||Constant.entity.getCity() == null ||"".equals(Constant.entity.getProvince())||"".equals(Constant.entity.getCity())){
			loc.setText("未填写");
		}else{
			loc.setText(Constant.entity.getProvince()+"-"+Constant.entity.getCity());
		}
		// An interest text longer than 10 characters gets a fixed width of 200 pixels; shorter
		// text keeps the layout's width.
		if(Constant.entity.getinterest() != null && Constant.entity.getinterest().length()>10){
			interest.setWidth(200);
		}
		if(Constant.entity.getinterest() == null||"".equals(Constant.entity.getinterest())){
			interest.setText("未填写");
		}else{
			interest.setText(Constant.entity.getinterest());
		}
		// Only "m" and "f" are mapped; any other value, null included, leaves the gender view's
		// text from the layout.
		if("m".equals(Constant.entity.getGender())){
			gender.setText("男");
		}else if("f".equals(Constant.entity.getGender())){
			gender.setText("女");
		}
		// Codes 1 to 3 pick a label; 0, negatives and anything above 3 fall through to the
		// placeholder. Drink and sleep below follow the same rule.
		if(Constant.entity.getsmokestatus()==1){
			smoke.setText("抽烟");	
		}else if(Constant.entity.getsmokestatus()==2){
			smoke.setText("不抽烟但不反感");	
		}else if(Constant.entity.getsmokestatus()==3){
			smoke.setText("反感抽烟");	
		}else{
			smoke.setText("未填写");	
		}
		if(Constant.entity.getdrinkstatus()==1){
			drink.setText("不喝");	
		}else if(Constant.entity.getdrinkstatus()==2){
			drink.setText("可以喝点");	
		}else if(Constant.entity.getdrinkstatus()==3){
			drink.setText("经常喝");	
		}else{
			drink.setText("未填写");	
		}
		if(Constant.entity.getsleephabits()==1){
			sleep.setText("早睡早起");	
		}else if(Constant.entity.getsleephabits()==2){
			sleep.setText("夜猫子");	
		}else if(Constant.entity.getsleephabits()==3){
			sleep.setText("没有特别的规律");	
		}else{
			sleep.setText("未填写");	
		}
		
		// The cell height is given to the grid before any tag box is added to it.
		tagslayout.setCellHeight(36);
		String tags = Constant.entity.gettags();

		// Because "".equals(null) is false without throwing, the null check can safely come
		// second; either case shows the no-tags message and adds no boxes.
		if("".equals(tags) || tags == null){
			tagsno.setText("主人还没有添加标签");
		}else{
			if(!"".equals(tags)){
				String temps = null;
				int tagnum = 0;
				char[] chars = tags.toCharArray();
				for(int i=0; i<chars.length;i++){
					String dou = chars[i]+"";
					if(",".equals(dou)){
						tagnum++;
					}
				}
				try {
					// String.split drops trailing empty strings, so the comma-terminated form
					// saved by the tag picker gives no empty box: "a,b," yields ["a","b"].
					String[] tagss = tags.split(",");
					for(int i=0;i<tagss.length;i++){	
						// Each tag becomes a RelativeLayout with a background and 4-pixel margins,
						// with a black 10-size TextView centred inside it.
						RelativeLayout lbg = new RelativeLayout(context);
						RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						p.setMargins(4,4,4,4);
						lbg.setLayoutParams(p);
						lbg.setBackgroundResource(R.drawable.tag_show_bg);
						
						TextView tv = new TextView(context);
						temps = tagss[i].toString();
						tv.setText(temps);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						params.addRule(RelativeLayout.CENTER_IN_PARENT);
						tv.setLayoutParams(params);
						tv.setTextColor(Color.BLACK);
						tv.setTextSize(10);
						
						lbg.addView(tv);
						tagslayout.addView(lbg);
					}
				} catch (Exception e) {
					// If an exception occurs, the boxes added before it stay in the grid and the
					// rest are skipped.
					e.printStackTrace();
				}
			}
		}

		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();	
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.person_base_detail, menu);
		return true;
	}

	@Override
	protected void setBaseValues() {
		// Stores this class's full name in THISFILE, a field inherited from BaseActivity.
		THISFILE = PersonBaseDetail.class.getName();
	}

	
	/**
	 * List adapter over a tag array, one TextView per entry; getCount is the array length.
	 */
	class Adapter extends BaseAdapter {
		Context context;
		String[] tagss;
		
		public Adapter(Context context, String[] tagss){
			this.context = context;
			this.tagss = tagss;
		}

		@Override
		public int getCount() {
			return tagss.length;
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position number itself, not the tag string at that position.
			return arg0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;

			// A new styled TextView holding the tag at position is built only when no view is
			// passed in; a passed convertView is cast and returned unchanged.
			if(convertView == null)
			{

				tv = new TextView(context);

				tv.setText(tagss[position]);

				AbsListView.LayoutParams params=new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
				tv.setLayoutParams(params);

				tv.setBackgroundResource(R.drawable.tags_pressed_new);
				tv.setPadding(8, 8, 8, 8);
				tv.setTextColor(Color.BLACK);
				tv.setTextSize(14);

			}
			else
			{
				tv = (TextView)convertView;
			}
			return tv;
		}

	}
}
