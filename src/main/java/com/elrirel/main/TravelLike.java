/*
 * Lets the user edit six travel-companion preferences held on the shared Constant.entity object,
 * through one screen of clickable rows that each open a dialog. onCreate copies the entity's
 * current values into this activity's fields. Each dialog then edits only those fields: radio
 * dialogs track a pending int and copy it on confirm, while checkbox dialogs rebuild a
 * space-separated label string on confirm. The done button writes all six fields back to the
 * entity and closes the screen. The back button closes it without writing anything, so the entity
 * keeps the values it had before the screen opened.
 */
package com.elrirel.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.elrirel.utils.Constant;

public class TravelLike extends BaseActivity implements View.OnClickListener {

	private Button done;
	private ImageView back;
	/**
	 * Holds this activity so the dialog layouts inflated inside onClick have a Context to inflate
	 * against.
	 */
	private Context context;
	/**
	 * Content of the most recently opened dialog, overwritten each time a row is tapped; the
	 * dialog listeners read the final local widget references, not this field.
	 */
	private View view;

	private RelativeLayout membergenderbg;
	private RelativeLayout travelmodebg;
	private RelativeLayout sleepplacebg;
	private RelativeLayout foodrequestbg;
	private RelativeLayout paymodebg;
	private RelativeLayout consumemodebg;

	/**
	 * Working copies of the string preferences; they start from the entity in onCreate, are
	 * replaced when a checkbox dialog is confirmed, and are written back only on done.
	 */
	private String temptravelmode = "";
	private String travelmode = "";
	private String tempsleepplace = "";
	private String tempfoodrequest = "";

	/**
	 * Confirmed radio choices coded 1–3 (gender), 1–4 (pay) and 1–3 (consume); they are loaded
	 * from the entity and written back on done.
	 */
	private int membergender;
	private int paymode;
	private int consumemode;

