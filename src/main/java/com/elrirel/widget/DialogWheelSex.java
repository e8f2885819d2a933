/*
 * Single-wheel picker between the two values 男 and 女. setv inflates the layout, binds the wheel to
 * values, and on each change stores the new position in index and passes the chosen string to the
 * SexSelectorCallbackk. getvalue reads the same index, so it returns 男 until the wheel reports a
 * move.
 */
package com.elrirel.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.elrirel.main.R;
import com.elrirel.main.adapter.ArrayWheelAdapter;

public class DialogWheelSex extends AlertDialog.Builder {
	// 获取Context
	private Context context;
	public boolean isShowing = false;
	private Button sureBtn;
	/**
	 * Position in values; only the wheel listener writes it.
	 */
	private int index;

	private WheelView sexView = null;

	private String[] values = { "男", "女" };

	private SexSelectorCallbackk callback;

	/** 构造函数 **/
	public DialogWheelSex(Context context, SexSelectorCallbackk callback) {
		super(context);
		this.context = context;
		this.callback = callback;

	}

	/** 初始化数据 **/
	public View setv(View v) {
		// 填充对话框的布局
		View inflate = View.inflate(context, R.layout.dialog_wheel_sex, null);
		// 初始化控件
		sexView = (WheelView) inflate.findViewById(R.id.dialog_wheel_sex);
		sexView.setVisibleItems(5);
		// 设置适配器
		sexView.setAdapter(new ArrayWheelAdapter<String>(values));
		sexView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				index = newValue;
				callback.onItemChanged(values[index]);
			}
		});
		// Starts on 男, with the listener already attached.
		sexView.setCurrentItem(0);
		// 返回控件
		return inflate;
	}

	public String getvalue() {

		return values[index];
	}

	// 回调接口
	public interface SexSelectorCallbackk {

		/**
		 * Receives the selected string, 男 or 女.
		 */
		void onItemChanged(String t);

	}

}
