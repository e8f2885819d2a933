package com.elrirel.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.elrirel.main.R;
import com.elrirel.main.adapter.NumericWheelAdapter;

public class DialogWheelHeight extends AlertDialog.Builder {
	// 获取Context
	private Context context;
	/**
	 * Wheel position i stands for MIN + i cm. For example, position 70 is 170 cm.
	 */
	private static final int MIN = 100, MAX = 250;
	/**
	 * Index into MIN..MAX; starts on 170.
	 */
	private int index = 170 - MIN;

	private WheelView heightView = null;

	private HeightSelectorCallbackk callback;

	/** 构造函数 **/
	public DialogWheelHeight(Context context, HeightSelectorCallbackk callback) {
		super(context);
		this.context = context;
		this.callback = callback;

	}

	/** 初始化数据 **/
	public View setv(View v) {
		// 填充对话框的布局
		View inflate = View.inflate(context, R.layout.dialog_wheel_height, null);
		// 初始化控件
		heightView = (WheelView) inflate.findViewById(R.id.dialog_wheel_height);
		heightView.setVisibleItems(5);
		heightView.setLabel("cm");
		// 设置适配器
		heightView.setAdapter(new NumericWheelAdapter(MIN, MAX));
		// Set before the listener is registered, so opening the dialog does not report a change.
		heightView.setCurrentItem(index);
		// The view comes back without being attached. The caller decides where it is shown.
		heightView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// index tracks the wheel, so getvalue() answers from the field without reading
				// heightView. The callback receives the new value, not the old one.
				index = newValue;
				callback.onItemChanged(getvalue());
			}
		});
		// 返回控件
		return inflate;
	}

	/**
	 * The selected value as a plain number, e.g. "170".
	 */
	public String getvalue() {

		return String.valueOf(MIN + index);
	}

	// 回调接口
	public interface HeightSelectorCallbackk {

		void onItemChanged(String value);

	}

}
