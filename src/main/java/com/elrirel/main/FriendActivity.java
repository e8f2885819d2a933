/*
 * Shows two pageable, server-backed user lists for one uid: the users it follows and the users
 * following it, each row with follow and unfollow buttons. onCreate reads Come_from, uid (falling
 * back to Constant.ACCESS_UID) and Tab_index, builds both lists, adds a standalone header only
 * when Come_from is 1, and starts both loads at once. Every request goes through AsyncTaskAction,
 * chosen by an action type. A list result appends to the matching data list and advances its
 * cursor, and a successful follow change resets both cursors and reloads both lists. The two
 * cursor fields are the paging state shared by the loaders, the pull listeners and the task
 * results.
 */
package com.elrirel.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 朋友：某用户的关注(Tab_index 0)与粉丝(Tab_index 1)列表。Come_from 0 为Wizard的tab页（顶部栏由Wizard提供），
 * 1 为单独打开（自带header_friend顶部栏）。uid 为空时显示自己的列表
 */
public class FriendActivity extends BaseActivity {

	/**全局上下文**/
	public static Context context;

	private JBYListView friendshipListView, favoriteListView;
	private AttentionListAdapter friendshipAdapter, favoriteAdapter;
	private List<AttentionUserEntity> friendshipListData = new ArrayList<AttentionUserEntity>();
	private List<AttentionUserEntity> favoriteListData = new ArrayList<AttentionUserEntity>();
	/** 空数据时，显示的head view，每个列表一个 */
	private View friendshipEmptyView, favoriteEmptyView;
	/**
	 * These are sent as next_cursor, and 0 means the first page. A result that arrives while the
	 * cursor is 0 clears the list before appending, which is how a refresh replaces the list
	 * instead of extending it.
	 */
	private int friendshipNextCursor = 0, favoriteNextCursor = 0;

	/**
	 * This is 0 when the extra is absent, and only the value 1 triggers initHeader.
	 */
	private int come_from;
	private String uid;

