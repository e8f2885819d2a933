/*
 * Shows the users whose nickname matches a search text passed in the intent, loads them page by
 * page from a server, and lets the user follow or unfollow each one. Every request runs through
 * AsyncTaskAction: its background step picks the network call by action type, and onPostExecute
 * parses the reply on the UI thread. Search results are appended to searchUserList and nextCursor
 * is advanced from the reply. loadEnd then resets the pull-to-refresh state, and ActionHandler
 * builds a fresh adapter over the list. A successful follow or unfollow closes the screen through
 * the same handler.
 */
package com.elrirel.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elrirel.entity.AttentionUserEntity;
import com.elrirel.entity.AttentionUserEntity_P;
import com.elrirel.main.adapter.AttentionListAdapter;
import com.elrirel.utils.Constant;
import com.elrirel.utils.JBYUtilsImpl;
import com.elrirel.widget.JBYListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchTripUsersResult extends BaseActivity {
	private TextView headModelTitle;
	private Button headModelLeftBtn;
	private Button headModelRightBtn;
	private View headView;
	private LayoutInflater inflater;
	private RelativeLayout topbarLayout;
	private JBYListView listView;
	private AttentionListAdapter attentListAdapter;
	private String searchText;
	/**
	 * Static, so the cursor is shared by every instance of this screen; onCreate and onRefresh
	 * reset it to 0, which tells onPostExecute to clear the list before adding the page.
	 */
	private static int nextCursor = 0;
	/**
	 * Backs the adapter; each adapter built in ActionHandler is given this same list, and results
	 * are cleared and added in place rather than by replacing the reference.
	 */
	private List<AttentionUserEntity> searchUserList = new ArrayList<AttentionUserEntity>();
	private ActionHandler handler = null;
	/**
	 * Header row shown only when the search yields nothing; it is added as a non-selectable header
	 * so it sits above any results.
	 */
	private View emptyHeaderView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_trip_user_result);
		searchText = this.getIntent().getStringExtra("searchText");

		inflater = LayoutInflater.from(this);
		headView = inflater.inflate(R.layout.header_model, null);
		topbarLayout = (RelativeLayout) findViewById(R.id.topbarLayout);
		topbarLayout.addView(headView);

		headModelTitle = (TextView) headView.findViewById(R.id.headModelTitle);
		headModelTitle.setText("查询结果");

		headModelLeftBtn = (Button) headView.findViewById(R.id.headModelLeftBtn);
		headModelLeftBtn.setBackgroundResource(R.drawable.back_bg);
		headModelLeftBtn.setOnClickListener(backListener);

		headModelRightBtn = (Button) headView.findViewById(R.id.headModelRightBtn);
		headModelRightBtn.setVisibility(View.INVISIBLE);

		// Cleared here so a fresh search starts from the first page even if an earlier instance
		// left the shared cursor advanced.
		nextCursor = 0;	
		listView = (JBYListView) this.findViewById(R.id.searchUserListView);
		
		emptyHeaderView = inflater.inflate(R.layout.list_empty_view, null);
		emptyHeaderView.setVisibility(View.GONE);
		TextView emptyViewText = (TextView) emptyHeaderView.findViewById(R.id.emptyViewText);
		emptyViewText.setText("暂无内容!");
		listView.addHeaderView(emptyHeaderView, null, false);

		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		// Refresh restarts at cursor 0 so the list is replaced; load-more sends the cursor from
		// the last reply so the next page is appended.
		listView.setXListViewListener(new JBYListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				nextCursor = 0;
				Map<String, String> map = new HashMap<String, String>();
				map.put("access_uid", Constant.ACCESS_UID + "");
				map.put("nick_name", searchText);
				map.put("next_cursor", nextCursor + "");
				AsyncTaskAction replayAction = new AsyncTaskAction(
						"http://www.travelpal.example/05/user/search.json", map, 0);
				replayAction.execute((Void[]) null);
			}

			@Override
			public void onLoadMore() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("access_uid", Constant.ACCESS_UID + "");
				map.put("nick_name", searchText);
				map.put("next_cursor", nextCursor + "");
				AsyncTaskAction replayAction = new AsyncTaskAction(
						"http://www.travelpal.example/05/user/search.json", map, 0);
				replayAction.execute((Void[]) null);
			}
		});
		
		// Created before the first request is started, since onPostExecute posts to this handler.
		handler = new ActionHandler(this);

		Map<String, String> map = new HashMap<String, String>();
		map.put("access_uid", Constant.ACCESS_UID + "");
		map.put("nick_name", searchText);
		map.put("next_cursor", nextCursor + "");
		AsyncTaskAction replayAction = new AsyncTaskAction(
				"http://www.travelpal.example/05/user/search.json", map, 0);
		replayAction.execute((Void[]) null);

	}
	
	/**
	 * Called after every search reply, success or failure: stops both pull animations and stamps
	 * the time. When nothing has been loaded it shows the empty header and turns off load-more;
	 * otherwise the header is taken out of the list.
	 */
	private void loadEnd(){
		listView.stopRefresh();
		listView.stopLoadMore();
		String updatetime = DateFormat.format("kk:mm:ss", System.currentTimeMillis()).toString();
		listView.setRefreshTime(updatetime);
		
		if(searchUserList.size()==0){
			emptyHeaderView.setVisibility(View.VISIBLE);
			listView.setPullLoadEnable(false);
		}else{
			try {
				emptyHeaderView.setVisibility(View.GONE);
				listView.removeHeaderView(emptyHeaderView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs UI work posted from onPostExecute: what 0 rebinds the list to a new adapter, and what 1
	 * and 2 close the screen after a follow or unfollow succeeds. Holding the activity weakly
	 * keeps a queued message from keeping the activity alive.
	 */
	private static class ActionHandler extends Handler {
		WeakReference<SearchTripUsersResult> mActivity;

		ActionHandler(SearchTripUsersResult activity) {
			mActivity = new WeakReference<SearchTripUsersResult>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SearchTripUsersResult activity = mActivity.get();

			switch (msg.what) {
			case 0:
				activity.attentListAdapter = new AttentionListAdapter(activity,
						activity.searchUserList, activity.buttonCallback);
				activity.listView.setAdapter(activity.attentListAdapter);
				break;

			case 1:
				activity.finish();
				activity.overridePendingTransition(R.anim.slide_come,
						R.anim.slide_back);
				break;

			case 2:
				activity.finish();
				activity.overridePendingTransition(R.anim.slide_come,
						R.anim.slide_back);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void setBaseValues() {
		THISFILE = SearchTripUsersResult.class.getName();
	}

	/**
	 * The header's back button reopens the search form before closing this screen, unlike the
	 * hardware back key, which only closes it.
	 */
	View.OnClickListener backListener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.headModelLeftBtn:
				startActivity(new Intent(SearchTripUsersResult.this, SearchTripUsers.class));
				finish();
				overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
				break;
			}
		}
	};

	/**
	 * Action type 0 searches users, 1 follows and 2 unfollows the user whose uid is in the map;
	 * the same type selects the parsing branch in onPostExecute.
	 */
	class AsyncTaskAction extends AsyncTask<Void, String, String> {
		Map<String, String> map;
		String url;
		int actionType;

		public AsyncTaskAction(String url, Map<String, String> map,
				int actionType) {
			this.map = map;
			this.url = url;
			this.actionType = actionType;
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

			// Only one progress dialog is shown even if several tasks overlap, and whichever task
			// finishes first dismisses it.
			if (progress == null) {
				progress = ProgressDialog.show(SearchTripUsersResult.this,
						null, "正在处理，请稍候...");
			}
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String json = null;
			switch (this.actionType) {
			case 0:
				json = JBYUtilsImpl.getInstance().searchUsers(this.url, map);
				Log.v("tbp1", "json="+json);
				break;
			case 1:
				json = JBYUtilsImpl.getInstance().createFriendShips(
						this.url, map);
				break;
			case 2:
				json = JBYUtilsImpl.getInstance().destroyFriendShips(
						this.url, map);
				break;
			default:
				break;
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (SearchTripUsersResult.this.progress != null) {
				SearchTripUsersResult.this.progress.dismiss();
				SearchTripUsersResult.this.progress = null;
			}

			// A null reply from the background call is treated as a network failure for every
			// action type.
			if (result == null) {
				showTooltipWindow("数据刷新失败, 请检查网络！");
				loadEnd();
				cancel(true);
			} else {
				int error_code;
				switch (this.actionType) {
				case 0:
					AttentionUserEntity_P searchUserEntity_P = null;
					try {
						Gson gson = new Gson();
						searchUserEntity_P = gson.fromJson(result,
								AttentionUserEntity_P.class);
					} catch (Exception e) {
						showTooltipWindow("数据刷新失败, 请检查网络！");
						loadEnd();
						cancel(true);
					}

					if (searchUserEntity_P != null) {
						if (searchUserEntity_P.getError_code() == 0) {
							int count = searchUserEntity_P.getReturn_count();
							// Cursor 0 means the first page was requested, so old results are
							// dropped. After a refresh the list holds only the new page, while a
							// load-more with a nonzero cursor appends to it.
							if (nextCursor == 0)
								searchUserList.clear();
							searchUserList.addAll(searchUserEntity_P.getUsers());
							// A page of fewer than 20 users is the last one, so loading more stops there.
							nextCursor = searchUserEntity_P.getNext_cursor();
							listView.setPullLoadEnable(count >= 20);
							loadEnd();
							// Posted rather than called directly; the handler rebuilds the adapter
							// over the updated list.
							handler.sendEmptyMessage(0);
						} else {
							// A nonzero error code still ends the pull animations but leaves the
							// list and cursor unchanged.
							loadEnd();
							cancel(true);
						}
					}
					break;
				case 1:
					if (result != null) {
						try {
							JSONObject attenObj = new JSONObject(result);
							error_code = attenObj.getInt("error_code");
							// Only error code 0 closes the screen; other codes and malformed JSON
							// leave it open without any message.
							if (error_code == 0)
								handler.sendEmptyMessage(1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case 2:
					if (result != null) {
						try {
							JSONObject attenObj = new JSONObject(result);
							error_code = attenObj.getInt("error_code");

							if (error_code == 0)
								handler.sendEmptyMessage(2);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeat events of a held key are passed on, so only the first press closes the screen;
		// returning false after finishing reports the key as not consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			finish();
			overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	void showTooltipWindow(String si) {
		Toast toast = Toast.makeText(SearchTripUsersResult.this, si,
				Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Given to every adapter built in ActionHandler; each press sends the tapped user's uid to the
	 * follow request (type 1) or the unfollow request (type 2).
	 */
	AttentionListAdapter.ButtonClickCallback buttonCallback = new AttentionListAdapter.ButtonClickCallback() {
		public void createAttentionPressed(int uid) {
			Log.v("tbp", "uid=" + uid);

			Map<String, String> map = new HashMap<String, String>();
			map.put("access_uid", Constant.ACCESS_UID + "");
			map.put("uid", uid + "");
			AsyncTaskAction replayAction = new AsyncTaskAction(
					"http://www.travelpal.example/05/friendships/create.json", map, 1);
			replayAction.execute((Void[]) null);
		}

		public void cancelAttentionPressed(int uid) {
			Log.v("tbp", "uid=" + uid);

			Map<String, String> map = new HashMap<String, String>();
			map.put("access_uid", Constant.ACCESS_UID + "");
			map.put("uid", uid + "");
			AsyncTaskAction replayAction = new AsyncTaskAction(
					"http://www.travelpal.example/05/friendships/destroy.json", map, 2);
			replayAction.execute((Void[]) null);

		}
	};

}
