/*
 * Shows a profile editing screen seeded from the launching intent (nickname, birthday, age,
 * gender, true name) plus the astro value of the shared Constant.entity. Each row opens a dialog:
 * text input for nickname and true name, and wheel pickers for gender, birth date and location.
 * Confirming one of these dialogs updates the screen's own copy of the fields and sets temp. The
 * done button copies that copy into Constant.entity only when temp is set, and back discards it.
 * The location dialog is the exception: its confirm writes province and city into Constant.entity
 * at once.
 */
package com.elrirel.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrirel.utils.Constant;
import com.elrirel.widget.DialogWheelCity;
import com.elrirel.widget.DialogWheelSex;
import com.elrirel.widget.DialogWheelTime;

import java.util.Calendar;

public class BasePersonInfo extends BaseActivity implements View.OnClickListener{ 

	private TextView tvname,tvage,tvgender,tvtruename,loc;
	private RelativeLayout agebg,namebg,truenamebg,genderbg,locbg;
	private ImageView back;
	private LinearLayout bg;
	private Button done;
	/**
	 * Working copies of the profile, filled from the intent in onCreate and replaced by dialog
	 * confirms; they reach Constant.entity only through the done button.
	 */
	private String nickname,gender,truename,birthday,astroValue;
	private int age;
	private Context context;
	private View dialoginputLl;
	/**
	 * Becomes true when the nickname, gender, birth date or true name dialog is confirmed and is
	 * never reset, so one confirm is enough for done to write back every field.
	 */
	private boolean temp;
	public BasePersonInfo() {
		temp=false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_person_info);
		


		this.context=this;
		tvname=(TextView)findViewById(R.id.basepersoninfo_nickname);
		tvage=(TextView)findViewById(R.id.basepersoninfo_age);
		tvgender=(TextView)findViewById(R.id.basepersoninfo_gender);
		tvtruename=(TextView)findViewById(R.id.basepersoninfo_truename);
		loc=(TextView)findViewById(R.id.basepersoninfo_loc);
		
		namebg=(RelativeLayout)findViewById(R.id.basepersoninfo_name_bg);
		agebg=(RelativeLayout)findViewById(R.id.basepersoninfo_age_bg);
		genderbg=(RelativeLayout)findViewById(R.id.basepersoninfo_gender_bg);
		truenamebg=(RelativeLayout)findViewById(R.id.basepersoninfo_truename_bg);
		locbg=(RelativeLayout)findViewById(R.id.basepersoninfo_loc_bg);
		
		
		back=(ImageView)findViewById(R.id.basepersoninfo_back);
		done=(Button)findViewById(R.id.basepersoninfo_yes);
		bg=(LinearLayout)findViewById(R.id.basepersoninfo_bg);
		
		namebg.setOnClickListener(this);
		agebg.setOnClickListener(this);
		genderbg.setOnClickListener(this);
		truenamebg.setOnClickListener(this);
		back.setOnClickListener(this);
		done.setOnClickListener(this);
		locbg.setOnClickListener(this);
		
		initPopupWindows();
		
		nickname=getIntent().getStringExtra("nickname");
		birthday=getIntent().getStringExtra("birthday");
		// A missing age extra defaults to 0, so the age label then shows "0".
		age=getIntent().getIntExtra("age", 0);
		gender=getIntent().getStringExtra("gender");
		truename=getIntent().getStringExtra("truename");
		astroValue=Constant.entity.getAstro();
		
