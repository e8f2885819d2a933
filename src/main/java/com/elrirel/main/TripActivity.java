/*
 * Shows a paged list of trip posts fetched from the server, with pull-to-refresh and load-more.
 * loadBegin builds the request from the static filter state (INFO_TYPE, placeName, nextCursor) and
 * runs GetTripInfoAction in the background. Its onPostExecute merges the returned posts into
 * infoEntities according to the load flag, then loadEnd creates or refreshes the adapter and
 * flashes a short notification. A refresh restarts from cursor 0, while load-more continues from
 * the cursor returned by the last response. Pressing back asks for confirmation, then stops
 * TripServices and kills the process.
 */
package com.elrirel.main;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elrirel.entity.TripInfoEntity;
import com.elrirel.entity.TripInfoEntity_P;
import com.elrirel.main.adapter.InformListAdapter;
import com.elrirel.main.adapter.XTripAdapter;
import com.elrirel.utils.Constant;
import com.elrirel.utils.JBYUtilsImpl;
import com.elrirel.widget.JBYListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TripActivity extends BaseActivity {
	/**
	 * Load flags are carried from loadBegin through GetTripInfoAction into loadEnd, and they
	 * decide how a response is merged into infoEntities.
	 */
	public static final int FIRST_LOAD = -1;// 载入
	public static final int TOP_LOAD = 0;// 刷新
	public static final int BOTTOM_LOAD = 1;// 加载更多
	/**
	 * The INFO_TYPE values are sent as the "type" parameter; only ALL_INFO also updates the global
	 * last-seen id and the new-status count.
	 */
	public static final int ALL_INFO = 1;
	public static final int NEAR_INFO = 2;
	public static final int PASS_INFO = 3;
	public static int INFO_TYPE = ALL_INFO;
	/**
	 * Sent as next_cursor. It is reset to 0 in onCreate and onRefresh and overwritten by every
	 * successful response, so load-more resumes after the last page received.
	 */
	public static int nextCursor = 0;
	public static String placeName = "";
	public static Context context;
	public static LinearLayout wheelLayout;

	private JBYListView xListView;
	private XTripAdapter xTripAdapter;
	private ImageView gen;
	/**
	 * The same list instance is handed to XTripAdapter and is mutated in place, so later loads
	 * only need notifyDataSetChanged.
	 */
	private List<TripInfoEntity> infoEntities = new ArrayList<TripInfoEntity>();
	private NotificationManager nm;
	private InformListAdapter infogender;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_trip);
		context = this;
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);// 获取通知服务
		// Because progress is already set here, the first task's onPreExecute reuses this dialog
		// instead of opening a second one.
		progress = ProgressDialog.show(this, null, "数据刷新中，请稍候...");
		nextCursor = 0;
		xListView = (JBYListView) findViewById(R.id.xListView);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		// The listener is built with TOP_LOAD, the only flag for which both of its callbacks start
		// a load.
		xListView.setXListViewListener(new ListViewLoadListener(TOP_LOAD));
		loadBegin(FIRST_LOAD);
	}

	/**
	 * 加载 flag:-1模拟下拉刷新效果,0=下刷新，1=上拉刷新
	 */
	public void loadBegin(int flag) {
		// For example, the first page of all posts sends type=1, the current placeName and
		// next_cursor=0.
		Map<String, String> map = new HashMap<String, String>();
		map.put("access_uid", String.valueOf(Constant.ACCESS_UID));
		map.put("type", String.valueOf(INFO_TYPE));
		map.put("place_name", placeName);
		map.put("next_cursor", String.valueOf(nextCursor));
		GetTripInfoAction action = new GetTripInfoAction(map, flag);
		action.execute((Void) null);
	}

	/**
	 * 数据加载完 flag：-1模拟刷新效果,0=下刷新，1=上拉刷新
	 */
	private void loadEnd(boolean isSuccess, int flag) {
		// Both indicators are stopped whichever gesture started the load, so neither the header
		// nor the footer is left spinning.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		String datetime = DateFormat.format("kk:mm:ss",
				System.currentTimeMillis()).toString();
		xListView.setRefreshTime(datetime);
		// On failure the list and the adapter are left unchanged and no notification is shown.
		if (isSuccess) {
			// The adapter is created lazily on the first successful load; because it wraps
			// infoEntities, later loads only notify it.
			if (xTripAdapter == null) {
				xTripAdapter = new XTripAdapter(context, infoEntities,
						new XTripAdapter.ListItemClickCallBack() {

							@Override
							public void onContentAreaPressed(
									TripInfoEntity entity) {
								Intent intent = new Intent(TripActivity.this,
										DetailsActivity.class);
								intent.putExtra("info", entity);
								intent.putExtra("come_from", "trip");
								TripActivity.this.startActivity(intent);

							}

							@Override
							public void onUserAreaPressed(TripInfoEntity entity) {
								Intent intent = new Intent(TripActivity.this,
										UserActivity.class);
								// Profile details come from the post's nested user object, and the
								// uid is passed as a String.
								intent.putExtra("nick_name", entity.getUser()
										.getNick_name());
								intent.putExtra("uid", String.valueOf(entity
										.getUser().getUid()));
								intent.putExtra("photo", entity.getUser()
										.getProfile_image_url());
								TripActivity.this.startActivity(intent);
							}
						});
				xListView.setAdapter(xTripAdapter);
			} else {
				xTripAdapter.notifyDataSetChanged();
			}
			// The flag is passed on so that only a pull refresh plays a sound.
			showNotification(R.drawable.app_icon, "结伴信息获取成功", flag);
		}
	}

	/**
	 * 处理消息后删除当前消息体
	 * 
	 */
	public void delMyTripInforById(int bb_id) {
		TripInfoEntity tmp;
		// Only the first matching post is removed; the break also avoids stepping past the element
		// that shifts into index i.
		for (int i = 0; i < infoEntities.size(); i++) {
			tmp = infoEntities.get(i);
			if (tmp.getBb_id() == bb_id) {
				infoEntities.remove(i);
				break;
			}
		}
		// xTripAdapter is only assigned in loadEnd after a successful load.
		xTripAdapter.notifyDataSetChanged();
	}

	/**
	 * 通知栏提示
	 * 
	 * @param iconID
	 *            标题栏上图标
	 * @param tickertext
	 *            标题
	 * @param flag
	 *            加载类型
	 */
	void showNotification(int iconID, String tickertext, int flag) {
		Notification notification = new Notification(iconID, tickertext,
				System.currentTimeMillis());
		if (flag == TOP_LOAD) { // 若是刷新，则再添加声音效果
			// The sound is addressed by a resource URI built from the package name and the raw
			// resource id.
			notification.sound = Uri.parse("android.resource://"
					+ this.getPackageName() + "/" + R.raw.msgcome);
		}
		Intent intent = new Intent(this, TripActivity.class);
		// Tapping the notification reopens TripActivity.
		PendingIntent pt = PendingIntent.getActivity(this, 0, intent, 0);
		String title = "";
		String text = "";
		notification.setLatestEventInfo(this, title, text, pt);
		// The icon resource id also serves as the notification id, so each new notification
		// replaces the previous one and the cancel below removes it.
		nm.notify(R.drawable.app_icon, notification);
		// The wait runs on its own thread so the UI thread is not blocked; the notification stays
		// for about 2 seconds.
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				nm.cancel(R.drawable.app_icon); // 移除通知栏图标
			}
		}).start();
	}

	@Override
	protected void setBaseValues() {
		THISFILE = TripActivity.class.getName();
	}

	/**
	 * 获取结伴信息AsyncTask
	 * 
	 */
	class GetTripInfoAction extends
			AsyncTask<Void, String, TripInfoEntity_P> {
		Map<String, String> map;
		int flag;// -1=模拟下拉刷新效果， 0= 刷新， 1=加载更多

		public GetTripInfoAction(Map<String, String> map, int flag) {
			super();
			this.map = map;
			this.flag = flag;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progress == null) {
				progress = ProgressDialog.show(TripActivity.this, null,
						"数据刷新中，请稍候...");
			}
			// Cancelling the dialog cancels the task, so onCancelled runs instead of onPostExecute
			// and the indicators are stopped here at once.
			progress.setCancelable(true);
			progress.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
					Toast.makeText(context, "已取消加载", Toast.LENGTH_SHORT).show();
					xListView.stopRefresh();
					xListView.stopLoadMore();
				}
			});

		}

		@Override
		protected TripInfoEntity_P doInBackground(
				Void... params) {
			String url = "http://www.tripmate.example/05/blackboard/status/public_timeline.json";// 新消息
			// The network request and the JSON parsing both run off the UI thread; the result is
			// handed to onPostExecute.
			String JSONResult = JBYUtilsImpl.getInstance().getLatestTripInfo(
					url, map);
			TripInfoEntity_P entity_p = JBYUtilsImpl.getInstance()
					.analyLatestTripInfo(JSONResult);
			return entity_p;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (progress != null) {
				progress.dismiss();
			}
			loadEnd(false, flag);
		}

		@Override
		protected void onPostExecute(TripInfoEntity_P result) {
			super.onPostExecute(result);
			if (progress != null) {
				progress.dismiss();
			}
			if (result == null) {
				// A null result means the request or parsing failed.
				Toast.makeText(context, "获取数据出现错误, 请检查网络！", Toast.LENGTH_SHORT).show();
				loadEnd(false, flag);
			} else if (result.getErrorCode() != 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						TripActivity.this);
				builder.setTitle("提示");
				builder.setMessage(result.getErrorText());
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				builder.create().show();
				loadEnd(false, flag);
			} else {
				// This cursor is what the next load-more request sends.
				nextCursor = result.getNextCursor();
				// Only the all-posts view counts as having seen the newest posts, so it records
				// the cursor, clears the unread count and asks Wizard to refresh its indicator.
				if (INFO_TYPE == ALL_INFO) {
					Constant.LAST_BB_ID = nextCursor;
					Constant.NEW_STATUS_COUNT = 0;
					((Wizard)Wizard.context).updateNewStatus();
				}
				List<TripInfoEntity> list = result
						.getStatuses();
				// FIRST_LOAD clears the list even when the response has no statuses, which leaves
				// an empty view. TOP_LOAD with a null list keeps the old posts, and BOTTOM_LOAD
				// appends after the posts already shown.
				switch (this.flag) {
				case FIRST_LOAD:
					infoEntities.clear();
					if (list != null) {
						infoEntities.addAll(list);
					}
					break;
				case TOP_LOAD:
					if (list != null) {
						infoEntities.clear();
						infoEntities.addAll(list);
					}
					break;
				case BOTTOM_LOAD:
					if (list != null) {
						infoEntities.addAll(list);
					}
					break;
				}
				loadEnd(true, flag);
			}
		}
	}

	/**
	 * ListView下拉刷新与上拉加载监听
	 * 
	 * @param flag
	 *            仅当为0时响应刷新与加载更多
	 */
	class ListViewLoadListener implements JBYListView.IXListViewListener {
		int flag;

		public ListViewLoadListener(int flag) {
			this.flag = flag;
		}

		@Override
		public void onRefresh() {
			if (flag == TOP_LOAD) {
				// Resetting the cursor makes a refresh fetch the newest page rather than the next
				// one.
				nextCursor = 0;
				loadBegin(TOP_LOAD);
			}
		}

		@Override
		public void onLoadMore() {
			if (flag == TOP_LOAD) {
				loadBegin(BOTTOM_LOAD);
			}
		}
	}

	/**
	 * 按下系统返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Only the first back event, with a repeat count of 0, opens the dialog; repeated events
		// and all other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// 对话框
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("确定要退出吗？");
			builder.setPositiveButton("是",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 停止服务
							stopService(new Intent(TripActivity.this,
									TripServices.class));
							// Stopping the service first and then killing this process ends the
							// whole app, not just this screen.
							int pid = android.os.Process.myPid();
							android.os.Process.killProcess(pid);
						}
					});
			builder.setNeutralButton("否",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.create().show();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
