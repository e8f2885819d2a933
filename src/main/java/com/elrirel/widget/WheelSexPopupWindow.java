/*
 * Shows a bottom-anchored popup holding one wheel over a fixed two-item list of sex values. Each
 * wheel change stores the chosen index and reports the matching value to the callback, and the
 * confirm button reports the current value and then closes the popup. The isShowing flag is set by
 * show and cleared by dismiss, so a second show call does nothing while the popup is open.
 */
package com.elrirel.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.elrirel.main.R;
import com.elrirel.main.adapter.ArrayWheelAdapter;

public class WheelSexPopupWindow implements View.OnClickListener
{
	private Context context;
	private View parent;

	private PopupWindow popupWindow;
	private WheelView sexView = null;
	private Button sureBtn;
	/**
	 * Defaults to 0, which matches setCurrentItem(0), so confirming without scrolling reports
	 * values[0].
	 */
	private int index;
	private String[] values = {"男", "女"};

	private SexSelectorCallback callback;

	public boolean isShowing = false;
	public WheelSexPopupWindow(Context context, View parent, SexSelectorCallback callback) {
		this.context = context;
		this.parent = parent;
		this.callback = callback;
		initPopWindow();
	}
	void initPopWindow() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.wheel_sex_window, null);
		popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.JBY_Popup_Animation);

		sureBtn = (Button) layout.findViewById(R.id.wheel_sure_btn);
		sureBtn.setOnClickListener(this);

		sexView = (WheelView) layout.findViewById(R.id.wheel_sex);

		sexView.setVisibleItems(5);
		sexView.setAdapter(new ArrayWheelAdapter<String>(values));

		sexView.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue is used directly as an index into values, so it must stay within the
				// two items the adapter holds.
				index = newValue;
				WheelSexPopupWindow.this.callback.onItemChanged(values[index]);
			}
		});
		sexView.setCurrentItem(0);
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

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
			case R.id.wheel_sure_btn:
				// Reports the last index recorded by the change listener.
				callback.onSurePressed(values[index]);
				dismiss();
				break;
		}
	}

	public interface SexSelectorCallback {
		void onItemChanged(String selectedItem);
		void onSurePressed(String selectedItem);
	}
}
