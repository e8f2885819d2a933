/*
 * Base class for the app's screens. onCreate runs the subclass's setBaseValues and then registers
 * the activity on ElriRelApp's page stack, and finish removes it again. It also holds one progress
 * dialog reference for subclasses to share, and a helper that hides the soft keyboard for a given
 * view.
 */
package com.elrirel.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 各页面的基类: 日志标记THISFILE, 公用的进度框, 隐藏输入法, 以及ElriRelApp中的页面栈。
 */
public abstract class BaseActivity extends Activity {
	protected String THISFILE = "BaseActivity";
	protected ProgressDialog progress;

	// 子类在这里设置THISFILE等, 在子类onCreate的内容之前调用
	protected abstract void setBaseValues();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseValues();
		((ElriRelApp) getApplication()).push(this);
	}

	protected void hideInput(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	@Override
	public void finish() {
		super.finish();
		((ElriRelApp) getApplication()).remove(this);
	}
}
