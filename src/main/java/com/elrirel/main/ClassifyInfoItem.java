/*
 * Shows the trip entries of one category in a pull-to-refresh list. onCreate reads the category id
 * from the intent, wires the list's refresh and load-more callbacks and starts the first load;
 * loadGroupItemInfo builds the request parameters and runs GetGroupItemAction, which fetches and
 * parses a page off the main thread and then replaces or extends the list. loadEnd resets the pull
 * indicators and shows an empty header when there are no rows. The static context lets
 * DetailsActivity call delMyTripInforById after deleting an entry.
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elrirel.entity.TripInfoEntity;
import com.elrirel.entity.TripInfoEntity_P;
import com.elrirel.main.adapter.XTripAdapter;
import com.elrirel.utils.Constant;
import com.elrirel.utils.JBYUtilsImpl;
import com.elrirel.widget.JBYListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类下的结伴信息列表，分类id与名称由TripInfoClassify传入（extra "info"为bg_id, "title"为名称）
 */
public class ClassifyInfoItem extends BaseActivity {

	/**全局上下文**/
	public static Context context;

	private Button back;
	private TextView title;
	private JBYListView xListView;
	private XTripAdapter xTripAdapter;

	/**当前页数**/
	private static int nextCursor = 0;

	/**分类id**/
	private int bg_id;

	/**
	 * Only cleared and refilled, never reassigned, so the adapter built over it keeps seeing the
	 * current rows.
	 */
	private List<TripInfoEntity> infoEntities = new ArrayList<TripInfoEntity>();

