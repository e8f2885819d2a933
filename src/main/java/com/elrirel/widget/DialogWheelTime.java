/*
 * Builds a date picker from three wheels for year, month and day, and rebuilds the day wheel's
 * range whenever the year or month moves, so it matches that month's length, including leap-year
 * February. setv inflates the layout, seeds the wheels from today's date and wires the listeners.
 * Each listener updates the shared year_num, month_num and day_num fields and reports the new
 * value to the callback. The getters read those fields, so they show today's date until a wheel
 * moves. With showAstro set, a text line shows the constellation for the chosen month and day.
 */
package com.elrirel.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrirel.main.R;
import com.elrirel.main.adapter.NumericWheelAdapter;
import com.elrirel.utils.JBYUtilsImpl;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DialogWheelTime extends AlertDialog.Builder {
	/**
	 * The year wheel spans 1920 through the year at class load, and wheel index i stands for year
	 * START_YEAR + i; for example, index 104 is 2024.
	 */
	private static int START_YEAR = 1920, END_YEAR = Calendar.getInstance()
			.get(Calendar.YEAR);

	private Button sureBtn;

	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private Context context;
	private TextView astroText;
	private boolean showAstro;
	private String astro;
	private TimeSelectorCallbackk callback;
	public boolean isShowing = false;

	/**
	 * These hold the selected date with a 1-based month and day. They start as today and change
	 * only through the wheel listeners.
	 */
	private int year_num = Calendar.getInstance().get(Calendar.YEAR);
	private int month_num = Calendar.getInstance().get(Calendar.MONTH) + 1;
	private int day_num = Calendar.getInstance().get(Calendar.DATE);
	/**
	 * These lists hold the months with 31 days and with 30 days as strings, so a number is tested
	 * with String.valueOf. A month in neither list is February.
	 */
	private List<String> list_big = Arrays.asList("1", "3", "5", "7", "8",
			"10", "12");
	private List<String> list_little = Arrays.asList("4", "6", "9", "11");

	public DialogWheelTime(Context context, boolean showAstro,
			TimeSelectorCallbackk callback) {
		super(context);
		this.context = context;
		this.callback = callback;
		this.showAstro = showAstro;
	}

	/**
	 * Inflates a new view on each call and returns it for the caller to place in the dialog. The
	 * wheels and listeners exist only after this runs.
	 */
	public View setv(View v) {
		View view = View.inflate(context, R.layout.dialog_wheel_time, null);

		final Calendar a = Calendar.getInstance();

		int year = a.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so it matches the month wheel's index directly. The day is
		// 1-based, hence day - 1 below.
		int month = a.get(Calendar.MONTH);
		int day = a.get(Calendar.DATE);

		//查找控件
		astroText = (TextView) view.findViewById(R.id.dialog_astroText);

		if (showAstro) {
			astroText.setVisibility(View.VISIBLE);
		} else {
			astroText.setVisibility(View.INVISIBLE);
		}

		wv_year = (WheelView) view.findViewById(R.id.dialog_year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setCyclic(true);
		wv_year.setLabel("年");
		wv_year.setCurrentItem(year - START_YEAR);

		wv_month = (WheelView) view.findViewById(R.id.dialog_month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		wv_month.setCurrentItem(month);

		wv_day = (WheelView) view.findViewById(R.id.dialog_day);

		wv_day.setCyclic(true);

		// Sets the starting day range for the current month; for example, February 2024 gives 29
		// days because 2024 % 4 == 0 and 2024 % 100 != 0, while February 2023 gives 28.
		if (list_big.contains(String
				.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 30));
		} else {// 闰年
			// Applies the Gregorian rule: 2000 is a leap year because it divides by 400, and 2100
			// would not be because it divides by 100 but not by 400.
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
				wv_day.setAdapter(new NumericWheelAdapter(1, 29));
			} else {
				wv_day.setAdapter(new NumericWheelAdapter(1, 28));
			}
		}
		wv_day.setLabel("日");
		wv_day.setCurrentItem(day - 1);

		wv_year.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Reads the month from its wheel rather than from month_num, then rebuilds the day
				// range, because February's length depends on the year.
				year_num = START_YEAR + newValue;
				Log.v("tbp", "newValue=" + newValue);
				if (list_big.contains(String.valueOf(wv_month
						.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(wv_month
						.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0)
							|| year_num % 400 == 0) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					} else {
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
					}
				}
				callback.onYearChanged(year_num);
			}
		});

		wv_month.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Maps month index 0..11 to 1..12. The February check takes its year from the year
				// wheel.
				month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year.getCurrentItem() + START_YEAR) % 100 != 0)
							|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					} else {
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
					}
				}
				// Uses the stored day_num, since this listener changes only the month.
				astroText.setText(getAstroText(month_num, day_num));
				callback.onMonthChanged(month_num);
			}
		});

		wv_day.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Maps day index 0-based to the 1-based day of month.
				day_num = newValue + 1;
				astroText.setText(getAstroText(month_num, day_num));
				callback.onDayChanged(day_num);
			}
		});

		return view;
	}

	private String getAstroText(int month, int day) {
		return JBYUtilsImpl.getInstance().getConstellation(month, day);
	}

	/**
	 * Recomputes the constellation from the stored month and day on each call, so it works even
	 * when the astro text is hidden.
	 */
	public String getAstro() {
		this.astro = getAstroText(month_num, day_num);
		return astro;
	}

	public int getyear() {
		return year_num;
	}

	public int getmonth() {
		return month_num;
	}

	public int getday() {
		return day_num;
	}

	// 时间选择器回调接口
	public interface TimeSelectorCallbackk {
		/**
		 * Called from the wheel listeners with 1-based month and day values. The listeners call it
		 * without a null check, so the callback must be non-null.
		 */
		void onYearChanged(int newYear);

		void onMonthChanged(int newMonth);

		void onDayChanged(int newDay);
	}

}
