/*
 * Lists the impress entries for a user and lets entries be deleted. onCreate and refresh send the
 * same first-page request through GetAction, whose onPostExecute parses the JSON with Gson and
 * installs an adapter carrying a delete callback. The callback starts deleteAction for one id, and
 * a successful delete calls refresh, so the list is reloaded from the server rather than edited
 * locally. Both task types share the inherited progress field: a cancelable dialog is shown before
 * each request and dismissed after it or on cancel.
 */
package com.elrirel.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elrirel.entity.ImpressEntity_P;
import com.elrirel.main.adapter.ImpressListViewAdapter;
import com.elrirel.utils.Constant;
import com.elrirel.utils.JBYUtilsImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ImpressListActivity extends BaseActivity {

	private ImageView back;

	private ListView listview;

	private String uid;

	private Context context;

	private ImpressListViewAdapter adapter;

	/**
	 * Passed to the adapter and used to pick the empty-list message: true uses the wording
	 * addressed to the viewer, false the wording about another user.
	 */
	private boolean whitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_impress_list);
		context = this;

		uid = getIntent().getStringExtra("uid");
		whitch = getIntent().getBooleanExtra("whitch", false);

		listview = (ListView) findViewById(R.id.impress_list_activity_listview);

		back = (ImageView) findViewById(R.id.impress_list_activity_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImpressListActivity.this.finish();
			}
		});

		// Requests the first page (cursor 0) of up to 20 entries, the same request refresh sends.
		Map<String, String> map = new HashMap<String, String>();
		map.put("access_uid", Constant.ACCESS_UID + "");
		map.put("uid", uid);
		map.put("next_cursor", "0");
		map.put("count", "20");
		GetAction get = new GetAction(map);
		get.execute((Void) null);
	}

	/**
	 * Starts a fresh first-page GetAction; deleteAction calls it after a successful delete so the
	 * list is reloaded from the server.
	 */
	public void refresh() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("access_uid", Constant.ACCESS_UID + "");
		map.put("uid", uid);
		map.put("next_cursor", "0");
		map.put("count", "20");
		GetAction get = new GetAction(map);
		get.execute((Void) null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.impress_list, menu);
		return true;
	}

	/**
	 * 获得用户发来的贴条
	 */
	class GetAction extends AsyncTask<Void, String, String> {
		Map<String, String> map;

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
			// An existing dialog is reused; cancelling it cancels the task, so onCancelled
			// dismisses the dialog and onPostExecute never updates the list.
			if (progress == null) {
				progress = ProgressDialog.show(ImpressListActivity.this, null,
						"数据刷新中，请稍候...");
			}
			progress.setCancelable(true);
			progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					GetAction.this.cancel(true);
					Toast.makeText(context, "已取消加载", Toast.LENGTH_SHORT).show();
				}
			});
		}

		public GetAction(Map<String, String> map) {
			this.map = map;
		}

		@Override
		protected String doInBackground(Void... arg0) {
			// Returns the raw response; parsing waits for onPostExecute on the UI thread.
			String response = JBYUtilsImpl.getInstance().getimpresslist(
					"http://www.triphost.example/05/user/impress/list.json", map);
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}
			// A null response shows no message and leaves the list as it was.
			if (result != null) {
				try {
					Gson gson = new Gson();
					ImpressEntity_P impress_p = new ImpressEntity_P();
					impress_p = gson.fromJson(result, ImpressEntity_P.class);
					// error_code 0 with entries builds a new adapter, 0 with a null list clears it
					// and shows the empty-list toast, and any other code shows the failure toast.
					if (impress_p.geterrorcode() == 0) {
						if (impress_p.getimpresses() != null) {
							// The delete callback sends the single id it receives as impress_ids
							// in a new deleteAction.
							adapter = new ImpressListViewAdapter(context,
									impress_p.getimpresses(), whitch,
									new ImpressListViewAdapter.deleteaction() {

										@Override
										public void delete(String id) {
											Map<String, String> map = new HashMap<String, String>();
											map.put("access_uid",
													Constant.ACCESS_UID + "");
											map.put("impress_ids", id);
											deleteAction delete = new deleteAction(
													map);
											delete.execute((Void) null);
										}
									});
							listview.setAdapter(adapter);
						} else {
							// Removing the adapter drops rows left from an earlier load.
							listview.setAdapter(null);
							if (whitch) {
								Toast.makeText(context, "暂时还没有好友给你贴条",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, "暂时还没有好友给TA贴条，快来抢沙发吧",
										Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						Toast.makeText(context, "亲，网抽了，获取失败了，在试试？",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Gson parse failures, and a null parsed object, land here and show the same
					// failure toast as a non-zero code.
					e.printStackTrace();
					Toast.makeText(context, "亲，网抽了，获取失败了，在试试？",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	/**
	 * Deletes the entries named in impress_ids and reloads the list when the server reports
	 * success.
	 */
	class deleteAction extends AsyncTask<Void, String, String> {
		Map<String, String> map;

		public deleteAction(Map<String, String> map) {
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
				progress = ProgressDialog.show(ImpressListActivity.this, null,
						"正在删除，请稍候...");
			}
			progress.setCancelable(true);
			progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					deleteAction.this.cancel(true);
					Toast.makeText(context, "已取消", Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		protected String doInBackground(Void... params) {
			String results = JBYUtilsImpl.getInstance().deleteimpress(
					"http://www.triphost.example/05/user/impress/delete.json", map);
			return results;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}
			if (result != null) {
				try {
					JSONObject jb = new JSONObject(result);
					// getInt throws JSONException when error_code is missing, which is reported as
					// a failed delete.
					int error = jb.getInt("error_code");
					if (error == 0) {
						Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT)
								.show();
						// progress was set to null above, so the GetAction that refresh starts
						// shows a fresh dialog instead of reusing this dismissed one.
						refresh();
					} else {
						Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				// A null response is reported as a network problem rather than a failed delete.
				Toast.makeText(context, "亲，网抽了，检查下网络吧", Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	@Override
	protected void setBaseValues() {
		THISFILE = ImpressListActivity.class.getName();
	}
}