	/** 空数据时，显示的head view */
	private View emptyHeaderView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classify_info_item);

		// nextCursor is static and shared by every instance, so it is reset here; otherwise a new
		// screen would start from the cursor a previous one left behind.
		nextCursor = 0;
		// Published for DetailsActivity, which reaches delMyTripInforById through it when
		// come_from is classify; it always points at the most recently created instance.
		context = this;
		// Falls back to 0 when the extra is missing, and that 0 is then sent as bg_id.
		bg_id = getIntent().getIntExtra("info", 0);

		back = (Button) findViewById(R.id.classify_info_item_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Called right after finish so the exit plays the slide animations instead of the
				// default one.
				overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
			}
		});
		title = (TextView) findViewById(R.id.classify_info_item_title);
		title.setText(getIntent().getStringExtra("title"));

		xListView = (JBYListView) findViewById(R.id.classify_xListView);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(new JBYListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh restarts at cursor 0, which makes onPostExecute clear the list before
				// adding the new page.
				nextCursor = 0;
				loadGroupItemInfo();
			}

			@Override
			public void onLoadMore() {
				// Load-more sends the cursor stored from the last successful response.
				loadGroupItemInfo();
			}
		});

		// Inflated without a parent and hidden until a load ends with no rows.
		emptyHeaderView = LayoutInflater.from(this).inflate(R.layout.list_empty_view, null);
		emptyHeaderView.setVisibility(View.GONE);
		((TextView) emptyHeaderView.findViewById(R.id.emptyViewText)).setText("暂无内容!");
		// Added as a non-selectable header before setAdapter, so it sits above the entries and
		// taps on it are not treated as item clicks.
		xListView.addHeaderView(emptyHeaderView, null, false);

		xTripAdapter = new XTripAdapter(this, infoEntities, new XTripAdapter.ListItemClickCallBack() {

			@Override
			public void onUserAreaPressed(TripInfoEntity entity) {
				Intent intent = new Intent(ClassifyInfoItem.this, UserActivity.class);
				intent.putExtra("nick_name", entity.getUser().getNick_name());
				// The uid is passed as a string, matching what DetailsActivity sends to the same
				// screen.
				intent.putExtra("uid", entity.getUser().getUid() + "");
				intent.putExtra("photo", entity.getUser().getProfile_image_url());
				startActivity(intent);
			}

			@Override
			public void onContentAreaPressed(TripInfoEntity entity) {
				Intent intent = new Intent(ClassifyInfoItem.this, DetailsActivity.class);
				// Passes the entry itself as a serializable extra, and come_from classify lets
				// DetailsActivity find this screen again after a delete.
				intent.putExtra("info", entity);
				intent.putExtra("come_from", "classify");
				startActivity(intent);
			}
		});
		xListView.setAdapter(xTripAdapter);

		// First page load, with nextCursor already reset to 0.
		loadGroupItemInfo();
	}

	/**
	 * 获取本分类的结伴信息，nextCursor为0时替换列表，否则追加
	 */
	void loadGroupItemInfo() {
		Map<String, String> map = new HashMap<String, String>();
		// All values travel as strings; ACCESS_UID is 0 for a guest and is sent as is.
		map.put("access_uid", "" + Constant.ACCESS_UID);
		map.put("bg_id", "" + bg_id);
		map.put("next_cursor", "" + nextCursor);
		// A new task each call, since an AsyncTask can run only once; nothing stops a second load
		// from starting while one is in flight.
		GetGroupItemAction action = new GetGroupItemAction(map);
		action.execute((Void) null);
	}

	/**
	 * 删除给定行程信息id的行程信息
	 */
	public void delMyTripInforById(int bb_id) {
		// Removes only the first entry with that bb_id; when none matches the rows stay as they
		// are, and the adapter is notified either way.
		for (int i = 0; i < infoEntities.size(); i++) {
			if (infoEntities.get(i).getBb_id() == bb_id) {
				infoEntities.remove(i);
				break;
			}
		}
		xTripAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取分类结伴信息AsyncTask
	 */
	class GetGroupItemAction extends AsyncTask<Void, String, TripInfoEntity_P> {
		Map<String, String> map;

		public GetGroupItemAction(Map<String, String> map) {
			this.map = map;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// A cancelled task skips onPostExecute, so the dialog is dismissed and the pull
			// indicators are reset here instead.
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}
			loadEnd();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reuses a dialog already shown by another task rather than opening a second one.
			if (progress == null) {
				progress = ProgressDialog.show(ClassifyInfoItem.this, null, "数据刷新中，请稍候...");
			}
			// Cancelling the dialog, for example with the back key, cancels this task; the list
			// then keeps its previous rows and loadEnd runs from onCancelled.
			progress.setCancelable(true);
			progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					GetGroupItemAction.this.cancel(true);
					Toast.makeText(context, "已取消加载", Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		protected TripInfoEntity_P doInBackground(Void... params) {
			// Runs off the main thread; the response text is handed to the parser, and a null
			// parse result is treated in onPostExecute as a network failure.
			String result = JBYUtilsImpl.getInstance().getGroupItemInfo(
					"http://www.tripmate.example/05/blackboard/status/group/timeline.json", map);
			return JBYUtilsImpl.getInstance().analyLatestTripInfo(result);
		}

		@Override
		protected void onPostExecute(TripInfoEntity_P result) {
			super.onPostExecute(result);
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}

			// Three outcomes: null shows a network toast, a non-zero error code shows the server's
			// text in a dialog, and 0 applies the page; loadEnd runs after each.
			if (result == null) {
				Toast.makeText(context, "获取数据出现错误, 请检查网络！", Toast.LENGTH_SHORT).show();
			} else if (result.getErrorCode() != 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ClassifyInfoItem.this);
				builder.setTitle("提示");
				builder.setMessage(result.getErrorText());
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.create().show();
			} else {
				// 请求的cursor为0时是第一页，先清空
				if (nextCursor == 0) {
					infoEntities.clear();
				}
				// The cursor comes from the response rather than being counted here: if the server
				// answers a first load with 20, the next load-more sends 20.
				nextCursor = result.getNextCursor();
				// A missing list still moves the cursor on and leaves the rows as they are, apart
				// from the clear done for a first page.
				if (result.getStatuses() != null) {
					infoEntities.addAll(result.getStatuses());
				}
				xTripAdapter.notifyDataSetChanged();
			}
			loadEnd();
		}
	}

	private void loadEnd() {
		// Both indicators are stopped whichever one started the load.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		// 'kk' gives the hour as 1 to 24, so a load just after midnight shows 24:05:00.
		xListView.setRefreshTime(DateFormat.format("kk:mm:ss", System.currentTimeMillis()).toString());
		// With no rows the empty header shows and load-more is turned off; otherwise the header is
		// hidden and detached from the list.
		if (infoEntities.size() == 0) {
			emptyHeaderView.setVisibility(View.VISIBLE);
			xListView.setPullLoadEnable(false);
		} else {
			emptyHeaderView.setVisibility(View.GONE);
			xListView.removeHeaderView(emptyHeaderView);
		}
	}

	@Override
	protected void setBaseValues() {
		// Tags this screen with its fully qualified class name.
		THISFILE = ClassifyInfoItem.class.getName();
	}
}
