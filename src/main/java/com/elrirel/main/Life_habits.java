/*
 * Lets the user edit three lifestyle statuses (smoking, drinking and sleep routine) held on the
 * shared Constant.entity object. onCreate copies the stored values into working fields and
 * matching pending fields. Tapping a row opens an AlertDialog whose radio group writes 1, 2 or 3
 * into the pending field; confirm copies pending into working, and cancel copies working back into
 * pending. Only the done button writes the working values back to Constant.entity, so leaving
 * through the back icon drops every dialog choice.
 */
package com.elrirel.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.elrirel.utils.Constant;

/**
 * 生活习惯界面
 */
public class Life_habits extends BaseActivity implements View.OnClickListener {

	private ImageView back;
	private Button done;
	private RelativeLayout smokebg;
	private RelativeLayout drinkbg;
	private RelativeLayout sleepbg;

	/**
	 * Each pair holds a confirmed value and a pending dialog choice; the radio buttons only ever
	 * produce 1 to 3, while any other value can come from the loaded entity or from the reset to 0
	 * after saving.
	 */
	private int smoke, tempsmoke;
	private int drink, tempdrink;
	private int life, templife;

	private Context context;

	/**
	 * Reassigned by every dialog case to its freshly inflated layout; the radio button listeners
	 * capture their own finals, so overwriting this does not affect an open dialog.
	 */
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_life_habits);

		context = this;

		// Loading from the shared entity makes a reopened screen start from what was last saved,
		// not from a blank choice.
		smoke = Constant.entity.getsmokestatus();
		drink = Constant.entity.getdrinkstatus();
		life = Constant.entity.getsleephabits();
		// Pending starts equal to confirmed so that confirming a dialog without touching a radio
		// button keeps the saved status.
		tempsmoke = smoke;
		tempdrink = drink;
		templife = life;
		
		back = (ImageView) findViewById(R.id.habits_back);
		done = (Button) findViewById(R.id.habits_yes);
		smokebg = (RelativeLayout) findViewById(R.id.habits_issmoke_bg);
		drinkbg = (RelativeLayout) findViewById(R.id.habits_isdrink_bg);
		sleepbg = (RelativeLayout) findViewById(R.id.habits_islife_bg);

		back.setOnClickListener(this);
		done.setOnClickListener(this);
		smokebg.setOnClickListener(this);
		drinkbg.setOnClickListener(this);
		sleepbg.setOnClickListener(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.life_habits, menu);
		return true;
	}

	@Override
	protected void setBaseValues() {
		// Sets THISFILE, a field inherited from BaseActivity, to this class name.
		THISFILE = Life_habits.class.getName();
	}

	@Override
	public void onClick(View v) {
		// One listener serves the back icon, the done button and the three row backgrounds, told
		// apart by view id.
		switch (v.getId()) {
		case R.id.habits_back:
			finish();
			break;
		case R.id.habits_yes:
			
			// This is the only place the edited values reach Constant.entity; dialog confirms only
			// change the local fields.
			Constant.entity.setsmokestatus(smoke);
			
			Constant.entity.setdrinkstatus(drink);
			
			Constant.entity.setsleephabits(life);
			
			// The local fields are zeroed after saving; the entity already holds the values, and
			// the activity finishes next.
			smoke = 0;
			drink = 0;
			life = 0;
			
			tempsmoke = 0;
			tempdrink = 0;
			templife = 0;
			
			finish();
			break;
		case R.id.habits_issmoke_bg:
			// Each tap builds a new dialog and inflates a new layout, so no widget state carries
			// over between openings; only tempsmoke and smoke remember earlier choices.
			AlertDialog.Builder smokeDialog = new AlertDialog.Builder(this);
			smokeDialog.setTitle("是否抽烟");
			view = View.inflate(context, R.layout.is_smoke, null);
			RadioGroup rgsmoke = (RadioGroup) view
					.findViewById(R.id.is_smoke_radio_group);
			final RadioButton rbsmokeone = (RadioButton) view
					.findViewById(R.id.is_smoke_one);
			final RadioButton rbsmoketwo = (RadioButton) view
					.findViewById(R.id.is_smoke_two);
			final RadioButton rbsmokethree = (RadioButton) view
					.findViewById(R.id.is_smoke_three);
			rgsmoke.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// The checked id is compared against the buttons found in this inflated view;
					// the three checks are exclusive, so at most one assignment runs per change.
					if (checkedId == rbsmokeone.getId()) {
						tempsmoke = 1;
					}
					if (checkedId == rbsmoketwo.getId()) {
						tempsmoke = 2;
					}
					if (checkedId == rbsmokethree.getId()) {
						tempsmoke = 3;
					}
				}
				
			});
			smokeDialog.setView(view);
			smokeDialog.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// If no radio button was touched, tempsmoke keeps its last value,
							// which starts as the loaded status.
							smoke = tempsmoke;
						}
					});
			smokeDialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Cancelling drops the pending choice so a later confirm with no
							// selection keeps the status, not a choice made before.
							tempsmoke = smoke;
						}
					});
			smokeDialog.show();
			break;
		case R.id.habits_isdrink_bg:
			AlertDialog.Builder drinkDialog = new AlertDialog.Builder(this);
			drinkDialog.setTitle("是否饮酒");
			view = View.inflate(context, R.layout.is_drink, null);
			RadioGroup rgdrink = (RadioGroup) view
					.findViewById(R.id.is_drink_radio_group);
			final RadioButton rbdrinkone = (RadioButton) view
					.findViewById(R.id.is_drink_one);
			final RadioButton rbdrinktwo = (RadioButton) view
					.findViewById(R.id.is_drink_two);
			final RadioButton rbdrinkthree = (RadioButton) view
					.findViewById(R.id.is_drink_three);
			rgdrink.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == rbdrinkone.getId()) {
						tempdrink = 1;
					}
					if (checkedId == rbdrinktwo.getId()) {
						tempdrink = 2;
					}
					if (checkedId == rbdrinkthree.getId()) {
						tempdrink = 3;
					}
				}
				
			});
			drinkDialog.setView(view);
			drinkDialog.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Same rule as the smoking dialog: confirm commits whatever drink
							// choice is pending, which is the loaded value if nothing was touched.
							drink = tempdrink;
						}
					});
			drinkDialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Restoring pending from confirmed keeps an abandoned choice from
							// being committed by a later confirm with no selection.
							tempdrink = drink;
						}
					});
			drinkDialog.show();
			break;
		case R.id.habits_islife_bg:
			AlertDialog.Builder lifeDialog = new AlertDialog.Builder(this);
			lifeDialog.setTitle("作息习惯");
			view = View.inflate(context, R.layout.is_life, null);
			RadioGroup rglife = (RadioGroup) view
					.findViewById(R.id.is_life_radio_group);
			final RadioButton rblifeone = (RadioButton) view
					.findViewById(R.id.is_life_one);
			final RadioButton rblifetwo = (RadioButton) view
					.findViewById(R.id.is_life_two);
			final RadioButton rblifethree = (RadioButton) view
					.findViewById(R.id.is_life_three);
			rglife.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == rblifeone.getId()) {
						templife = 1;
					}
					if (checkedId == rblifetwo.getId()) {
						templife = 2;
					}
					if (checkedId == rblifethree.getId()) {
						templife = 3;
					}
				}
				
			});
			lifeDialog.setView(view);
			lifeDialog.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Like the other dialogs, confirming without a selection copies the
							// last pending value, which starts as the loaded habit.
							life = templife;
						}
					});
			lifeDialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Cancel resets the pending sleep habit to the confirmed one, as in
							// the other two dialogs.
							templife = life;
						}
					});
			lifeDialog.show();
			break;
		default:
			break;
		}
	}

}
