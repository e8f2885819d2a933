/*
 * Edits the gender and city filters that Pick sends with every search. The choices are held in the
 * local gender field and the two text views until the confirm button writes them into Constant.
 * Confirming also resets the paging cursor to 0, switches the Wizard tab to "Pick" and calls
 * requestData on the instance in Pick.context, so the gallery reloads from the first page. Back
 * switches the tab without saving anything. Gender is chosen in a DialogWheelSex wheel and city in
 * a radio-button dialog. Reset only clears the local state.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrirel.utils.Constant;
import com.elrirel.widget.DialogWheelSex;

public class PickSet extends BaseActivity implements View.OnClickListener {
	/**
	 * Gender code written unchanged to Constant.PICK_GENDER on confirm: "a" is the default and the
	 * reset value, and "m" and "f" come from the wheel.
	 */
	private String gender = "a";
	private RelativeLayout genderset, cityset, pickreset;
	private ImageView back;
	private LinearLayout bg;
	private Context context;
	private Button done;
	private TextView tvgender, tvcity;
	/**
	 * whitch starts at 1 and keeps the last radio choice for the life of the activity, so
	 * confirming the city dialog without touching the radios takes the fixed-label branch.
	 */
	private int ischange = 0, whitch = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_set);
		context = this;
		done = (Button) findViewById(R.id.pickset_yes);
		back = (ImageView) findViewById(R.id.pickset_back);

		genderset = (RelativeLayout) findViewById(R.id.pickset_gender_bg);
		cityset = (RelativeLayout) findViewById(R.id.pickset_city_bg);
		pickreset = (RelativeLayout) findViewById(R.id.pickset_reset_bg);
		bg = (LinearLayout) findViewById(R.id.pickset_bg);
		tvgender = (TextView) findViewById(R.id.pickset_gender);
		tvcity = (TextView) findViewById(R.id.pickset_city);
		// The stored city is shown as it is, so an empty stored city shows an empty label.
		tvcity.setText(Constant.PICK_CITY);
		// Any stored code other than "m" or "f" leaves the layout's label and keeps gender at "a".
		if ("m".equals(Constant.PICK_GENDER)) {
			tvgender.setText("\u7537");
			gender = "m";
		} else if ("f".equals(Constant.PICK_GENDER)) {
			tvgender.setText("\u5973");
			gender = "f";
		}

		done.setOnClickListener(this);
		back.setOnClickListener(this);
		genderset.setOnClickListener(this);
		cityset.setOnClickListener(this);
		pickreset.setOnClickListener(this);
		initPopupWindows();
	}

	void initPopupWindows() {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.pick_set, menu);
		return true;
	}

	@Override
	protected void setBaseValues() {
		THISFILE = PickSet.class.getName();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.pickset_back:
			ischange = 0;
			((Wizard) (Wizard.context)).tabHost.setCurrentTabByTag("Pick");
			finish();
			break;
		case R.id.pickset_yes:
			ischange = 0;

			Constant.PICK_GENDER = gender;
			// The fixed label set by the city dialog's second option is saved as an empty city;
			// any other text is trimmed and saved, so a label cleared by reset also saves as "".
			if ("\u5168\u56fd".equals(tvcity.getText().toString())) {
				Constant.PICK_CITY = "";
			} else {
				Constant.PICK_CITY = tvcity.getText().toString().trim();
			}

			// The filters are written before requestData runs, and a cursor of 0 makes Pick's
			// onSuccess clear the previous results instead of appending to them.
			Constant.PICK_NEXT_CURSOR = 0;

			((Wizard) (Wizard.context)).tabHost.setCurrentTabByTag("Pick");

			((Pick) (Pick.context)).requestData();
			finish();
			break;

		case R.id.pickset_gender_bg:

			// The wheel callback updates the label while the user scrolls, so the label shown
			// before opening is kept in order to restore it on cancel.
			final CharSequence shownGender = tvgender.getText();
			DialogWheelSex diasex = new DialogWheelSex(context,
					new DialogWheelSex.SexSelectorCallbackk() {
						@Override
						public void onItemChanged(String value) {
							tvgender.setText(value);
						}
					});
			View sexv = null;
			diasex.setView(diasex.setv(sexv));
			diasex.setPositiveButton("\u786e\u8ba4", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only the two exact wheel values change gender; any other value still
							// updates the label but leaves the previous code in place.
							String value = diasex.getvalue();
							if("\u7537".equals(value)){
								gender="m";
							}
							if("\u5973".equals(value)){
								gender="f";
							}
							tvgender.setText(value);
						}
					});
			diasex.setNegativeButton("\u53d6\u6d88",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							tvgender.setText(shownGender);
						}
					});
			diasex.show();

			break;
		case R.id.pickset_city_bg:
			ischange = 1;
			AlertDialog.Builder dia = new AlertDialog.Builder(this);
			dia.setTitle("\u6361\u4eba\u8303\u56f4");
			// The dialog view is inflated fresh on every click, so the radio buttons do not show
			// the earlier choice even though whitch keeps it.
			View view = View.inflate(context, R.layout.pickset_city_dialog, null);
			RadioGroup radiogroup = (RadioGroup) view.findViewById(R.id.pickset_rd);
			final RadioButton rbtnzero = (RadioButton) view
					.findViewById(R.id.pickset_around);
			final RadioButton rbtnone = (RadioButton) view
					.findViewById(R.id.pickset_all);
			dia.setView(view);
			// 0 = own city, 1 = whole country
			radiogroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							if (checkedId == rbtnzero.getId()) {
								whitch = 0;
							} else if (checkedId == rbtnone.getId()) {
								whitch = 1;
							}
						}
					});
			dia.setPositiveButton("\u786e\u8ba4", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					// Option 0 copies the profile city from Constant.entity; when that city is
					// null a toast is shown and the label is cleared, which confirm later saves as
					// an empty city.
					if (whitch == 0) {

						if (Constant.entity.getCity() != null) {
							tvcity.setText(Constant.entity.getCity());
						} else {
							Toast.makeText(context,
									"\u60a8\u5c1a\u672a\u586b\u5199\u60a8\u7684\u6240\u5728\u5730\uff0c\u8bf7\u524d\u53bb\u5b8c\u5584\u60a8\u7684\u4e2a\u4eba\u4fe1\u606f", Toast.LENGTH_SHORT)
									.show();
							tvcity.setText("");
						}
					} else {
						tvcity.setText("\u5168\u56fd");
					}
				}
			});
			dia.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			});
			dia.show();

			break;
		case R.id.pickset_reset_bg:
			// Reset changes only the local gender and the labels; nothing reaches Constant until
			// the confirm button is pressed.
			ischange = 0;
			gender = "a";
			tvgender.setText("");
			tvcity.setText("");
			break;

		default:
			break;
		}

	}
}
