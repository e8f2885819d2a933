/*
 * Shows a centred dialog whose fixed size comes from dimension resources. Its content is a linear
 * layout that callers fill with views. addChildView appends a view and hands it straight back
 * through the callback so the caller can set it up.
 */
package com.elrirel.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.elrirel.main.R;

public class InputDialog extends Dialog {

	private LinearLayout parentLayout;
	private LayoutCallback callback;

	public InputDialog(final Context context) {
		// Uses the platform popup-window style as the dialog theme.
		super(context, android.R.style.Widget_PopupWindow);
		this.setContentView(R.layout.editdialog_parent_layout);
		parentLayout = (LinearLayout) this
				.findViewById(R.id.inputDialogParentLayout);
		Window window = this.getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = (int) context.getResources().getDimension(
				R.dimen.dialog_window_width);
		attributes.height = (int) context.getResources().getDimension(
				R.dimen.dialog_window_height);
		attributes.gravity = Gravity.CENTER;
		window.setAttributes(attributes);
	}

	/**
	 * Replaces any earlier callback. The callback runs synchronously after the view is added, so
	 * the view is already attached when the callback receives it.
	 */
	public void addChildView(View view, LayoutCallback callback) {
		this.callback = callback;
		parentLayout.addView(view);
		this.callback.returnChildView(view);
	}

	public interface LayoutCallback {
		void returnChildView(View view);
	}
}
