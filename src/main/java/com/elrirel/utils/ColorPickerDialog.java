/*
 * A dialog holding a radio group of colors. The first change of the checked button maps the chosen
 * button to an ARGB int, hands that int to the listener and closes the dialog.
 */
package com.elrirel.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioGroup;

import com.elrirel.main.R;

/**
 * 印象便签的底色选择: 绿/黄/蓝, 选中即回调并关闭
 */
public class ColorPickerDialog extends Dialog {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	private String title;
	private OnColorChangedListener listener;

	public ColorPickerDialog(Context context, String title, OnColorChangedListener listener) {
		super(context);
		this.title = title;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null or empty title removes the title bar; requestWindowFeature has to come before
		// setContentView.
		if (title == null || title.length() == 0) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		} else {
			setTitle(title);
		}
		setContentView(R.layout.send_impress_color);
		RadioGroup group = (RadioGroup) findViewById(R.id.send_impress_color_r_group);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only two ids are matched by name; any other checked id gets the last constant.
				int color;
				if (checkedId == R.id.color_huang_se) {
					color = 0xfffce36b;
				} else if (checkedId == R.id.color_lan_se) {
					color = 0xff8cc8f5;
				} else {
					color = 0xff98f376;
				}
				// The listener is called before dismiss and is not null-checked, so a listener
				// must be supplied.
				listener.colorChanged(color);
				dismiss();
			}
		});
	}
}
