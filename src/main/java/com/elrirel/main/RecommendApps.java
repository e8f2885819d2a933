/*
 * Shows a list of recommended apps fetched from the server, and opens a tapped app's link in
 * WebViewPage. onCreate and the header's refresh button each start a new AsyncTaskAction with the
 * same parameters. The task shows a progress dialog, fetches the JSON through JBYUtilsImpl on a
 * worker thread and parses it with Gson into RecommendAppEntity_P. When the error code is 0 it
 * refills appListData in place. The adapter is created on the first successful load and afterwards
 * only notified, because it reads that same list.
 */
package com.elrirel.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elrirel.entity.RecommendAppEntity;
import com.elrirel.entity.RecommendAppEntity_P;
import com.elrirel.main.adapter.RecommendAppAdapter;
import com.elrirel.utils.Constant;
import com.elrirel.utils.JBYUtilsImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity listing recommended apps.
 */
public class RecommendApps extends BaseActivity {
	/**
	 * Static handle to the live instance, set in onCreate.
	 */
	public static Context context = null;

	private RelativeLayout topbarLayout;		// top header layout
	private LayoutInflater inflater;
	private View headView;						// top header view

	private Button headModelLeftBtn;			// top header left button
	private TextView headModelTitle;			// top header title
	private Button headModelRightBtn;			// top header right button

	/**
	 * Owned by the activity and shared with the adapter; it is cleared and refilled, never
	 * reassigned, so the adapter always sees current data.
	 */
	private List<RecommendAppEntity> appListData = new ArrayList<RecommendAppEntity>();		// app list data
	private ListView appListView;				// app list
	private RecommendAppAdapter recommendAppAdapter;		// adapter of the app list
	/**
	 * Shared by all tasks: onPreExecute creates it only when null, so overlapping refreshes reuse
	 * one dialog, and whichever task finishes or is cancelled first dismisses it and sets it to
	 * null.
	 */
	private ProgressDialog progress;						// loading dialog

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_apps);

		context = this;

		initViews();

		// Fetch the data from the server
		Map<String, String> map = new HashMap<String, String>();
		map.put("access_uid", String.valueOf(Constant.ACCESS_UID));
		map.put("mobile_type", "2");

		AsyncTaskAction sendAction = new AsyncTaskAction("https://www.tripmates.example/05/system/app/show.json", map, 0);
		sendAction.execute((Void) null);
	}

	/**
	 * Initializes the views.
	 */
	void initViews() {
		inflater = LayoutInflater.from(this);
		// Set up the common top header
		headView = inflater.inflate(R.layout.header_model, null);

		topbarLayout = (RelativeLayout) findViewById(R.id.topbarLayout);

		topbarLayout.addView(headView);

		headModelTitle = (TextView) headView.findViewById(R.id.headModelTitle);
		headModelTitle.setText("\u7cbe\u5f69\u5e94\u7528\u63a8\u8350");

		headModelLeftBtn = (Button) headView.findViewById(R.id.headModelLeftBtn);
		headModelLeftBtn.setBackgroundResource(R.drawable.back_bg);
		headModelLeftBtn.setOnClickListener(backListener);

		headModelRightBtn = (Button) headView.findViewById(R.id.headModelRightBtn);
		headModelRightBtn.setText(R.string.refresh);
		headModelRightBtn.setVisibility(View.VISIBLE);
		// Both header buttons share backListener, which tells them apart by view id.
		headModelRightBtn.setOnClickListener(backListener);

		appListView = (ListView) findViewById(R.id.appListView);
		appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Get the link url of the clicked app
				RecommendAppEntity appEntity = (RecommendAppEntity) parent.getItemAtPosition(position);
				String linkUrl = appEntity.getApp_link_url();

				// Open the link in a web page
				Intent intent = new Intent(RecommendApps.this, WebViewPage.class);
				intent.putExtra("linkUrl", linkUrl);
				startActivity(intent);
			}
		});
	}

	View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
				case R.id.headModelLeftBtn:
					finish();
					// The slide animation is set right after finish so it applies to this
					// activity's exit.
					overridePendingTransition(R.anim.slide_come,R.anim.slide_back);
					break;

				case R.id.headModelRightBtn:
					// Fetch the data from the server again
					Map<String, String> map = new HashMap<String, String>();
					map.put("access_uid", String.valueOf(Constant.ACCESS_UID));
					map.put("mobile_type", "2");

					AsyncTaskAction sendAction = new AsyncTaskAction("https://www.tripmates.example/05/system/app/show.json", map, 0);
					sendAction.execute((Void) null);
					break;

				default:
					break;
			}
		}
	};

	@Override
	protected void setBaseValues() {
		THISFILE = RecommendApps.class.getName();
	}

	/**
	 * Shows a short toast message.
	 *
	 * @param message the message to show
	 */
	void showTooltipWindow(String message) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.show();
	}

	/*
	 * Loads the recommended app list in the background.
	 */
	class AsyncTaskAction extends AsyncTask<Void, String, String> {

		Map<String, String> map;
		String url;

		public AsyncTaskAction(String url, Map<String, String> map, int type) {
			super();
			this.map = map;
			this.url = url;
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
				progress = ProgressDialog.show(RecommendApps.this, null, "\u6b63\u5728\u52a0\u8f7d...");
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			// Get the recommended app list JSON
			String jsonResult = JBYUtilsImpl.getInstance().getRecommendAppList(url,
					map);

			return jsonResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (progress != null) {
				progress.dismiss();
				progress = null;
			}

			// On a null result the toast is shown and the task is marked cancelled, but the method
			// still runs on to the parsing below.
			if (result == null) {
				showTooltipWindow("\u6570\u636e\u5237\u65b0\u5931\u8d25, \u8bf7\u68c0\u67e5\u7f51\u7edc\uff01");
				this.cancel(true);
			}

			// Parse the result
			RecommendAppEntity_P appEntity_P = null;
			// A parse exception leaves appEntity_P null, so the list and adapter stay unchanged.
			try {
				Gson gson = new Gson();
				appEntity_P = gson.fromJson(result, RecommendAppEntity_P.class);
			} catch (Exception e) {
				this.cancel(true);
			}

			// Check the parsed result
			if (appEntity_P != null) {
				// A non-zero error code also leaves the current list and adapter untouched.
				if (appEntity_P.getError_code() != 0) {
					this.cancel(true);
				} else {
					// Put the apps into the list
					if (appEntity_P.getApps() != null) {
						appListData.clear();
						appListData.addAll(appEntity_P.getApps());
					}

					// The adapter is created lazily on the first successful load and reused
					// afterwards, since it holds a reference to appListData.
					if (recommendAppAdapter == null) {
						recommendAppAdapter = new RecommendAppAdapter(RecommendApps.this, appListData);

						appListView.setAdapter(recommendAppAdapter);
					} else {
						recommendAppAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
}