	/**单独打开时的顶部栏**/
	private View friendHeader;
	private Button friendMenuBtn, friendActionBtn;
	private TextView friendFollow, friendFavorite;
	private ImageView friendBottomImg;
	private int friend_current_index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_friend);
		context = this;

		come_from = getIntent().getIntExtra("Come_from", 0);
		uid = getIntent().getStringExtra("uid");
		if (uid == null) {
			uid = String.valueOf(Constant.ACCESS_UID);
		}

		initViews();
		if (come_from == 1) {
			initHeader();
		}

		// Both lists are fetched up front whatever Tab_index is, so switching tabs shows data
		// without another request.
		loadFriendShips();
		loadFavorites();

		// Any Tab_index other than 0 selects the followers list.
		if (getIntent().getIntExtra("Tab_index", 0) == 0) {
			clickFriendShipBtn();
		} else {
			clickFavoritesBtn();
		}
	}

	void initViews() {
		LayoutInflater inflater = LayoutInflater.from(this);

		friendshipListView = (JBYListView) findViewById(R.id.friendshipListView);
		friendshipListView.setPullLoadEnable(true);
		friendshipListView.setPullRefreshEnable(true);
		friendshipListView.setXListViewListener(new ListViewLoadListener(0));
		friendshipEmptyView = inflater.inflate(R.layout.list_empty_view, null);
		friendshipEmptyView.setVisibility(View.GONE);
		((TextView) friendshipEmptyView.findViewById(R.id.emptyViewText)).setText("暂无内容!");
		// The placeholder is added as a non-selectable header, so a tap on it is not treated as an
		// item click.
		friendshipListView.addHeaderView(friendshipEmptyView, null, false);
		// Both adapters send row buttons to the one buttonCallback, so a follow change made from
		// either list reloads both lists.
		friendshipAdapter = new AttentionListAdapter(this, friendshipListData, buttonCallback, uid);
		friendshipListView.setAdapter(friendshipAdapter);

		favoriteListView = (JBYListView) findViewById(R.id.favoriteListView);
		favoriteListView.setPullLoadEnable(true);
		favoriteListView.setPullRefreshEnable(true);
		favoriteListView.setXListViewListener(new ListViewLoadListener(1));
		favoriteEmptyView = inflater.inflate(R.layout.list_empty_view, null);
		favoriteEmptyView.setVisibility(View.GONE);
		((TextView) favoriteEmptyView.findViewById(R.id.emptyViewText)).setText("暂无内容!");
		favoriteListView.addHeaderView(favoriteEmptyView, null, false);
		favoriteAdapter = new AttentionListAdapter(this, favoriteListData, buttonCallback, uid);
		favoriteListView.setAdapter(favoriteAdapter);
	}

	/**
	 * 单独打开时的顶部栏：左键返回，关注/粉丝切换列表，右键查找用户
	 */
	void initHeader() {
		friendHeader = LayoutInflater.from(this).inflate(R.layout.header_friend, null);
		((RelativeLayout) findViewById(R.id.topbarLayout)).addView(friendHeader);

		friendMenuBtn = (Button) friendHeader.findViewById(R.id.friendMenuBtn);
		friendMenuBtn.setBackgroundResource(R.drawable.back_bg);
		friendMenuBtn.setText("返回");
		friendFollow = (TextView) friendHeader.findViewById(R.id.friendFollow);
		friendFavorite = (TextView) friendHeader.findViewById(R.id.friendFavorite);
		friendActionBtn = (Button) friendHeader.findViewById(R.id.friendActionBtn);
		friendHeader.findViewById(R.id.friend_new_img).setVisibility(View.GONE);
		friendBottomImg = (ImageView) friendHeader.findViewById(R.id.friend_bottom_img);

		View.OnClickListener headerListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.friendMenuBtn:
					finish();
					overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
					break;
				case R.id.friendActionBtn:
					searchTripUsers();
					break;
				case R.id.friendFollow:
					clickFriendShipBtn();
					break;
				case R.id.friendFavorite:
					clickFavoritesBtn();
					break;
				}
			}
		};
		friendMenuBtn.setOnClickListener(headerListener);
		friendActionBtn.setOnClickListener(headerListener);
		friendFollow.setOnClickListener(headerListener);
		friendFavorite.setOnClickListener(headerListener);
	}

	/**
	 * 顶部栏滑块移到index处（同Wizard的朋友顶部栏）
	 */
	private void initFriendBottomImg(int index) {
		// Without the standalone header there is no slider, and friendMenuBtn and friendActionBtn
		// are still null. Returning here keeps the tab switch working when the header comes from
		// elsewhere.
		if (friendHeader == null) {
			return;
		}
		int screenW = getResources().getDisplayMetrics().widthPixels;
		// The slider moves by half the width left between the two side buttons. Example: a 720px
		// screen with 120px buttons on each side gives (720 - 120 - 120) / 2 = 240px.
		int friend_position_one = (screenW - friendMenuBtn.getLayoutParams().width - friendActionBtn
				.getLayoutParams().width) / 2;
		Animation animation = null;
		// An animation runs only on a real switch between 0 and 1. Selecting the current index
		// again leaves the slider where it is, and the index is still recorded.
		if (index == 0 && friend_current_index == 1) {
			animation = new TranslateAnimation(friend_position_one, 0, 0, 0);
		}
		if (index == 1 && friend_current_index == 0) {
			animation = new TranslateAnimation(0, friend_position_one, 0, 0);
		}
		friend_current_index = index;
		if (animation != null) {
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(200);
			friendBottomImg.startAnimation(animation);
		}
	}

	/**
	 * 显示关注列表
	 */
	public void clickFriendShipBtn() {
		initFriendBottomImg(0);
		friendshipListView.setVisibility(View.VISIBLE);
		favoriteListView.setVisibility(View.GONE);
	}

	/**
	 * 显示粉丝列表
	 */
	public void clickFavoritesBtn() {
		initFriendBottomImg(1);
		friendshipListView.setVisibility(View.GONE);
		favoriteListView.setVisibility(View.VISIBLE);
	}

	/**
	 * 查找用户
	 */
	public void searchTripUsers() {
		startActivity(new Intent(this, SearchTripUsers.class));
	}

	/**
	 * 有新粉丝时重新获取粉丝列表
	 */
	public void refreshList() {
		// Resetting the cursor makes the next result replace the followers list instead of
		// appending to it.
		favoriteNextCursor = 0;
		loadFavorites();
	}

	void loadFriendShips() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("access_uid", Constant.ACCESS_UID + "");
		map.put("uid", uid);
		// The current cursor is sent with the request. onPostExecute uses this old value to decide
		// whether to clear the list, then stores the next_cursor the server returns.
		map.put("next_cursor", friendshipNextCursor + "");
		AsyncTaskAction action = new AsyncTaskAction("http://www.tripapp.example/05/friendships/following.json", map, 0);
		action.execute((Void[]) null);
	}

	void loadFavorites() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("access_uid", Constant.ACCESS_UID + "");
		map.put("uid", uid);
		map.put("next_cursor", favoriteNextCursor + "");
		AsyncTaskAction action = new AsyncTaskAction("http://www.tripapp.example/05/friendships/followers.json", map, 1);
		action.execute((Void[]) null);
	}

	/**
	 * ListView加载监听类，flag 0 关注，1 粉丝
	 */
	class ListViewLoadListener implements JBYListView.IXListViewListener {
		int flag;

		public ListViewLoadListener(int flag) {
			this.flag = flag;
		}

		@Override
		public void onRefresh() {
			// Refresh resets the cursor so the first page replaces the list. onLoadMore keeps the
			// cursor from the last response, so it asks for the following page.
			if (flag == 0) {
				friendshipNextCursor = 0;
				loadFriendShips();
			} else {
				favoriteNextCursor = 0;
				loadFavorites();
			}
		}

		@Override
		public void onLoadMore() {
			if (flag == 0) {
				loadFriendShips();
			} else {
				loadFavorites();
			}
		}
	}

	/**
	 * This runs after every list response, whether it succeeded or failed, so the pull indicators
	 * always stop. An empty list shows the placeholder and turns off pull-to-load-more. A
	 * non-empty list hides the placeholder and detaches it from the list view.
	 */
	private void loadEnd(JBYListView listView, View emptyView, List<AttentionUserEntity> listData) {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateFormat.format("kk:mm:ss", System.currentTimeMillis()).toString());
		if (listData.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setPullLoadEnable(false);
		} else {
			emptyView.setVisibility(View.GONE);
			listView.removeHeaderView(emptyView);
		}
	}

	/**
	 * Row buttons arrive here with the target user's id. The request always acts as
	 * Constant.ACCESS_UID, whichever uid's lists are on screen.
	 */
	AttentionListAdapter.ButtonClickCallback buttonCallback = new AttentionListAdapter.ButtonClickCallback() {
		public void createAttentionPressed(int attentionUid) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("access_uid", Constant.ACCESS_UID + "");
			map.put("uid", attentionUid + "");
			AsyncTaskAction action = new AsyncTaskAction("http://www.travelpal.example/05/friendships/create.json", map, 2);
			action.execute((Void[]) null);
		}

		public void cancelAttentionPressed(int attentionUid) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("access_uid", Constant.ACCESS_UID + "");
			map.put("uid", attentionUid + "");
			AsyncTaskAction action = new AsyncTaskAction("http://www.travelpal.example/05/friendships/destroy.json", map, 3);
			action.execute((Void[]) null);
		}
	};

	/**
	 * actionType 0 关注列表，1 粉丝列表，2 关注，3 取消关注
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
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog is created only when none is showing, so overlapping tasks such as the two
			// initial loads share one dialog. Whichever task finishes first dismisses it and
			// clears the field.
			if (progress == null) {
				progress = ProgressDialog.show(FriendActivity.this, null, "数据加载中...");
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			String json = null;
			// An actionType outside 0 to 3 leaves json null.
			switch (actionType) {
			case 0:
				json = JBYUtilsImpl.getInstance().getFriendShipsList(url, map);
				break;
			case 1:
				json = JBYUtilsImpl.getInstance().getFavoritesList(url, map);
				break;
			case 2:
				json = JBYUtilsImpl.getInstance().createFriendShips(url, map);
				break;
			case 3:
				json = JBYUtilsImpl.getInstance().destroyFriendShips(url, map);
				break;
			}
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
			case 1:
				AttentionUserEntity_P entity_P = null;
				try {
					// Gson throws on malformed JSON, and the catch then leaves entity_P null. A
					// null or empty result also yields null, and both cases are reported as a
					// network failure.
					entity_P = new Gson().fromJson(result, AttentionUserEntity_P.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (entity_P == null) {
					Toast.makeText(FriendActivity.this, "数据刷新失败, 请检查网络！", Toast.LENGTH_SHORT).show();
				} else if (entity_P.getError_code() == 0 && entity_P.getUsers() != null) {
					if (actionType == 0) {
						// Example: on refresh the cursor is 0, so the old rows are cleared. The
						// server's next_cursor, say 20, is stored, and the next load-more sends 20
						// and appends to the list.
						if (friendshipNextCursor == 0) {
							friendshipListData.clear();
						}
						friendshipNextCursor = entity_P.getNext_cursor();
						friendshipListData.addAll(entity_P.getUsers());
						friendshipAdapter.notifyDataSetChanged();
					} else {
						if (favoriteNextCursor == 0) {
							favoriteListData.clear();
						}
						favoriteNextCursor = entity_P.getNext_cursor();
						favoriteListData.addAll(entity_P.getUsers());
						favoriteAdapter.notifyDataSetChanged();
					}
				}
				if (actionType == 0) {
					loadEnd(friendshipListView, friendshipEmptyView, friendshipListData);
				} else {
					loadEnd(favoriteListView, favoriteEmptyView, favoriteListData);
				}
				break;
			case 2:
			case 3:
				// -1 marks an unreadable response. A null result or a missing error_code ends in
				// the catch and counts as a failure.
				int error_code = -1;
				try {
					error_code = new JSONObject(result).getInt("error_code");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (error_code == 0) {
					Toast.makeText(FriendActivity.this, actionType == 2 ? "关注成功" : "取消关注成功", Toast.LENGTH_SHORT).show();
					// 两个列表的关注状态都变了，重新获取
					friendshipNextCursor = 0;
					favoriteNextCursor = 0;
					loadFriendShips();
					loadFavorites();
				} else {
					Toast.makeText(FriendActivity.this, actionType == 2 ? "关注失败" : "取消关注失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	@Override
	protected void setBaseValues() {
		THISFILE = FriendActivity.class.getName();
	}
}
