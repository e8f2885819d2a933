/*
 * Shows the current user's favorites in a list that supports pull-to-refresh and
 * pull-to-load-more. Opening the screen and both list gestures each start an AsyncTaskAction that
 * requests one page, sending access_uid and next_cursor. onPostExecute parses the JSON with Gson.
 * It then either replaces the list (cursor was 0) or appends to it, and stores the cursor the
 * server returns. next_cursor is static, so every instance shares it; onCreate and onRefresh reset
 * it. Tapping an item opens a trip detail screen or a user screen.
 */
package com.elrirel.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elrirel.entity.FavoriteEntity;
import com.elrirel.entity.FavoriteEntity_P;
import com.elrirel.entity.TripInfoEntity;
import com.elrirel.main.adapter.FavoriteBoxListAdapter;
import com.elrirel.utils.Constant;
import com.elrirel.utils.JBYUtilsImpl;
import com.elrirel.widget.JBYListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *	收藏箱
 */
public class FavoriteBox extends BaseActivity {
	
	private JBYListView favoriteBoxListView;
	private FavoriteBoxListAdapter favoriteListAdapter = null;
	private View emptyHeaderView = null;
	private List<FavoriteEntity> favoriteListData = new ArrayList<FavoriteEntity>();
	
	private Button headModelLeftBtn, headModelRightBtn;
	private TextView headModelTitle;
	private LayoutInflater inflater;
	private RelativeLayout topbarLayout;
	private View headView;