	/**
	 * Pending radio choices, updated each time the selection changes inside an open dialog and
	 * copied to the confirmed fields only when that dialog is confirmed; they start at 0.
	 */
	private int tempmembergender;
	private int temppaymode;
	private int tempconsumemode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_like);

		context = this;

		// Loading every value first means any preference the user never opens is written back
		// unchanged when done is pressed.
		temptravelmode = Constant.entity.gettravelmode();
		membergender = Constant.entity.getmembergender();
		tempsleepplace = Constant.entity.getsleepplace();
		tempfoodrequest = Constant.entity.getfoodrequest();
		paymode = Constant.entity.getpaymode();
		consumemode = Constant.entity.getconsumemode();

		back = (ImageView) findViewById(R.id.travellike_back);
		done = (Button) findViewById(R.id.travellike_yes);

		membergenderbg = (RelativeLayout) findViewById(R.id.travellike_membergender_bg);
		travelmodebg = (RelativeLayout) findViewById(R.id.travellike_travelmode_bg);
		sleepplacebg = (RelativeLayout) findViewById(R.id.travellike_sleep_place_bg);
		foodrequestbg = (RelativeLayout) findViewById(R.id.travellike_food_request_bg);
		paymodebg = (RelativeLayout) findViewById(R.id.travellike_pay_mode_bg);
		consumemodebg = (RelativeLayout) findViewById(R.id.travellike_consume_mode_bg);

		// Every clickable row and both buttons use this activity as their listener, so all taps go
		// to onClick, which dispatches on the view id.
		back.setOnClickListener(this);
		done.setOnClickListener(this);

		membergenderbg.setOnClickListener(this);
		travelmodebg.setOnClickListener(this);
		sleepplacebg.setOnClickListener(this);
		foodrequestbg.setOnClickListener(this);
		paymodebg.setOnClickListener(this);
		consumemodebg.setOnClickListener(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Returning true makes the inflated menu visible.
		getMenuInflater().inflate(R.menu.travel_like, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Clears the working fields and closes the screen without calling any entity setter, so
		// the entity keeps its earlier values.
		case R.id.travellike_back:
			temptravelmode = "";
			membergender = 0;
			tempsleepplace = "";
			tempfoodrequest = "";
			paymode = 0;
			consumemode = 0;

			tempmembergender = 0;
			temppaymode = 0;
			tempconsumemode = 0;

			finish();
			break;

		case R.id.travellike_yes:

			// Pushes all six working values to the entity at once; choices made in the dialogs
			// reach the entity only through this step.
			Constant.entity.settravelmode(temptravelmode);
			Constant.entity.setmembergender(membergender);
			Constant.entity.setsleepplace(tempsleepplace);
			Constant.entity.setfoodrequest(tempfoodrequest);
			Constant.entity.setpaymode(paymode);
			Constant.entity.setconsumemode(consumemode);

			// The fields are reset only after the setters have already received their values, so
			// this reset does not change what was stored.
			temptravelmode = "";
			membergender = 0;
			tempsleepplace = "";
			tempfoodrequest = "";
			paymode = 0;
			consumemode = 0;

			finish();

			break;

		case R.id.travellike_membergender_bg:

			// A new builder and a freshly inflated layout are created on every tap, so each dialog
			// starts from the layout's own initial state.
			final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					this);
			alertDialog.setTitle("结伴游对象");
			view = View.inflate(context, R.layout.check_member_gender, null);
			RadioGroup radiogroup = (RadioGroup) view
					.findViewById(R.id.check_member_gender_radio_group);
			final RadioButton rbtnzero = (RadioButton) view
					.findViewById(R.id.check_member_gender_zero);
			final RadioButton rbtnone = (RadioButton) view
					.findViewById(R.id.check_member_gender_one);
			final RadioButton rbtntwo = (RadioButton) view
					.findViewById(R.id.check_member_gender_two);
			alertDialog.setView(view);
			radiogroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							// Maps the checked button to a code. For example, checking the second
							// button (rbtnone) sets tempmembergender to 2, and confirming then
							// stores 2 as membergender.
							if (checkedId == rbtnzero.getId()) {
								tempmembergender = 1;
							} else if (checkedId == rbtnone.getId()) {
								tempmembergender = 2;
							} else if (checkedId == rbtntwo.getId()) {
								tempmembergender = 3;
							}

						}
					});
			alertDialog.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Copies whatever the pending value holds: 0 if nothing was picked
							// since the screen opened or since the last cancel, or else the last
							// button checked.
							membergender = tempmembergender;
						}

					});
			alertDialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Cancel leaves membergender as it was and only resets the pending
							// value to 0.
							tempmembergender = 0;
						}
					});

			alertDialog.show();
			break;
		case R.id.travellike_travelmode_bg:
			final AlertDialog.Builder travelmodedialog = new AlertDialog.Builder(
					this);
			travelmodedialog.setTitle("旅行偏好");
			view = View.inflate(context, R.layout.check_travel_mode, null);
			final CheckBox tmcheckone = (CheckBox) view
					.findViewById(R.id.travel_mode_one);
			final CheckBox tmchecktwo = (CheckBox) view
					.findViewById(R.id.travel_mode_two);
			final CheckBox tmcheckthree = (CheckBox) view
					.findViewById(R.id.travel_mode_three);
			final CheckBox tmcheckfour = (CheckBox) view
					.findViewById(R.id.travel_mode_four);
			final CheckBox tmcheckfive = (CheckBox) view
					.findViewById(R.id.travel_mode_five);
			final CheckBox tmchecksix = (CheckBox) view
					.findViewById(R.id.travel_mode_six);
			final CheckBox tmcheckseven = (CheckBox) view
					.findViewById(R.id.travel_mode_seven);

			travelmodedialog.setView(view);
			travelmodedialog.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

							// The string is rebuilt from scratch from the current checkboxes, with
							// each label followed by a space. Checking boxes one and three gives
							// label one, a space, label three and a trailing space. With no box
							// checked, the result is the empty string.
							temptravelmode = "";
							if (tmcheckone.isChecked())
								temptravelmode += "自驾 ";
							if (tmchecktwo.isChecked())
								temptravelmode += "徒步 ";
							if (tmcheckthree.isChecked())
								temptravelmode += "骑行 ";
							if (tmcheckfour.isChecked())
								temptravelmode += "登山 ";
							if (tmcheckfive.isChecked())
								temptravelmode += "探险 ";
							if (tmchecksix.isChecked())
								temptravelmode += "背包 ";
							if (tmcheckseven.isChecked())
								temptravelmode += "摄影 ";

						}
					});
			travelmodedialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						// Cancel does nothing, so temptravelmode keeps whatever it held before the
						// dialog opened.
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					});

			travelmodedialog.show();
			break;

		case R.id.travellike_sleep_place_bg:
			final AlertDialog.Builder sleepplacedialog = new AlertDialog.Builder(
					this);
			sleepplacedialog.setTitle("住宿要求");
			view = View.inflate(context, R.layout.check_sleep_place, null);
			final CheckBox spcheckzero = (CheckBox) view
					.findViewById(R.id.sleep_place_zero);
			final CheckBox spcheckone = (CheckBox) view
					.findViewById(R.id.sleep_place_one);
			final CheckBox spchecktwo = (CheckBox) view
					.findViewById(R.id.sleep_place_two);
			final CheckBox spcheckthree = (CheckBox) view
					.findViewById(R.id.sleep_place_three);
			final CheckBox spcheckfour = (CheckBox) view
					.findViewById(R.id.sleep_place_four);

			sleepplacedialog.setView(view);
			sleepplacedialog.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

							// Follows the same rebuild pattern with five boxes; labels are
							// appended in box order, whatever order the user checked them in.
							tempsleepplace = "";
							if (spcheckzero.isChecked())
								tempsleepplace += "无所谓 ";
							if (spcheckone.isChecked())
								tempsleepplace += "星级酒店 ";
							if (spchecktwo.isChecked())
								tempsleepplace += "青年旅馆 ";
							if (spcheckthree.isChecked())
								tempsleepplace += "特色客栈 ";
							if (spcheckfour.isChecked())
								tempsleepplace += "自备帐篷 ";

						}
					});
			// As with the travel-mode dialog, cancelling leaves the previous tempsleepplace
			// untouched.
			sleepplacedialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					});

			sleepplacedialog.show();
			break;
		case R.id.travellike_food_request_bg:
			final AlertDialog.Builder foodrequestdialog = new AlertDialog.Builder(
					this);
			foodrequestdialog.setTitle("饮食要求");
			view = View.inflate(context, R.layout.check_food_request, null);
			final CheckBox frcheckone = (CheckBox) view
					.findViewById(R.id.food_request_one);
			final CheckBox frchecktwo = (CheckBox) view
					.findViewById(R.id.food_request_two);
			final CheckBox frcheckthree = (CheckBox) view
					.findViewById(R.id.food_request_three);
			final CheckBox frcheckfour = (CheckBox) view
					.findViewById(R.id.food_request_four);
			foodrequestdialog.setView(view);
			foodrequestdialog.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Follows the same rebuild pattern with four boxes; confirming with
							// none checked stores an empty string.
							tempfoodrequest = "";
							if (frcheckone.isChecked())
								tempfoodrequest += "精挑细吃 ";
							if (frchecktwo.isChecked())
								tempfoodrequest += "湖吃海喝 ";
							if (frcheckthree.isChecked())
								tempfoodrequest += "特色小吃 ";
							if (frcheckfour.isChecked())
								tempfoodrequest += "吃饱就行 ";
						}
					});
			foodrequestdialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					});

			foodrequestdialog.show();
			break;
		case R.id.travellike_pay_mode_bg:
			final AlertDialog.Builder paymodedialog = new AlertDialog.Builder(
					this);
			paymodedialog.setTitle("买单习惯");
			view = View.inflate(context, R.layout.check_pay_mode, null);

			RadioGroup payradiogroup = (RadioGroup) view
					.findViewById(R.id.pay_mode_radio_group);
			final RadioButton payrbtnone = (RadioButton) view
					.findViewById(R.id.pay_mode_one);
			final RadioButton payrbtntwo = (RadioButton) view
					.findViewById(R.id.pay_mode_two);
			final RadioButton payrbtnthree = (RadioButton) view
					.findViewById(R.id.pay_mode_three);
			final RadioButton payrbtnfour = (RadioButton) view
					.findViewById(R.id.pay_mode_four);

			paymodedialog.setView(view);
			payradiogroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							// Maps the four buttons to codes 1–4 in layout order, so checking
							// payrbtnthree sets temppaymode to 3.
							if (checkedId == payrbtnone.getId()) {
								temppaymode = 1;
							}
							if (checkedId == payrbtntwo.getId()) {
								temppaymode = 2;
							}
							if (checkedId == payrbtnthree.getId()) {
								temppaymode = 3;
							}
							if (checkedId == payrbtnfour.getId()) {
								temppaymode = 4;
							}

						}
					});
			paymodedialog.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

							// Copies the pending pay code, 0 if no button was checked since the
							// screen opened or since the last cancel.
							paymode = temppaymode;
						}
					});
			paymodedialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

							// Cancel leaves paymode unchanged and only clears the pending value.
							temppaymode = 0;
						}
					});

			paymodedialog.show();
			break;
		case R.id.travellike_consume_mode_bg:
			final AlertDialog.Builder consumemodedialog = new AlertDialog.Builder(
					this);
			consumemodedialog.setTitle("消费类型");
			view = View.inflate(context, R.layout.check_consume_mode, null);

			RadioGroup cmradiogroup = (RadioGroup) view
					.findViewById(R.id.consume_mode_radio_group);
			final RadioButton cmrbtnone = (RadioButton) view
					.findViewById(R.id.consume_mode_one);
			final RadioButton cmrbtntwo = (RadioButton) view
					.findViewById(R.id.consume_mode_two);
			final RadioButton cmrbtnthree = (RadioButton) view
					.findViewById(R.id.consume_mode_three);

			consumemodedialog.setView(view);
			cmradiogroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							// Maps the three buttons to codes 1–3; for example, cmrbtntwo gives 2.
							if (checkedId == cmrbtnone.getId()) {
								tempconsumemode = 1;
							}
							if (checkedId == cmrbtntwo.getId()) {
								tempconsumemode = 2;
							}
							if (checkedId == cmrbtnthree.getId()) {
								tempconsumemode = 3;
							}

						}
					});
			consumemodedialog.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

							// Copies the pending consume code into the field that done later
							// writes to the entity.
							consumemode = tempconsumemode;
						}
					});
			consumemodedialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

							// Cancel leaves consumemode unchanged and resets the pending code to
							// 0.
							tempconsumemode = 0;
						}
					});

			consumemodedialog.show();
			break;

		}
	}

	@Override
	protected void setBaseValues() {
		// Records this class's fully qualified name in the THISFILE field inherited from
		// BaseActivity.
		THISFILE = TravelLike.class.getName();
	}
}
