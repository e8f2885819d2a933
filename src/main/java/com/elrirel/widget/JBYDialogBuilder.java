/*
 * Sends AlertDialog.Builder's title, message and button setters to one JBYDialog made in the
 * constructor, and create returns that same instance. The positive, neutral and negative buttons
 * map to setButton, setButton2 and setButton3 of that dialog. The resource-id overloads resolve
 * the string through the context before passing it on.
 */
package com.elrirel.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class JBYDialogBuilder extends AlertDialog.Builder {

	/**
	 * Built once per builder, and each setter changes it directly. So setter calls after create
	 * still change the returned dialog, and calling create twice gives the same object.
	 */
	private JBYDialog dialog;
	private Context context;

	public JBYDialogBuilder(Context context) {
		super(context);
		dialog = new JBYDialog(context);
		this.context = context;
	}

	/**
	 * Each override returns this as a JBYDialogBuilder so setter calls can be chained.
	 */
	@Override
	public JBYDialogBuilder setMessage(int messageId) {
		dialog.setMessage(context.getResources().getString(messageId));
		return this;
	}

	@Override
	public JBYDialogBuilder setMessage(CharSequence message) {
		dialog.setMessage(message);
		return this;
	}

	@Override
	public JBYDialogBuilder setTitle(int titleId) {
		dialog.setTitle(context.getResources().getString(titleId));
		return this;
	}

	@Override
	public JBYDialogBuilder setTitle(CharSequence title) {
		dialog.setTitle(title);
		return this;
	}

	@Override
	public JBYDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		dialog.setButton(context.getResources().getString(textId), listener);
		return this;
	}

	@Override
	public JBYDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
		dialog.setButton(text, listener);
		return this;
	}

	@Override
	public JBYDialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
		dialog.setButton2(context.getResources().getString(textId), listener);
		return this;
	}

	@Override
	public JBYDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
		dialog.setButton2(text, listener);
		return this;
	}

	@Override
	public JBYDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		dialog.setButton3(context.getResources().getString(textId), listener);
		return this;
	}

	@Override
	public JBYDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
		dialog.setButton3(text, listener);
		return this;
	}

	@Override
	public JBYDialog create() {
		
		return dialog;
	}
}
