/*
 * Shows a bottom-anchored date picker with year, month and day wheels. It can also show the star
 * sign for the chosen month and day. Years run from START_YEAR to the current year. The day
 * wheel's range is rebuilt whenever the year or month changes, using lists of 31-day and 30-day
 * months and the Gregorian leap rule for February. year_num, month_num and day_num start at
 * today's date and are updated by the wheel listeners, which also report each change to the
 * callback. The confirm button works out the star sign from month_num and day_num, passes all four
 * values to the callback and dismisses the popup.
 */
package com.elrirel.widget;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrirel.main.R;
import com.elrirel.main.adapter.NumericWheelAdapter;
import com.elrirel.utils.JBYUtilsImpl;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class WheelTimePopupWindow implements View.OnClickListener
{
	private Context context;
	private View parent;
	// 记录当前年/月/日/星座
	private int year_num;
	private int month_num;
	private int day_num;
	/**
	 * Set only when the confirm button is pressed.
	 */
	private String astro;

	// 最大日期和最小日期
	private static int START_YEAR = 1920, END_YEAR = Calendar.getInstance().get(Calendar.YEAR);

	/**
	 * Wheel positions are offsets from START_YEAR, so item 100 stands for 2020.
	 */
	private WheelView wv_year; // 年
	private WheelView wv_month; // 月
	private WheelView wv_day; // 日
	private TextView astroText;
	private Button sureBtn;// 确定按钮

	/**
	 * Months are stored as strings and matched with String.valueOf. A month in neither list is
	 * February.
	 */
	private List<String> list_big = Arrays.asList("1", "3", "5", "7", "8", "10", "12");
	private List<String> list_little = Arrays.asList("4", "6", "9", "11");
	private PopupWindow popupWindow;
	public boolean isShowing = false;
	private TimeSelectorCallback callback;
	private boolean showAstro;
	public WheelTimePopupWindow(Context context, View parent, boolean showAstro, TimeSelectorCallback callback) {
		this.year_num = Calendar.getInstance().get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so 1 is added to get a month from 1 to 12.
		this.month_num = Calendar.getInstance().get(Calendar.MONTH) + 1;
		this.day_num = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

		this.context = context;
		this.parent = parent;
		this.callback = callback;
		this.showAstro = showAstro;
		initPopWindow();
	}
	void initPopWindow() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.wheel_time_window, null);

		popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.JBY_Popup_Animation);

		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Kept zero-based because it serves directly as the month wheel index, where item 0 shows
		// 1.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);

		sureBtn = (Button) layout.findViewById(R.id.wheel_sure_btn);
		sureBtn.setOnClickListener(this);

		astroText = (TextView) layout.findViewById(R.id.astroText);
		if (showAstro)
			astroText.setVisibility(View.VISIBLE);
		else
			astroText.setVisibility(View.INVISIBLE);

		// 获取年
		wv_year = (WheelView) layout.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置"年"的显示数据
		wv_year.setCyclic(true);// 可循环滚动
		wv_year.setLabel("年");// 添加文字
		// For example, 2024 - 1920 gives item 104.
		wv_year.setCurrentItem(year - START_YEAR);// 初始化时显示的数据

		// 获取月
		wv_month = (WheelView) layout.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		wv_month.setCurrentItem(month);

		// 获取日
		wv_day = (WheelView) layout.findViewById(R.id.day);
		wv_day.setCyclic(true);
		// 判断大小月及是否闰年,用来确定"日"的数据
		if (list_big.contains(String.valueOf(month + 1))) {
			// month + 1 turns the zero-based month into list form. For February, 2000 gives 29
			// days (divisible by 400) and 1900 gives 28 (divisible by 100 but not 400).
			wv_day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// 闰年
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				wv_day.setAdapter(new NumericWheelAdapter(1, 29));
			else
				wv_day.setAdapter(new NumericWheelAdapter(1, 28));
		}
		wv_day.setLabel("日");
		// Day items start at 1, so day 15 is item 14.
		wv_day.setCurrentItem(day - 1);

		// 添加监听
		wv_year.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				year_num = START_YEAR + newValue;
				Log.v("tbp", "newValue="+newValue);
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					// The month comes from the wheel's current item rather than month_num. The
					// leap-year branch only matters when that month is February.
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(wv_month
						.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0)
							|| year_num % 400 == 0)
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				}
				callback.onYearChanged(year_num);
			}
		});

		wv_month.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Wheel items start at 0, so item 1 gives February (2).
				month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					// A new adapter replaces the day range, e.g. moving from 31 to 30 days; a day
					// past the new range moves to its last day, and the day listener updates day_num.
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little
						.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					// The year is read from the year wheel's position plus START_YEAR rather than
					// from year_num.
					if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year.getCurrentItem() + START_YEAR)
							% 100 != 0)
							|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0)
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				}

				// The star sign is recomputed with the stored day_num because a month change alone
				// also moves the sign.
				astroText.setText(getAstroText(month_num, day_num));
				callback.onMonthChanged(month_num);
			}
		});

		wv_day.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Converts the zero-based wheel item into a day of the month.
				day_num = newValue + 1;

				astroText.setText(getAstroText(month_num, day_num));
				callback.onDayChanged(day_num);
			}
		});
	}
	
	public void show() {
		// The isShowing guard stops the popup from being shown twice without a dismiss in between.
		if (popupWindow != null && !isShowing) {
			//判断popupwindow是否显示
			popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,5);
			isShowing = true;
		}
	}
	
	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			isShowing = false;
		}
	}

	// 算星座
	private String getAstroText(int month, int day) {
		// Delegates the month/day to star-sign lookup to the JBYUtilsImpl singleton.
		return JBYUtilsImpl.getInstance().getConstellation(month, day);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
			case R.id.wheel_sure_btn:
				// Computed fresh on confirm, so the callback receives a star sign even when
				// showAstro hid the text view.
				astro = getAstroText(month_num, day_num);
				callback.onSurePressed(year_num, month_num, day_num, astro);
				dismiss();
				break;
		}
	}

	public interface TimeSelectorCallback {
		void onYearChanged(int year);
		void onMonthChanged(int month);
		void onDayChanged(int day);

		void onSurePressed(int year_num, int month_num, int day_num, String astro);
	}
}
