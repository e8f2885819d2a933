/*
 * Runs a keyword and date-range search for trip posts and shows the results in a pull-to-refresh,
 * load-more list. onCreate reads keyword, start_day and end_day from the launching Intent and
 * starts SearchTaskAction; the list listener starts UpRefreshTaskAction on pull-down and
 * DownLoadTaskAction on load-more. All three tasks fetch and parse the same request on a
 * background thread, then update the shared infoEntities list and its adapter on the main thread.
 * They also share the static nextCursor page position and one progress dialog field. An
 * empty-result header and a "no more" footer are toggled to show the list's state.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrirel.entity.TripInfoEntity;
import com.elrirel.entity.TripInfoEntity_P;
import com.elrirel.main.adapter.XTripAdapter;
import com.elrirel.utils.Constant;
import com.elrirel.utils.JBYUtilsImpl;
import com.elrirel.utils.JLog;
import com.elrirel.widget.JBYListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchTripInfo extends BaseActivity{
	private RelativeLayout topbarLayout;
	private Button headModelLeftBtn,headModelRightBtn;
	private TextView headModelTitle;
	private View headView;
	private LayoutInflater inflater;
	private JBYListView searchResultListView;
	private XTripAdapter xTripAdapter;
	/**
	 * Backs XTripAdapter by reference; it is changed in place on the main thread and followed by
	 * notifyDataSetChanged so the list redraws.
	 */
	private List<TripInfoEntity> infoEntities = new ArrayList<TripInfoEntity>();
	/**
	 * Paging position sent as next_cursor; 0 asks for the first page, and each non-empty
	 * successful result replaces it with the server's next cursor. Being static, it outlives an
	 * activity instance.
	 */
	private static int nextCursor = 0;
	/**
	 * One dialog shared by all three tasks; the refresh and load-more tasks create it only when it
	 * is null, and every task dismisses and nulls it when it finishes.
	 */
	private ProgressDialog progress;
	private View emptyHeaderView= null ;
	private View emptyFooterView = null;
	/**
	 * Read once by the scroll listener on the first non-zero item count, then set false; as a
	 * static it keeps its value across later instances of this activity.
	 */
	private static boolean firstLoad = true;
	/**
	 * Set in onCreate and used by the adapter callbacks to start the user and detail screens.
	 */
	public static Context context;
	private String keyword,start_day,end_day;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_trip_info);		
		
		context = SearchTripInfo.this;
		// Reset because the static cursor may still hold a later page from an earlier instance.
		nextCursor = 0 ;
		
		keyword = getIntent().getStringExtra("keyword");
		start_day = getIntent().getStringExtra("start_day");
		end_day = getIntent().getStringExtra("end_day");
		
		initViews();
		
		nextCursor = 0 ;
		Map<String, String> map = new HashMap<String, String>();
		// The refresh and load-more requests send these same parameters; only next_cursor differs.
		map.put("access_uid", Constant.ACCESS_UID+"");
		map.put("keyword", keyword);
		map.put("start_day", start_day);
		map.put("end_day",  end_day);
		map.put("next_cursor",nextCursor+"");
		SearchTaskAction searchAction = new SearchTaskAction("http://www.companion-trips.example/05/blackboard/status/public_search.json", map);
		searchAction.execute((Void)null);
	}
	
	void initViews() {
		this.inflater = LayoutInflater.from(this);

		headView = inflater.inflate(R.layout.header_model, null);
		topbarLayout = (RelativeLayout)findViewById(R.id.topbarLayout);
		topbarLayout.addView(headView);
		
		headModelTitle = (TextView)headView.findViewById(R.id.headModelTitle);
		headModelTitle.setText("搜索结伴信息");
		
		headModelLeftBtn = (Button)headView.findViewById(R.id.headModelLeftBtn);
		headModelLeftBtn.setBackgroundResource(R.drawable.back_bg);
		headModelLeftBtn.setOnClickListener(backListener);
		
		headModelRightBtn = (Button)headView.findViewById(R.id.headModelRightBtn);
		headModelRightBtn.setOnClickListener(backListener);

		
		searchResultListView = (JBYListView) findViewById(R.id.searchResultListView);
		// Both gestures start enabled; load-more is turned off by the empty/less status helpers or
		// the first-layout scroll check, and a non-empty refresh turns it back on.
		searchResultListView.setPullLoadEnable(true);
		searchResultListView.setPullRefreshEnable(true);
		searchResultListView.setXListViewListener(new JBYListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Resetting to 0 makes UpRefreshTaskAction clear the old rows before adding the
				// first page.
				nextCursor=0;
				Map<String, String> map = new HashMap<String, String>();
				map.put("access_uid", Constant.ACCESS_UID+"");
				map.put("keyword", keyword);
				map.put("start_day", start_day);
				map.put("end_day",  end_day);
				map.put("next_cursor",nextCursor+"");
				UpRefreshTaskAction upAction = new UpRefreshTaskAction("http://www.companion-trips.example/05/blackboard/status/public_search.json", map);
				upAction.execute((Void)null);
			}

			@Override
			public void onLoadMore() {
				// The cursor is not reset here, so the next page is appended after the rows
				// already shown.
				Map<String, String> map = new HashMap<String, String>();
				map.put("access_uid", Constant.ACCESS_UID+"");
				map.put("keyword", keyword);
				map.put("start_day", start_day);
				map.put("end_day",  end_day);
				map.put("next_cursor",nextCursor+"");
				DownLoadTaskAction downAction = new DownLoadTaskAction("http://www.companion-trips.example/05/blackboard/status/public_search.json", map);
				downAction.execute((Void)null);
			}
		});
		
		// 加入头部布局，空数据填充
		emptyHeaderView = inflater.inflate(R.layout.list_empty_view, null);
		emptyHeaderView.setVisibility(View.GONE);
		TextView emptyHeaderText=(TextView)emptyHeaderView.findViewById(R.id.emptyViewText);
		emptyHeaderText.setText("暂无结伴数据,下拉刷新!");
		// Passing false makes the header non-selectable; it stays hidden until
		// adjustEmptyListViewStatus shows it.
		searchResultListView.addHeaderView(emptyHeaderView,null,false);
	
		// 加入尾部布局，空数据填充
		emptyFooterView =inflater.inflate(R.layout.list_empty_view, null);
		emptyFooterView.setVisibility(View.GONE);
		TextView emptyFooterText=(TextView)emptyFooterView.findViewById(R.id.emptyViewText);
		emptyFooterText.setText("没有了哦!");
		searchResultListView.addFooterView(emptyFooterView,null,false);
		
		// The adapter gets the same infoEntities instance, so task updates only need
		// notifyDataSetChanged.
		xTripAdapter = new XTripAdapter(SearchTripInfo.context, infoEntities, new XTripAdapter.ListItemClickCallBack() {
			
			@Override
			public void onUserAreaPressed(TripInfoEntity infoEntity) {
				Intent intent = new Intent(SearchTripInfo.context, UserActivity.class);
				intent.putExtra("nick_name", infoEntity.getUser().getNick_name());
				intent.putExtra("uid", infoEntity.getUser().getUid()+"");
				intent.putExtra("photo", infoEntity.getUser().getProfile_image_url());
				SearchTripInfo.context.startActivity(intent);
			}
			
			@Override
			public void onContentAreaPressed(TripInfoEntity infoEntity) {
				Intent intent = new Intent(SearchTripInfo.context, DetailsActivity.class);
				intent.putExtra("come_from", "search");
				// The whole entity goes in as an extra, so TripInfoEntity must be Serializable or
				// Parcelable for this putExtra overload.
				intent.putExtra("info", infoEntity);
				SearchTripInfo.context.startActivity(intent);
			}
		});
		this.searchResultListView.setAdapter(xTripAdapter);
		
		this.searchResultListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// on the first fill, disable load-more if everything already fits on screen
				if (firstLoad && totalItemCount!=0) {
					// Example: firstVisibleItem 0, visibleItemCount 7, totalItemCount 7 means
					// every item fits on screen, so there is nothing to load and load-more is
					// disabled.
					if ((firstVisibleItem+visibleItemCount) == totalItemCount) {
						searchResultListView.setPullLoadEnable(false);
					}
					firstLoad = false;
				}
			}
		});
		
	}
	
	public void delMyTripInforById(int bb_id){
		// Linear search that removes only the first row with a matching bb_id; with no match the
		// list is unchanged but the adapter is still notified.
		for (int i = 0 ; i < infoEntities.size(); i++) {
			TripInfoEntity tmp = infoEntities.get(i);
			if (tmp.getBb_id() == bb_id) {
				infoEntities.remove(i);
				break;
			}
		}
		xTripAdapter.notifyDataSetChanged();

	}
	
	void showTooltipWindow(String msg){
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
	    toast.show();
	}

	View.OnClickListener backListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.headModelLeftBtn:
				finish();
				// Called after finish() so the closing transition uses these animations.
				SearchTripInfo.this.overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
				break;
			case R.id.headModelRightBtn:
				finish();
				// Besides closing, this case casts Wizard.context to Wizard, selects its "Message"
				// tab and calls clickMenuBtn on its scroll view; the cast throws if that context
				// is not a Wizard.
				SearchTripInfo.this.overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
				((Wizard) Wizard.context).tabHost.setCurrentTabByTag("Message");
				((Wizard) Wizard.context).scrollView.clickMenuBtn();
				break;
			default:
				break;
			}			
		}
	};
	/**
	 * Pull-to-refresh task: fetches the page for the current cursor, which onRefresh sets to 0,
	 * and replaces the rows on success.
	 */
	class UpRefreshTaskAction extends AsyncTask<Void, String, TripInfoEntity_P> {

		Map<String, String> map;
		String url;
		public UpRefreshTaskAction(String url, Map<String, String> map) {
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
			// Skips creating a dialog when another task's dialog is already showing, so only one
			// appears.
			if (progress == null) {
				progress = ProgressDialog.show(SearchTripInfo.this, null, "数据刷新中，请稍候...");
			}
		}

		@Override
		protected TripInfoEntity_P doInBackground(Void... params) {
			// Network and JSON parsing run off the main thread; a null parse result is treated
			// below as a network failure.
			String jsonResult = JBYUtilsImpl.getInstance().searchTripInfo(url, map);
			TripInfoEntity_P entity_p = JBYUtilsImpl.getInstance().analyLatestTripInfo(jsonResult);
			return entity_p;
		}

		@Override
		protected void onPostExecute(final TripInfoEntity_P result) {
			super.onPostExecute(result);
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}
			
			// Stopped before branching so the pull header resets on every outcome, including
			// errors.
			searchResultListView.stopRefresh();
			String datetime = DateFormat.format("kk:mm:ss", System.currentTimeMillis()).toString();
			searchResultListView.setRefreshTime(datetime);
			
			if (result == null) {
				String error = "数据刷新失败, 请检查网络！";
				showTooltipWindow(error);
				// The task has already finished here, so this cancel does not run onCancelled; the
				// dialog was already dismissed above.
				cancel(true);
			} else {
				// A non-zero error code leaves the current rows and both empty views untouched.
				if (result.getErrorCode()!=0) {
					
					cancel(true);
				} else {
					List<TripInfoEntity> list = result.getStatuses();					
					if (list!=null && list.size()!=0) {
						emptyHeaderView.setVisibility(View.GONE);
						// Fresh rows can be paged again, so the "no more" footer goes.
						emptyFooterView.setVisibility(View.GONE);
						searchResultListView.setPullLoadEnable(true);
						// This check must come before nextCursor is overwritten below, or the new
						// cursor would hide that this was a first page.
						if (nextCursor ==0) {
							infoEntities.clear();
						}
						nextCursor = result.getNextCursor();
						infoEntities.addAll(list);
						xTripAdapter.notifyDataSetChanged();
					} else {
						
						cancel(true);
					}
				}
			}
		}
	}
	
	/**
	 * Load-more task: requests the page after nextCursor and appends it; any failure or empty page
	 * ends paging.
	 */
	class DownLoadTaskAction extends AsyncTask<Void, String, TripInfoEntity_P> {
		Map<String, String> map;
		String url;
		
		public DownLoadTaskAction(String url,Map<String, String> map) {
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
				progress = ProgressDialog.show(SearchTripInfo.this, null, "数据刷新中，请稍候...");
			}
		}

		@Override
		protected TripInfoEntity_P doInBackground(Void... params) {
			String jsonResult = JBYUtilsImpl.getInstance().searchTripInfo(url, map);
			TripInfoEntity_P entity_p = JBYUtilsImpl.getInstance().analyLatestTripInfo(jsonResult);
			return entity_p;
		}

		@Override
		protected void onPostExecute(final TripInfoEntity_P result) {
			super.onPostExecute(result);
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}
			
			// Resets the list's load-more footer before the result is handled, whatever it is.
			searchResultListView.stopLoadMore();
			String datetime = DateFormat.format("kk:mm:ss", System.currentTimeMillis()).toString();
			searchResultListView.setRefreshTime(datetime);
			
			if (result == null) {
				String error = "数据刷新失败, 请检查网络！";
				showTooltipWindow(error);
				// A network failure also ends paging: load-more is disabled and the "no more"
				// footer is shown, until a refresh brings rows again.
				adjustLessListViewStatus();
				cancel(true);
			} else {
				if (result.getErrorCode()!=0) {
					adjustLessListViewStatus();
					cancel(true);
				} else {
					List<TripInfoEntity> list = result.getStatuses();					
					if (list!=null && list.size()!=0) {
						
						if (nextCursor ==0) {
							infoEntities.clear();
						}
						// Example: a request sent with next_cursor=0 that returns cursor 20 makes
						// the next load-more send 20.
						nextCursor = result.getNextCursor();
						infoEntities.addAll(list);
						xTripAdapter.notifyDataSetChanged();
					} else {
						adjustLessListViewStatus();
						cancel(true);
					}
				}
			}
		}
	}
	
	/**
	 * First search, started from onCreate; an empty or failed result shows the empty header
	 * instead of rows.
	 */
	class SearchTaskAction extends AsyncTask<Void, String, TripInfoEntity_P> {
		Map<String, String> map;
		String url;
		
		public SearchTaskAction(String url,Map<String, String> map) {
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
			// Always creates a new dialog, unlike the other two tasks, since this task runs first
			// when the screen opens.
			progress = ProgressDialog.show(SearchTripInfo.this, null, "搜索结伴信息中...");
		}

		@Override
		protected TripInfoEntity_P doInBackground(Void... params) {
			String jsonResult = JBYUtilsImpl.getInstance().searchTripInfo(url, map);
			TripInfoEntity_P entity_p = JBYUtilsImpl.getInstance().analyLatestTripInfo(jsonResult);
			return entity_p;
		}

		@Override
		protected void onPostExecute(final TripInfoEntity_P result) {
			super.onPostExecute(result);
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}
			
			if (result == null) {
				String error = "搜索失败, 请检查网络！";
				showTooltipWindow(error);
				adjustEmptyListViewStatus();
				cancel(true);
				// THISFILE, set in setBaseValues, is the log tag.
				JLog.e(THISFILE, "result =null !");
			} else {
				if (result.getErrorCode()!=0) {
					// Shows the server's error text in a dialog; the OK handler is empty, so the
					// button only closes it.
					AlertDialog.Builder builder=new AlertDialog.Builder(SearchTripInfo.this);
				
					builder.setTitle("提示");
					builder.setMessage(result.getErrorText());
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.create().show();
					
				
					adjustEmptyListViewStatus();
					cancel(true);
				} else {
					List<TripInfoEntity> list = result.getStatuses();
					
					if (list!=null && list.size()!=0) {
						emptyHeaderView.setVisibility(View.GONE);
						// No clear is needed because infoEntities starts empty for each activity
						// instance.
						nextCursor = result.getNextCursor();
						infoEntities.addAll(list);
						xTripAdapter.notifyDataSetChanged();
					} else {
						adjustEmptyListViewStatus();
						cancel(true);
					}
				}
			}
		}

	}
	
	/**
	 * Used when the first search returns nothing: the empty header is shown and load-more is
	 * turned off.
	 */
	void adjustEmptyListViewStatus() {
		searchResultListView.setPullLoadEnable(false);
		emptyHeaderView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Used when paging ends: the "no more" footer is shown and load-more is turned off until a
	 * non-empty refresh.
	 */
	void adjustLessListViewStatus() {
		searchResultListView.setPullLoadEnable(false);
		emptyFooterView.setVisibility(View.VISIBLE);
	}
		
	@Override
	protected void setBaseValues() {
		// Gives THISFILE this class's full name so log lines name this screen.
		THISFILE = SearchTripInfo.class.getName();
	}
}
