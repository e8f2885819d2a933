/*
 * The setters only store values, and onCreate copies them into the custom layout when the dialog
 * is first shown, so changes made after that are not displayed. Each button click calls its stored
 * listener, if there is one, with the standard AlertDialog button constant, and then closes the
 * dialog.
 */
package com.elrirel.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrirel.main.R;

/**
 * AlertDialog drawn with R.layout.dialog_layout. Buttons as JBYDialogBuilder uses them:
 * setButton = positive (dialog_yes), setButton2 = neutral (dialog_no), setButton3 = negative
 * (dialog_cancel); a button without text is hidden.
 */
public class JBYDialog extends AlertDialog {
	private CharSequence title;
	private CharSequence message;
	/**
	 * Slots 0, 1 and 2 line up with ids and which in onCreate.
	 */
	private CharSequence[] buttonTexts = new CharSequence[3];
	private DialogInterface.OnClickListener[] listeners = new DialogInterface.OnClickListener[3];

	public JBYDialog(Context context) {
		super(context, R.style.dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_layout);
		TextView titleView = (TextView) findViewById(R.id.dialog_title);
		titleView.setText(title);
		// A null title removes the title view, so the message moves to the top.
		titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
		((TextView) findViewById(R.id.dialog_message)).setText(message);

		int[] ids = { R.id.dialog_yes, R.id.dialog_no, R.id.dialog_cancel };
		// Passing which[i] lets callers tell the buttons apart exactly as with a normal
		// AlertDialog.
		final int[] which = { BUTTON_POSITIVE, BUTTON_NEUTRAL, BUTTON_NEGATIVE };
		for (int i = 0; i < 3; i++) {
			final int index = i;
			Button button = (Button) findViewById(ids[i]);
			button.setText(buttonTexts[i]);
			button.setVisibility(buttonTexts[i] == null ? View.GONE : View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listeners[index] != null) {
						listeners[index].onClick(JBYDialog.this, which[index]);
					}
					// Closes after the listener runs, and also when no listener was set.
					dismiss();
				}
			});
		}
	}

	/**
	 * Overridden so the title reaches dialog_title rather than the standard AlertDialog title
	 * area.
	 */
	@Override
	public void setTitle(CharSequence title) {
		this.title = title;
	}

	@Override
	public void setMessage(CharSequence message) {
		this.message = message;
	}

	@Override
	public void setButton(CharSequence text, DialogInterface.OnClickListener listener) {
		buttonTexts[0] = text;
		listeners[0] = listener;
	}

	@Override
	public void setButton2(CharSequence text, DialogInterface.OnClickListener listener) {
		buttonTexts[1] = text;
		listeners[1] = listener;
	}

	@Override
	public void setButton3(CharSequence text, DialogInterface.OnClickListener listener) {
		buttonTexts[2] = text;
		listeners[2] = listener;
	}
}