	/**
	 * Paging position sent with each request; 0 makes the next response replace the list. For
	 * example, if the first page returns next_cursor 20, load-more sends 20 and its items are
	 * appended.
	 */
	private static int next_cursor = 0;
	/**
	 * Set to this activity in onCreate, so it points to the most recently created instance.
	 */
	public static Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_box);
		
		// The static cursor outlives earlier instances; without this reset, a reopened screen
		// would send an old cursor and append to the list instead of starting over.
		next_cursor = 0;
		
		FavoriteBox.context = this;
		
		initViews();
		
		// 获取收藏列表信息
		Map<String, String> map = new HashMap<String, String>();
		map.put("access_uid", "" + Constant.ACCESS_UID);
		map.put("next_cursor", "" + next_cursor);
		// actionType 0 is the only value that doInBackground and onPostExecute act on.
		AsyncTaskAction getAction = new AsyncTaskAction("http://www.travel-mate.example/05/blackboard/favorites/show.json", map, 0);
		getAction.execute((Void) null);
	}
	
	void initViews() {
		inflater = LayoutInflater.from(this);
		headView = inflater.inflate(R.layout.header_model, null);
		
		topbarLayout = (RelativeLayout)findViewById(R.id.topbarLayout);
		topbarLayout.addView(headView);
		headModelTitle = (TextView)headView.findViewById(R.id.headModelTitle);
		headModelTitle.setText("收藏夹");
		headModelLeftBtn = (Button)headView.findViewById(R.id.headModelLeftBtn);
		headModelLeftBtn.setBackgroundResource(R.drawable.back_bg);
		headModelLeftBtn.setOnClickListener(backListener);
		headModelRightBtn = (Button)headView.findViewById(R.id.headModelRightBtn);
		headModelRightBtn.setOnClickListener(backListener);
		
		favoriteBoxListView = (JBYListView)findViewById(R.id.favoriteBoxListView);
		// Load-more starts enabled; onPostExecute turns it off while the list is empty and back on
		// once it has items.
		favoriteBoxListView.setPullLoadEnable(true);
		favoriteBoxListView.setPullRefreshEnable(true);
		favoriteBoxListView.setXListViewListener(new JBYListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Resetting before the request makes onPostExecute clear the old items when the
				// response arrives.
				next_cursor = 0;
				Map<String, String> map = new HashMap<String, String>();
				map.put("access_uid", "" + Constant.ACCESS_UID);
				map.put("next_cursor", "" + next_cursor);
				AsyncTaskAction getAction = new AsyncTaskAction("http://www.travel-mate.example/05/blackboard/favorites/show.json", map, 0);
				getAction.execute((Void) null);
			}
			
			@Override
			public void onLoadMore() {
				// Sends the cursor stored from the last response, so the result is appended after
				// the current items.
				Map<String, String> map = new HashMap<String, String>();
				map.put("access_uid", "" + Constant.ACCESS_UID);
				map.put("next_cursor", "" + next_cursor);
				AsyncTaskAction getAction = new AsyncTaskAction("http://www.travel-mate.example/05/blackboard/favorites/show.json", map, 0);
				getAction.execute((Void) null);
			}
		});
		
		emptyHeaderView = inflater.inflate(R.layout.list_empty_view, null);
		emptyHeaderView.setVisibility(View.GONE);
		TextView emptyViewText = (TextView)emptyHeaderView.findViewById(R.id.emptyViewText);
		emptyViewText.setText("暂无内容!");
		// Added with isSelectable false and hidden; onPostExecute decides later whether it stays
		// in the list.
		favoriteBoxListView.addHeaderView(emptyHeaderView, null, false);
	}
	
	/**
	 * Both header buttons close the screen with the slide animation; the right one also switches
	 * the Wizard activity's tab to "Message" and calls its scrollView.clickMenuBtn().
	 */
	View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int btnId = v.getId();
			switch (btnId) {
			case R.id.headModelLeftBtn:
				finish();
				overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
				break;
			case R.id.headModelRightBtn:
				finish();
				overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
				((Wizard)(Wizard.context)).tabHost.setCurrentTabByTag("Message");
				((Wizard)(Wizard.context)).scrollView.clickMenuBtn();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Modal notice whose only button just dismisses it.
	 */
	void showTooltipWindow(String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(text);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	/**
	 * One request per instance: url and map are the request parameters, and actionType selects
	 * both the fetch and the result handling.
	 */
	class AsyncTaskAction extends AsyncTask<Void, String, String> {
		Map<String, String> map;
		String url;
		int actionType;
		
		public AsyncTaskAction(String url, Map<String, String> map, int actionType) {
			this.map = map;
			this.url = url;
			this.actionType = actionType;
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Clears the shared dialog reference so the next task's onPreExecute opens a new one.
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only opens a dialog when none is showing, so overlapping requests share one dialog,
			// and the first to finish dismisses it.
			if (progress == null) {
				progress = ProgressDialog.show(FavoriteBox.this, null, "数据获取中，请稍候...");
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			String json = null;
			
			switch (actionType) {
			case 0:
				json = JBYUtilsImpl.getInstance().getFavoriteTripInfo(url, map);
				break;
			default:
				break;
			}
			// Logs the raw response, which may be null.
			Log.v("tbp3","json="+json);
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}

			switch (actionType) {
			case 0:
				// Current time in 24-hour form, e.g. 14:05:09, shown as the last refresh time.
				String dateStr = DateFormat.format("kk:mm:ss", System.currentTimeMillis()).toString();
				// Both indicators are stopped whichever gesture started the request.
				favoriteBoxListView.stopRefresh();
				favoriteBoxListView.stopLoadMore();
				favoriteBoxListView.setRefreshTime(dateStr);
				
				FavoriteEntity_P favoriteEntity_P = null;
				try {
					Gson gson=new Gson();
					// Gson returns null for a null string, and a parse exception leaves the value
					// null; either way the network-failure notice below is shown.
					favoriteEntity_P = gson.fromJson(result, FavoriteEntity_P.class);
				} catch (Exception e) {
					cancel(true);
				}
				if (favoriteEntity_P != null) {
					// A non-zero error_code shows the server's error_text and leaves the list and
					// cursor unchanged.
					if (favoriteEntity_P.getError_code() != 0) {
						showTooltipWindow(favoriteEntity_P.getError_text());
						cancel(true);
					} else {
						// A zero cursor means this response is a first page, so old items are
						// dropped before adding.
						if (next_cursor == 0) {
							favoriteListData.clear();
						}
						// The server's cursor is stored for the next load-more request.
						next_cursor = favoriteEntity_P.getNext_cursor();
						favoriteListData.addAll(favoriteEntity_P.getStatuses());
						
						// The adapter is built once around favoriteListData; later pages change
						// that same list, so notifyDataSetChanged is enough to redraw.
						if (favoriteListAdapter == null) {
							favoriteListAdapter = new FavoriteBoxListAdapter(FavoriteBox.this, favoriteListData, new FavoriteBoxListAdapter.ListItemClickCallBack() {

								@Override
								public void onContentAreaPressed(FavoriteEntity favoriteEntity) {
									// Copies the favorite's fields into a TripInfoEntity, which
									// DetailsActivity receives under the extra "info".
									TripInfoEntity tripInfo = new TripInfoEntity();
									tripInfo.setUid(favoriteEntity.getUid());
									tripInfo.setBb_id(favoriteEntity.getBb_id());
									tripInfo.setTitle(favoriteEntity.getTitle());
									tripInfo.setText(favoriteEntity.getText());
									tripInfo.setStartDay(favoriteEntity.getStart_day());
									tripInfo.setImageUrl(favoriteEntity.getImage_url());
									tripInfo.setReleaseTime(favoriteEntity.getRelease_time());
									tripInfo.setReleaseTimel(favoriteEntity.getRelease_time_l());
									tripInfo.setPlaceName(favoriteEntity.getPlace_name());
									tripInfo.setMemberCount(favoriteEntity.getMember_count());
									tripInfo.setCommentCount(favoriteEntity.getComment_count());
									tripInfo.setUser(favoriteEntity.getUser());
									// 结伴详情
									Intent detailsIntent = new Intent(FavoriteBox.this, DetailsActivity.class);
									detailsIntent.putExtra("info", tripInfo);
									FavoriteBox.this.startActivity(detailsIntent);
								}

								@Override
								public void onUserAreaPressed(FavoriteEntity favoriteEntity) {
									// 用户信息
									Intent userinfoIntent = new Intent(FavoriteBox.this, UserActivity.class);
									userinfoIntent.putExtra("nick_name", favoriteEntity.getUser().getNick_name());
									// The uid is passed as a String, not a number.
									userinfoIntent.putExtra("uid", "" + favoriteEntity.getUser().getUid());
									FavoriteBox.this.startActivity(userinfoIntent);
								}
							});
							favoriteBoxListView.setAdapter(favoriteListAdapter);
						} else {
							favoriteListAdapter.notifyDataSetChanged();
						}
					}
				} else {
					showTooltipWindow("获取收藏列表失败, 请检查网络！");
				}
				
				// With no data, loading more is disabled and the empty header is put back; once data
				// exists, the header is removed from the list, not only hidden, and loading more is on.
				if (favoriteListData.size() == 0) {
					// Removing first keeps repeated empty responses from adding a second copy of
					// the header.
					favoriteBoxListView.removeHeaderView(emptyHeaderView);
					favoriteBoxListView.addHeaderView(emptyHeaderView, null, false);
					emptyHeaderView.setVisibility(View.VISIBLE);
					favoriteBoxListView.setPullLoadEnable(false);
				} else {
					emptyHeaderView.setVisibility(View.GONE);
					favoriteBoxListView.removeHeaderView(emptyHeaderView);
					favoriteBoxListView.setPullLoadEnable(true);
				}
				break;
			}
		}
	}

	@Override
	protected void setBaseValues() {
		// Records this class's name in the base activity's THISFILE field.
		THISFILE = FavoriteBox.class.getName();
	}
}
