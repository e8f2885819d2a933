/*
 * Wraps a full-width popup with three action buttons and a cancel button, shown at the bottom of
 * the parent view's window. The constructor inflates the layout and wires all four buttons to this
 * object, so the text and visibility setters can be used right away. Each click reports to the
 * matching callback method and then dismisses the popup. isShowing makes show do nothing while the
 * popup is already shown.
 */
package com.elrirel.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.elrirel.main.R;

public class JBYPopupWindow implements View.OnClickListener {
	private PopupWindow popupWindow;
	private Button firstBtn;
	private Button secondBtn;
	private Button thirdBtn;
	private Button cancelBtn;
	private View parent;
	private Context context;
	private WindowCallback callback;
	/**
	 * Set by show and cleared by dismiss.
	 */
	public boolean isShowing = false;

	public JBYPopupWindow(Context context, View parent, WindowCallback callback) {
		this.context = context;
		this.parent = parent;
		this.callback = callback;
		this.initPopWindow();
	}

	public void setFirstButtonText(String text) {
		this.firstBtn.setText(text);
	}

	public void setSecondButtonText(String text) {
		this.secondBtn.setText(text);
	}

	public void setThirdButtonText(String text) {
		this.thirdBtn.setText(text);
	}

	public void setCancelButtonText(String text) {
		this.cancelBtn.setText(text);
	}

	/**
	 * Takes View.VISIBLE, View.INVISIBLE or View.GONE, and passes the value straight to
	 * setVisibility.
	 */
	public void setFirstButtonVisible(int visible) {
		this.firstBtn.setVisibility(visible);
	}

	public void setSecondButtonVisible(int visible) {
		this.secondBtn.setVisibility(visible);
	}

	public void setThirdButtonVisible(int visible) {
		this.thirdBtn.setVisibility(visible);
	}

	public void setCancelButtonVisible(int visible) {
		this.cancelBtn.setVisibility(visible);
	}

	void initPopWindow() {
		View layout = View.inflate(this.context, R.layout.popup_window, null);
		// Width matches the parent and height wraps the buttons. The animation style applies when
		// the popup shows and dismisses.
		this.popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.popupWindow.setAnimationStyle(R.style.JBY_Popup_Animation);
		this.firstBtn = (Button) layout.findViewById(R.id.btn_first);
		this.secondBtn = (Button) layout.findViewById(R.id.btn_second);
		this.thirdBtn = (Button) layout.findViewById(R.id.btn_third);
		this.cancelBtn = (Button) layout.findViewById(R.id.btn_cancel);
		this.firstBtn.setOnClickListener(this);
		this.secondBtn.setOnClickListener(this);
		this.thirdBtn.setOnClickListener(this);
		this.cancelBtn.setOnClickListener(this);
	}

	public void show() {
		if (this.popupWindow != null && !this.isShowing) {
			// Offsets 0,0 with bottom and horizontal-centre gravity place the popup at the bottom
			// edge of the window that holds parent.
			this.popupWindow.showAtLocation(this.parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			this.isShowing = true;

		}

	}

	public void dismiss() {
		if (this.popupWindow != null) {
			// Clears isShowing even if the popup was not shown.
			this.popupWindow.dismiss();
			this.isShowing = false;
		}

	}

	@Override
	public void onClick(View v) {
		// The callback runs before dismissal, so the popup is still open when the callback runs.
		// Ids other than the four buttons are ignored, and the callback must be non-null.
		switch (v.getId()) {
		case R.id.btn_first:
			this.callback.firstButtonPressed();
			this.dismiss();
			break;
		case R.id.btn_second:
			this.callback.secondButtonPressed();
			this.dismiss();
			break;
		case R.id.btn_third:
			this.callback.thirdButtonPressed();
			this.dismiss();
			break;
		case R.id.btn_cancel:
			this.callback.cancelPressed();
			this.dismiss();
			break;
		default:
			break;
		}
	}

	public interface WindowCallback {
		void firstButtonPressed();

		void secondButtonPressed();

		void thirdButtonPressed();

		void cancelPressed();
	}
}
