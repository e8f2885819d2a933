/*
 * Lets the user add cities they have visited to their footprint. Tapping the background opens a
 * DialogWheelCity picker. A confirmed city that was not picked earlier, and is not in the incoming
 * "foot" extra, is shown as a chip in the grid. It is also appended to out (province "国外") or in.
 * Done puts the incoming abroad and domestic parts in front of the new picks, writes "out@in" to
 * Constant.entity and closes; back closes without saving.
 */
package com.elrirel.main;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrirel.utils.Constant;
import com.elrirel.widget.DialogWheelCity;
import com.elrirel.widget.FixGridLayout;
import com.elrirel.widget.ImpressTextView;

public class FootPrint extends BaseActivity implements View.OnClickListener {
	private View view;
	/**
	 * Chip colors: grey text, light blue background for domestic cities, grey background for
	 * abroad.
	 */
	private int wordcolor, incolor, outcolor;
	private Context context;
	private ImageView back;
	private RelativeLayout footbg;
	private Button done;
	private FixGridLayout footview;
	/**
	 * New picks from this session, each city followed by "|"; picking A then B abroad makes out
	 * "A|B|".
	 */
	private String footprint = "", in = "", out = "";
	/**
	 * Previously saved footprint from the intent extra "foot"; null when the extra is absent.
	 */
	private String footprints;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foot_print);
		context = this;
		footprints = this.getIntent().getStringExtra("foot");
		view = View.inflate(context, R.layout.activity_foot_print, null);
		initPopupWindows();
		try {
			wordcolor = Color.parseColor("#7a7a7a");
			incolor = Color.parseColor("#ebf3ff");
			outcolor = Color.parseColor("#e1e1e1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		back = (ImageView) findViewById(R.id.foot_print_back);
		done = (Button) findViewById(R.id.foot_print_yes);
		footbg = (RelativeLayout) findViewById(R.id.foot_print_bg);
		footview = (FixGridLayout) findViewById(R.id.foot_print_view_group_privince);
		// Width value for the grid's cells, which hold the city chips.
		footview.setCellWidth(50);

		back.setOnClickListener(this);
		done.setOnClickListener(this);
		footbg.setOnClickListener(this);
	}

	void initPopupWindows() {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.foot_print, menu);
		return true;
	}

	@Override
	protected void setBaseValues() {
		THISFILE = FootPrint.class.getName();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.foot_print_back:
			this.finish();
			this.overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
			break;
		case R.id.foot_print_yes:
			// footprints are stored as "abroad@domestic", each city followed by "|"
			if (footprints != null) {
				try {
					// foot[0] is the abroad part and foot[1] the domestic part. Each is placed
					// before the new picks; e.g. "X|@Y|" with out "Z|" gives out "X|Z|". If
					// foot[1] is missing, the exception is caught after out was already updated,
					// so in stays unchanged.
					String[] foot = footprints.split("@");
					out = foot[0] + out;
					in = foot[1] + in;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Saved even when nothing was picked; with no extra and no picks this is just "@".
			Constant.entity.setfootprint(out+ "@"+ in );
			this.finish();
			this.overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
			break;
		case R.id.foot_print_bg:
			final DialogWheelCity dia = new DialogWheelCity(context,
					new DialogWheelCity.CitySelectorCallbackk() {

						@Override
						public void onProvinceItemChanged(String p, String c) {
						}

						@Override
						public void onCityItemChanged(String p, String c) {
						}
					});
			// The picker builds its own content view from a null parent.
			dia.setView(dia.init((View) null));
			dia.setTitle("城市选择");

			dia.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// p is the selected province and c the selected city.
							String p = dia.getp();
							String c = dia.get();
							// Skips a city already picked in this session; the check is a
							// substring search over both strings joined together.
							if ((in + out).contains(c)) {
								return;
							}
							// A city found in the incoming footprint string counts as already
							// uploaded and is not added again.
							boolean uploaded = footprints != null && footprints.contains(c);
							// Abroad cities use ImpressTextView with the abroad color; all other
							// new cities use a plain TextView with the domestic color.
							if ("国外".equals(p) && !uploaded) {
								ImpressTextView tv = new ImpressTextView(
										context);
								tv.setText(c);
								tv.setTextSize(14);
								tv.setTextColor(wordcolor);
								tv.setBackgroundColor(outcolor);
								tv.setPadding(4, 0, 4, 0);
								footview.addView(tv);
								out += (c + "|");
							} else if (!uploaded) {
								TextView tv = new TextView(context);
								tv.setText(c);
								tv.setTextSize(14);
								tv.setTextColor(wordcolor);
								tv.setBackgroundColor(incolor);
								tv.setPadding(4, 0, 4, 0);
								footview.addView(tv);
								in += (c + "|");
							} else {
								// Tells the user the region was already uploaded.
								Toast.makeText(context, "您已上传过该地区", Toast.LENGTH_SHORT)
										.show();
							}
						}
					});
			dia.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			});
			dia.show();
			break;

		default:

			break;
		}

	}

}
