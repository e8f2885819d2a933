/*
 * Collects a destination keyword and an optional date range, then starts SearchTripInfo with them
 * as the "keyword", "start_day" and "end_day" extras. The header's back button closes the screen
 * with a slide animation. Tapping either date field opens a DatePickerDialog whose callback writes
 * start_day or end_day and updates that field's label. This page is not finished when the results
 * open, so it stays under them on the back stack.
 */
package com.elrirel.main;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 搜索结伴信息：输入目的地与出发日期范围，打开SearchTripInfo。日期为yyyyMMdd，未选的项传""
 */
public class SearchTripInfoInput extends BaseActivity {
	private TextView headModelTitle;
	private Button headModelLeftBtn;
	private Button headModelRightBtn;
	private View headView;
	private LayoutInflater inflater;
	private RelativeLayout topbarLayout;
	private EditText destinationPlace;
	private TextView startTime, endTime;
	/**
	 * Both start empty and keep that value until a date is picked, so an untouched field is sent
	 * as an empty string.
	 */
	private String start_day = "", end_day = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_trip_info_input);

		inflater = LayoutInflater.from(this);
		headView = inflater.inflate(R.layout.header_model, null);
		topbarLayout = (RelativeLayout) findViewById(R.id.topbarLayout);
		topbarLayout.addView(headView);

		headModelTitle = (TextView) headView.findViewById(R.id.headModelTitle);
		headModelTitle.setText("搜索结伴信息");

		headModelLeftBtn = (Button) headView.findViewById(R.id.headModelLeftBtn);
		headModelLeftBtn.setBackgroundResource(R.drawable.back_bg);
		headModelLeftBtn.setOnClickListener(clickListener);

		headModelRightBtn = (Button) headView.findViewById(R.id.headModelRightBtn);
		headModelRightBtn.setText("搜索");
		headModelRightBtn.setVisibility(View.VISIBLE);
		headModelRightBtn.setOnClickListener(clickListener);

		destinationPlace = (EditText) findViewById(R.id.destinationPlace);
		startTime = (TextView) findViewById(R.id.startTime);
		startTime.setOnClickListener(clickListener);
		endTime = (TextView) findViewById(R.id.endTime);
		endTime.setOnClickListener(clickListener);
	}

	/**
	 * One listener serves the back button, the search button and both date fields, dispatching on
	 * the clicked view's id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.headModelLeftBtn:
				hideInput(destinationPlace);
				finish();
				overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
				break;
			case R.id.headModelRightBtn:
				hideInput(destinationPlace);
				Intent intent = new Intent(SearchTripInfoInput.this, SearchTripInfo.class);
				// The keyword is trimmed but may be empty; the search starts with whatever was
				// entered.
				intent.putExtra("keyword", destinationPlace.getText().toString().trim());
				intent.putExtra("start_day", start_day);
				intent.putExtra("end_day", end_day);
				startActivity(intent);
				break;
			case R.id.startTime:
			case R.id.endTime:
				showDatePicker((TextView) v);
				break;
			}
		}
	};

	/**
	 * 选择日期，写入对应的start_day或end_day（yyyyMMdd），并显示为yyyy年MM月dd日
	 */
	void showDatePicker(final TextView timeView) {
		// The dialog opens on today's date each time, not on a date picked earlier.
		Calendar c = Calendar.getInstance();
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// DatePicker months start at 0
				String month = monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : "" + (monthOfYear + 1);
				// Month and day are padded to two digits, e.g. year Y with monthOfYear 2 and
				// dayOfMonth 5 gives Y + "03" + "05".
				String day = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;
				// A reference comparison picks the field to set: the callback is bound to the
				// tapped TextView, and anything other than startTime is taken as the end date.
				if (timeView == startTime) {
					start_day = year + month + day;
				} else {
					end_day = year + month + day;
				}
				// The label shows the same padded parts with Chinese year, month and day markers,
				// while the stored value stays compact.
				timeView.setText(year + "年" + month + "月" + day + "日");
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	@Override
	protected void setBaseValues() {
		// The BaseActivity hook is used here only to record this class's name in THISFILE.
		THISFILE = SearchTripInfoInput.class.getName();
	}
}
