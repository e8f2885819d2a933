package com.elrirel.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.elrirel.main.R;
import com.elrirel.main.adapter.NumericWheelAdapter;

public class DialogWheelWeight extends AlertDialog.Builder {
	// 获取Context
	private Context context;
	/**
	 * Wheel position i stands for MIN + i kg. For example, position 30 is 60 kg.
	 */
	private static final int MIN = 30, MAX = 150;
	/**
	 * Index into MIN..MAX; starts on 60.
	 */
	private int index = 60 - MIN;

	private WheelView weightView = null;

	private WeightSelectorCallbackk callback;

	/** 构造函数 **/
	public DialogWheelWeight(Context context, WeightSelectorCallbackk callback) {
		super(context);
		this.context = context;
		this.callback = callback;

	}

	/** 初始化数据 **/
	public View setv(View v) {
		// 填充对话框的布局
		View inflate = View.inflate(context, R.layout.dialog_wheel_weight, null);
		// 初始化控件
		weightView = (WheelView) inflate.findViewById(R.id.dialog_wheel_weight);
		weightView.setVisibleItems(5);
		weightView.setLabel("kg");
		// 设置适配器
		weightView.setAdapter(new NumericWheelAdapter(MIN, MAX));
		// Set before the listener is registered, so opening the dialog does not report a change.
		weightView.setCurrentItem(index);
		// The view comes back without being attached. The caller decides where it is shown.
		weightView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// index tracks the wheel, so getvalue() answers from the field without reading
				// weightView. The callback receives the new value, not the old one.
				index = newValue;
				callback.onItemChanged(getvalue());
			}
		});
		// 返回控件
		return inflate;
	}

	/**
	 * The selected value as a plain number, e.g. "60".
	 */
	public String getvalue() {

		return String.valueOf(MIN + index);
	}

	// 回调接口
	public interface WeightSelectorCallbackk {

		void onItemChanged(String value);

	}

}