		tvname.setText(nickname);
		// Gender travels as "m" or "f"; any other value, including null, leaves the label as the
		// layout sets it, and calling equals on the literal keeps a null gender from throwing.
		if("m".equals(gender))
		{
			tvgender.setText("男");
		}else if("f".equals(gender))
		{
			tvgender.setText("女");
		}
		tvage.setText(age+"");
		tvtruename.setText(truename);
		
	}



	void initPopupWindows()
	{
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.base_person_info, menu);
		return true;
	}



	@Override
	protected void setBaseValues() {
		THISFILE=BasePersonInfo.class.getName();
	}

	
	
	
	@Override
	public void onClick(View v) {
		// The five rows, back and done all share this listener; an id not listed matches no case
		// and nothing happens.
		int id=v.getId();
		switch(id)
		{
		case R.id.basepersoninfo_back:
			
			finish();
			
			break;
		case R.id.basepersoninfo_yes:
			
			// The copy is all or nothing: once any field was confirmed, every field is written,
			// including astroValue, which starts from the entity's and is changed only by the age
			// dialog.
			if(temp)
			{
				Constant.entity.setGender(gender);
				Constant.entity.setNick_name(nickname);
				Constant.entity.setBirthday(birthday);
				Constant.entity.setAstro(astroValue);
				Constant.entity.setage(age); 
				Constant.entity.setTrue_name(truename);
				
			}
			
			finish();
			
			break;
		case R.id.basepersoninfo_name_bg:
			
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("请输入您的昵称");
			// Each click inflates a fresh view into the shared dialoginputLl field, so the
			// nickname and true name dialogs never share an EditText.
			dialoginputLl = View.inflate(context, R.layout.editdialog_layout, null);
			final EditText dialogInputText = (EditText)dialoginputLl.findViewById(R.id.editInputText);
			dialogInputText.setText(nickname);
			// Input is capped at 30 characters on a single line.
			dialogInputText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
			dialogInputText.setSingleLine(true);
			alertDialog.setView(dialoginputLl);
			alertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					String text=dialogInputText.getText().toString().trim();
					// The text is trimmed first, so whitespace-only input counts as empty: it
					// shows a toast and leaves nickname, the label and temp unchanged.
					if(text.length()<1)
					{
						Toast toast= Toast.makeText(context, "昵称有效长度不能小于1！", Toast.LENGTH_SHORT);
						toast.show();
					}else{
					tvname.setText(text);
					nickname=text;
					temp=true;
					}
					}
			});
			alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					//do nothing
				}
			});
			alertDialog.show();
			
			break;
		case R.id.basepersoninfo_gender_bg:
			
			// The label is captured before the dialog opens, because scrolling rewrites it and
			// cancel must be able to put it back.
			final CharSequence shownGender=tvgender.getText();
			final DialogWheelSex diasex=new DialogWheelSex(context,new DialogWheelSex.SexSelectorCallbackk() {
				
				@Override
				public void onItemChanged(String value) {
					// Only the label changes while scrolling. The gender field itself is set on
					// confirm, and cancel puts the label back.
					tvgender.setText(value);
				}
			});
			diasex.setView(diasex.setv(null));
			diasex.setPositiveButton("确认", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The wheel text is mapped back to a code, "男" to "m" and "女" to "f"; any
					// other value leaves gender as it was, yet temp is still set.
					String value=diasex.getvalue();
					if("男".equals(value))
					{
						gender="m";
					}
					temp=true;
					if("女".equals(value))
					{
						gender="f";
					}
					temp=true;
				}
			});
			diasex.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
						tvgender.setText(shownGender);
				}
			});
			diasex.show();
			
			break;
		case R.id.basepersoninfo_age_bg:
			
			final DialogWheelTime dia=new DialogWheelTime(context,true,new DialogWheelTime.TimeSelectorCallbackk() {
				
				// The year is taken once, when the dialog is built, and the label previews the
				// same age formula that confirm uses: with current year Y, scrolling to Y-20 shows
				// 21. Cancel does not restore this label.
				int currentYear=Calendar.getInstance().get(Calendar.YEAR);
				@Override
				public void onYearChanged(int year) {
					tvage.setText((currentYear-year+1)+"");
				}
				
				@Override
				public void onMonthChanged(int month) {
					
				}
				
				@Override
				public void onDayChanged(int day) {
					
				}
			});
			dia.setView(dia.setv(null));
			dia.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// The current year is read again at confirm, so the stored age does not depend
					// on the preview's earlier reading.
					int currentYear=Calendar.getInstance().get(Calendar.YEAR);
					int year=dia.getyear();
					int month=dia.getmonth();
					int day=dia.getday();
					String astro=dia.getAstro();
					// The picker's astro replaces the value taken from the entity in onCreate and
					// is written back on done.
					astroValue=astro;
					String monthTemp,dayTemp;
					// Month and day are zero-padded to two digits so birthday keeps a fixed width:
					// month 3 and day 7 become "03" and "07".
					monthTemp=month<10?"0"+month:month+"";
					dayTemp=day<10?"0"+day:day+"";
					// birthday stored as yyyyMMdd
					birthday=year+monthTemp+dayTemp;
					// age counts the birth year itself
					age=(currentYear-year)+1;
					Log.v("tbp", "time="+year+"-"+month+"-"+day+" "+astro);
					temp=true;
				}
			});
			dia.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
						//do nothing
				}
			});
			dia.show();
			
			
			break;
		case R.id.basepersoninfo_loc_bg:
			
			final DialogWheelCity diac=new DialogWheelCity(context, new DialogWheelCity.CitySelectorCallbackk(){

				@Override
				public void onProvinceItemChanged(String value,String cid) {
					// While scrolling, the label previews the province or city name joined to its
					// id by a dash.
					loc.setText(value+"-"+cid);
					
				}

				@Override
				public void onCityItemChanged(String value,String cid) {
					loc.setText(value+"-"+cid);
				}

			});
			diac.setView(diac.init(null));
			diac.setTitle("城市选择");
			diac.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// Confirm writes province and city straight into Constant.entity, bypassing
					// temp and the done button, so leaving with back after this still keeps the
					// new location. The loc label is not restored on cancel.
					String city=diac.get();
					String province=diac.getp();
					Constant.entity.setProvince(province);
					Constant.entity.setCity(city);
				}
			});
			diac.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
						//do nothing
				}
			});
			diac.show();
			
			
			break;
		case R.id.basepersoninfo_truename_bg:

			AlertDialog.Builder truealertDialog = new AlertDialog.Builder(this);
			truealertDialog.setTitle("真实姓名");
			dialoginputLl = View.inflate(context, R.layout.editdialog_layout, null);
			final EditText truedialogInputText = (EditText)dialoginputLl.findViewById(R.id.editInputText);
			truedialogInputText.setText(truename);
			truedialogInputText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
			truedialogInputText.setSingleLine(true);
			truealertDialog.setView(dialoginputLl);
			truealertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Unlike the nickname, an empty trimmed true name is accepted, stored and
					// shown.
					temp=true;
					String text=truedialogInputText.getText().toString().trim();
					truename=text;
					tvtruename.setText(text);
					}
			});
			truealertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					//do nothing
				}
			});
			truealertDialog.show();

			
			break;
		}
	}
	
	
	


}
