/*
 * Lets the user apply for, withdraw or give up host status, which is held in the static
 * Constant.ishost: 0 none, 1 host, 2 application pending, as the labels onCreate puts on the
 * button show. onClick picks the action from that value, and applyAction or cancelAction posts
 * access_uid to the server in the background. On error_code 0 the task writes the new state back
 * into Constant.ishost. Both tasks use the inherited progress field for a cancelable dialog.
 */
package com.elrirel.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.elrirel.utils.Constant;
import com.elrirel.utils.JBYUtilsImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IsHost extends BaseActivity implements View.OnClickListener {

	private ImageView back;

	private Button application;

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_is_host);

		context = this;

		back = (ImageView) findViewById(R.id.ishost_back);
		application = (Button) findViewById(R.id.for_host);

		back.setOnClickListener(this);
		application.setOnClickListener(this);

		// Any value other than 0, 1 or 2 gets the same label as 0.
		if (Constant.ishost == 0) {
			application.setText("申请地主");
		} else if (Constant.ishost == 1) {
			application.setText("解除地主身份");
		} else if (Constant.ishost == 2) {
			application.setText("取消地主申请");
		} else {
			application.setText("申请地主");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.is_host, menu);
		return true;
	}

	@Override
	protected void setBaseValues() {
		THISFILE = IsHost.class.getName();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ishost_back:
			finish();
			break;
		case R.id.for_host:
			// Example: ishost 0, level 6 and isidentified 1 starts an application; ishost 0 with
			// level 5, or with isidentified 0, falls to the final toast, as does any ishost
			// outside 0 to 2.
			if (Constant.ishost == 0 && Constant.level > 5
					&& Constant.isidentified == 1) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("access_uid", Constant.ACCESS_UID + "");
				applyAction apply = new applyAction(map);
				apply.execute((Void) null);
				// The state flips to pending only when the server accepts the application (see
				// applyAction), and the button text is only refreshed the next time onCreate runs.
			} else if (Constant.ishost == 1) {
				// An active host status is released at once, without the confirmation the pending
				// case asks for.
				Map<String, String> map = new HashMap<String, String>();
				map.put("access_uid", Constant.ACCESS_UID + "");
				cancelAction cancel = new cancelAction(map);
				cancel.execute((Void) null);
			} else if (Constant.ishost == 2) {
				// Withdrawing a pending application needs confirmation; the negative button only
				// closes the dialog.
				AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this);
				alertDialog2.setTitle("是否取消申请地主会员");
				alertDialog2.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Map<String, String> map = new HashMap<String, String>();
								map.put("access_uid", Constant.ACCESS_UID + "");
								cancelAction cancel = new cancelAction(map);
								cancel.execute((Void) null);
							}
						});
				alertDialog2.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						});
				alertDialog2.show();
			} else {
				Toast.makeText(context, "亲，你的条件还不符合哦", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Submits the host application and records it as pending when the server accepts it.
	 */
	class applyAction extends AsyncTask<Void, String, String> {

		Map<String, String> map;

		public applyAction(Map<String, String> map) {
			this.map = map;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progress == null) {
				progress = ProgressDialog.show(IsHost.this, null, "地主申请中，请稍候...");
			}
			// The dialog is cancelable, and cancelling aborts the request; ishost then stays as it
			// was.
			progress.setCancelable(true);
			progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					applyAction.this.cancel(true);
					Toast.makeText(context, "已取消", Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		protected String doInBackground(Void... arg0) {
			// Only access_uid is sent; the level and identification checks are made in onClick
			// before this task starts.
			String result = JBYUtilsImpl.getInstance().applyhost(
					"http://www.triphost.example/05/user/host_apply.json", map);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}
			// A null or empty body is treated as a network error without parsing.
			if (result != null && !"".equals(result)) {
				try {
					JSONObject jb = new JSONObject(result);
					int errorcode = jb.getInt("error_code");
					// A non-zero error_code leaves ishost unchanged and shows no message.
					if (errorcode == 0) {
						Constant.ishost = 2;
						Toast.makeText(context, "已提交申请,我们会尽快审核",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A body that is not JSON, or lacks error_code, is reported as a network
					// error.
					e.printStackTrace();
					Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Serves both the ishost 1 release and the ishost 2 withdrawal; either way success sets ishost
	 * to 0.
	 */
	class cancelAction extends AsyncTask<Void, String, String> {

		Map<String, String> map;

		public cancelAction(Map<String, String> map) {
			this.map = map;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progress == null) {
				// Like applyAction, an existing dialog is reused and cancelling it runs
				// onCancelled instead of onPostExecute, so ishost is not reset.
				progress = ProgressDialog
						.show(IsHost.this, null, "取消申请中，请稍候...");
			}
			progress.setCancelable(true);
			progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancelAction.this.cancel(true);
					Toast.makeText(context, "已取消", Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String result = JBYUtilsImpl.getInstance().cancelhost(
					"http://www.triphost.example/05/user/host_cancel.json", map);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}
			if (result != null && !"".equals(result)) {
				try {
					JSONObject jb = new JSONObject(result);
					int errorcode = jb.getInt("error_code");
					// A non-zero code leaves ishost as it was with no message; success returns to
					// state 0 whichever case started the task, so the next onCreate offers the
					// application again.
					if (errorcode == 0) {
						Constant.ishost = 0;
						Toast.makeText(context, "已提交申请,我们会尽为您解除",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}

	}

}
