/*
 * Shows one trip entry with its comments and members and handles the actions on it. onCreate takes
 * the entry and come_from from the intent, builds two copies of the entry card (one heading the
 * comment list, one heading the member list, toggled by tapping their tabs), then starts the
 * comment and member requests and, when logged in, the favorite-state request. Every request goes
 * through AsyncTaskAction, whose actionType picks the JBYUtilsImpl call in the background and how
 * onPostExecute applies the reply. Reply and report open WritePage for a result; a delete tells
 * the source list to drop the entry through that screen's static context.
 */
package com.elrirel.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elrirel.entity.TripInfoEntity;
import com.elrirel.entity.TripMemberEntity_P;
import com.elrirel.entity.TripReplayEntity;
import com.elrirel.entity.TripReplayEntity_P;
import com.elrirel.entity.TripUserEntity;
import com.elrirel.main.adapter.CommentAdapter;
import com.elrirel.main.adapter.MemberAdapter;
import com.elrirel.utils.Constant;
import com.elrirel.utils.JBYUtilsImpl;
import com.elrirel.widget.JBYListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 结伴详情：一条结伴信息（extra "info"）的内容、图片、评论与成员，以及评论/回复、收藏、举报（自己的则为删除）、分享。
 * 删除后按come_from通知来源列表移除该条
 */
public class DetailsActivity extends BaseActivity {

	/**
	 * Request codes for WritePage, told apart in onActivityResult, where any code other than
	 * REQUEST_REPLY counts as a report.
	 */
	private static final int REQUEST_REPLY = 1;
	private static final int REQUEST_REPORT = 2;

	private LayoutInflater inflater;
	private RelativeLayout topbarLayout;
	private View headView;
	private TextView headModelTitle;
	private Button headModelLeftBtn, headModelRightBtn;

	private JBYListView commentListView;
	private ListView memberListView;
	/** 结伴信息卡片，评论列表与成员列表各一个 */
	private View commentHeadView, memberHeadView;
	private Button labComment, labLocked, labShield, labShare;

	private CommentAdapter commentAdapter;
	private MemberAdapter memberAdapter;
	private List<TripReplayEntity> commentListData = new ArrayList<TripReplayEntity>();
	private List<TripMemberEntity_P> memberListData = new ArrayList<TripMemberEntity_P>();

	/**
	 * Read without null checks from initViews on, so the intent must carry this entry.
	 */
	private TripInfoEntity info;
	/**
	 * Names the list that opened this screen: trip, mytrip, search, message or classify; any other
	 * value means a delete only closes the page.
	 */
	private String come_from;
	/**
	 * Comment cursor: 0 means the next comment response replaces the list, any other value means
	 * it is appended.
	 */
	private int nextCursor = 0;
	/** 当前用户是否已收藏 */
	private boolean isFavorite = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_trip_details);

		// Cast from a serializable extra, so the sender must put the TripInfoEntity itself, as
		// ClassifyInfoItem does.
		info = (TripInfoEntity) getIntent().getSerializableExtra("info");
		come_from = getIntent().getStringExtra("come_from");

		// initViews reads info for both cards and the delete label, so it must follow the extra
		// reads.
		initViews();

		loadComments();
		// One parameter map serves both the member request and the favorite-state request.
		Map<String, String> map = new HashMap<String, String>();
		map.put("access_uid", Constant.ACCESS_UID + "");
		map.put("bb_id", info.getBb_id() + "");
		new AsyncTaskAction("http://www.tripapp.example/05/blackboard/status/members.json", map, 1).execute((Void[]) null);
		// ACCESS_UID 0 means a guest, who has no favorite state to fetch; labLocked then keeps its
		// layout text.
		if (Constant.ACCESS_UID != 0) {
			new AsyncTaskAction("http://www.travel-mate.example/05/blackboard/favorites/get.json", map, 2).execute((Void[]) null);
		}
	}

	void initViews() {
		inflater = LayoutInflater.from(this);
		// The shared top bar is inflated into topbarLayout; its right button is INVISIBLE, so it
		// still takes up its space.
		headView = inflater.inflate(R.layout.header_model, null);
		topbarLayout = (RelativeLayout) findViewById(R.id.topbarLayout);
		topbarLayout.addView(headView);
		headModelTitle = (TextView) headView.findViewById(R.id.headModelTitle);
		headModelTitle.setText("结伴详情");
		headModelLeftBtn = (Button) headView.findViewById(R.id.headModelLeftBtn);
		headModelLeftBtn.setBackgroundResource(R.drawable.back_bg);
		headModelLeftBtn.setOnClickListener(clickListener);
		headModelRightBtn = (Button) headView.findViewById(R.id.headModelRightBtn);
		headModelRightBtn.setVisibility(View.INVISIBLE);

		// Two separate card views are built because one view can be a header in only one list at a
		// time.
		commentHeadView = initTitleView(true);
		memberHeadView = initTitleView(false);

		commentListView = (JBYListView) findViewById(R.id.commentListView);
		commentListView.setPullLoadEnable(true);
		commentListView.setPullRefreshEnable(true);
		commentListView.setXListViewListener(new JBYListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh restarts at cursor 0 so the response replaces the loaded comments.
				nextCursor = 0;
				loadComments();
			}

			@Override
			public void onLoadMore() {
				loadComments();
			}
		});
		// Added as a non-selectable header before setAdapter, so taps on the card reach only its
		// own click listeners.
		commentListView.addHeaderView(commentHeadView, null, false);
		commentAdapter = new CommentAdapter(this, commentListData);
		commentListView.setAdapter(commentAdapter);
		commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition accounts for the header offset; the header row yields no
				// TripReplayEntity, and the instanceof check filters it out.
				Object item = parent.getItemAtPosition(position);
				if (item instanceof TripReplayEntity) {
					// 回复该评论
					TripReplayEntity replay = (TripReplayEntity) item;
					// The reply goes to the comment's author, with that comment's id as
					// reply_comment_id.
					startReply(replay.getFrom_user_id() + "", replay.getFrom_user_nickname(), replay.getId() + "");
				}
			}
		});

		memberListView = (ListView) findViewById(R.id.memberListView);
		// The member list gets its own card copy as a header, added before its adapter.
		memberListView.addHeaderView(memberHeadView, null, false);
		memberAdapter = new MemberAdapter(this, memberListData);
		memberListView.setAdapter(memberAdapter);

		labComment = (Button) findViewById(R.id.labComment);
		labComment.setOnClickListener(clickListener);
		labLocked = (Button) findViewById(R.id.labLocked);
		labLocked.setOnClickListener(clickListener);
		labShield = (Button) findViewById(R.id.labShield);
		labShield.setOnClickListener(clickListener);
		// 自己发布的信息：举报换成删除
		if (info.getUid() == Constant.ACCESS_UID) {
			labShield.setText("删除");
		}
		labShare = (Button) findViewById(R.id.labShare);
		labShare.setOnClickListener(clickListener);
	}

	/**
	 * 生成结伴信息卡片，forComment表示它在评论列表上（评论页签高亮），否则在成员列表上
	 */
	View initTitleView(boolean forComment) {
		// Inflated without a parent so it can be added to a list as a header.
		View v = inflater.inflate(R.layout.trip_details_title, null);
		TripUserEntity user = info.getUser();

		ImageView photo = (ImageView) v.findViewById(R.id.trip_detail_photo);
		JBYUtilsImpl.getInstance().asyncLoadImage(user.getProfile_image_url(), photo, 2);
		photo.setOnClickListener(clickListener);
		TextView name = (TextView) v.findViewById(R.id.trip_detail_name);
		name.setText(user.getNick_name());
		name.setOnClickListener(clickListener);
		// "m" picks the male badge; any other gender value, including null, shows the female one.
		v.findViewById(R.id.trip_detail_gender_bg).setBackgroundResource(
				"m".equals(user.getGender()) ? R.drawable.tripmale : R.drawable.tripfemale);
		((TextView) v.findViewById(R.id.trip_detail_age)).setText("" + user.getage());
		((TextView) v.findViewById(R.id.trip_detail_time)).setText(
				JBYUtilsImpl.getInstance().getDisplayTime(info.getReleaseTimel() * 1000l));

		((TextView) v.findViewById(R.id.trip_detail_title)).setText(info.getTitle());
		((TextView) v.findViewById(R.id.trip_detail_content)).setText(info.getStartDay() + " 出发" + " | " + info.getText());

		ImageView image = (ImageView) v.findViewById(R.id.trip_detail_image);
		// With no image URL, null or empty, the image view is hidden and gets no click listener.
		if (TextUtils.isEmpty(info.getImageUrl())) {
			image.setVisibility(View.GONE);
		} else {
			JBYUtilsImpl.getInstance().asyncLoadImage(info.getImageUrl(), image, 2, R.drawable.image_load_2x);
			image.setOnClickListener(clickListener);
		}

		// With no place name the whole area row is hidden, not just its text.
		if (TextUtils.isEmpty(info.getPlaceName())) {
			v.findViewById(R.id.trip_detail_area_ll).setVisibility(View.GONE);
		} else {
			((TextView) v.findViewById(R.id.trip_detail_area)).setText(info.getPlaceName());
		}

		((TextView) v.findViewById(R.id.trip_detail_replay_count)).setText("" + info.getCommentCount());
		((TextView) v.findViewById(R.id.trip_detail_follow_count)).setText("" + info.getMemberCount());
		v.findViewById(R.id.commentDetailLayout).setOnClickListener(clickListener);
		v.findViewById(R.id.memberDetailLayout).setOnClickListener(clickListener);
		// Greys the active tab: the comment card marks its comment tab and the member card its
		// member tab, so each list shows the matching highlight.
		v.findViewById(forComment ? R.id.commentDetailLayout : R.id.memberDetailLayout).setBackgroundColor(Color.LTGRAY);
		return v;
	}

	/**
	 * 两张卡片上同一个计数一起更新
	 */
	void setCountText(int id, int count) {
		((TextView) commentHeadView.findViewById(id)).setText("" + count);
		((TextView) memberHeadView.findViewById(id)).setText("" + count);
	}

	/**
	 * Sends the current nextCursor: 0 for a fresh list, otherwise the cursor from the last comment
	 * response.
	 */
	void loadComments() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("access_uid", Constant.ACCESS_UID + "");
		map.put("bb_id", info.getBb_id() + "");
		map.put("next_cursor", nextCursor + "");
		// actionType 0 sends the result to the comment branch of onPostExecute.
		new AsyncTaskAction("http://www.tripapp.example/05/blackboard/comment/show.json", map, 0).execute((Void[]) null);
	}

	/**
	 * 打开回复页，四个参数都不能为null（回复草稿表的列为NOT NULL）
	 */
	void startReply(String to_user_id, String to_user_name, String reply_comment_id) {
		// Guests get the login dialog and WritePage is not opened.
		if (Constant.ACCESS_UID == 0) {
			JBYUtilsImpl.getInstance().initLoginDialogWindow(this);
			return;
		}
		Intent intent = new Intent(this, WritePage.class);
		// action_type 1 marks a reply for WritePage; the report path sends 2.
		intent.putExtra("action_type", 1);
		intent.putExtra("to_user_id", to_user_id);
		intent.putExtra("to_user_name", to_user_name);
		intent.putExtra("bb_id", info.getBb_id() + "");
		intent.putExtra("reply_comment_id", reply_comment_id);
		// Started for a result so that a successful send (254) reloads the comments from cursor 0.
		startActivityForResult(intent, REQUEST_REPLY);
	}

	void startUserActivity() {
		Intent intent = new Intent(this, UserActivity.class);
		intent.putExtra("nick_name", info.getUser().getNick_name());
		// The uid is passed as a string, as ClassifyInfoItem does for the same screen.
		intent.putExtra("uid", info.getUser().getUid() + "");
		intent.putExtra("photo", info.getUser().getProfile_image_url());
		startActivity(intent);
	}

	/**
	 * One listener for the top bar, both cards and the bottom buttons, dispatched on view id; both
	 * cards use the same ids, so the photo, name and tabs act the same on either card.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.headModelLeftBtn:
				finish();
				overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
				break;
			case R.id.trip_detail_photo:
			case R.id.trip_detail_name:
				startUserActivity();
				break;
			case R.id.trip_detail_image:
				// Opens the full image; the image only has this listener when the entry has an
				// image URL.
				Intent imageIntent = new Intent(DetailsActivity.this, TripDetailsImage.class);
				imageIntent.putExtra("image_url", info.getImageUrl());
				startActivity(imageIntent);
				break;
			case R.id.commentDetailLayout:
				// Each tab shows its own list and hides the other; each list carries its own copy
				// of the card, so the tabs stay on screen after the switch.
				commentListView.setVisibility(View.VISIBLE);
				memberListView.setVisibility(View.GONE);
				break;
			case R.id.memberDetailLayout:
				commentListView.setVisibility(View.GONE);
				memberListView.setVisibility(View.VISIBLE);
				break;
			case R.id.labComment:
				// A comment on the entry itself: addressed to the poster, with "0" as
				// reply_comment_id.
				startReply(info.getUid() + "", info.getUser().getNick_name(), "0");
				break;
			case R.id.labLocked:
				// Guests get the login dialog and no request is sent.
				if (Constant.ACCESS_UID == 0) {
					JBYUtilsImpl.getInstance().initLoginDialogWindow(DetailsActivity.this);
					break;
				}
				Map<String, String> map = new HashMap<String, String>();
				map.put("access_uid", Constant.ACCESS_UID + "");
				map.put("bb_id", info.getBb_id() + "");
				// isFavorite picks the request, destroy (4) when already favorited and create (3)
				// otherwise; the flag only changes once the server reports success.
				if (isFavorite) {
					new AsyncTaskAction("http://www.travel-mate.example/05/blackboard/favorites/destroy.json", map, 4).execute((Void[]) null);
				} else {
					new AsyncTaskAction("http://www.travel-mate.example/05/blackboard/favorites/create.json", map, 3).execute((Void[]) null);
				}
				break;
			case R.id.labShield:
				// Guests get the login dialog, the poster gets the delete confirmation, and anyone
				// else opens WritePage in report mode (action_type 2).
				if (Constant.ACCESS_UID == 0) {
					JBYUtilsImpl.getInstance().initLoginDialogWindow(DetailsActivity.this);
				} else if (info.getUid() == Constant.ACCESS_UID) {
					confirmDelete();
				} else {
					Intent reportIntent = new Intent(DetailsActivity.this, WritePage.class);
					reportIntent.putExtra("action_type", 2);
					reportIntent.putExtra("bb_id", info.getBb_id() + "");
					startActivityForResult(reportIntent, REQUEST_REPORT);
				}
				break;
			case R.id.labShare:
				// Shares plain text built from the invite strings and the entry's title, start day
				// and text through the system chooser.
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.invite_subject));
				shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_message)
						+ getString(R.string.inviteformat, info.getTitle(), info.getStartDay(), info.getText()));
				startActivity(Intent.createChooser(shareIntent, "分享"));
				break;
			}
		}
	};

	void confirmDelete() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确定要删除这条结伴信息吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("access_uid", Constant.ACCESS_UID + "");
				map.put("bb_id", info.getBb_id() + "");
				// actionType 5; on success onPostExecute calls onTripInfoDeleted.
				new AsyncTaskAction("http://www.tripapp.example/05/blackboard/status/delete.json", map, 5).execute((Void[]) null);
			}
		});
		// Cancel only closes the dialog.
		builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	/**
	 * 删除成功：从打开本页的列表中移除该条，然后关闭
	 */
	void onTripInfoDeleted() {
		// Each source screen exposes its latest instance through a static context field, which is
		// cast and told to drop this bb_id before the page closes; an unknown come_from only
		// closes.
		int bb_id = info.getBb_id();
		if ("trip".equals(come_from)) {
			((TripActivity) TripActivity.context).delMyTripInforById(bb_id);
		} else if ("mytrip".equals(come_from)) {
			((MyTripInfo) MyTripInfo.context).delMyTripInforById(bb_id);
		} else if ("search".equals(come_from)) {
			((SearchTripInfo) SearchTripInfo.context).delMyTripInforById(bb_id);
		} else if ("message".equals(come_from)) {
			((MessageActivity) MessageActivity.context).delMyTripInforById(bb_id);
		} else if ("classify".equals(come_from)) {
			((ClassifyInfoItem) ClassifyInfoItem.context).delMyTripInforById(bb_id);
		}
		finish();
		overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// WritePage发送成功返回254
		if (resultCode == 254) {
			// Only these two requests are started for a result, so any successful result that is
			// not a reply is taken as a report.
			if (requestCode == REQUEST_REPLY) {
				nextCursor = 0;
				loadComments();
			} else {
				Toast.makeText(this, "举报成功", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * actionType 0 评论列表，1 成员，2 是否已收藏，3 收藏，4 取消收藏，5 删除
	 */
	class AsyncTaskAction extends AsyncTask<Void, String, String> {
		/**
		 * Every task gets its own URL, parameters and actionType (0 comments, 1 members, 2
		 * favorite state, 3 add favorite, 4 remove favorite, 5 delete).
		 */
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
			// A cancelled task skips onPostExecute, so the shared dialog is cleared here instead.
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onCreate can start three tasks at once; they share this one dialog, and the first to
			// finish dismisses it while the others may still be running.
			if (progress == null) {
				progress = ProgressDialog.show(DetailsActivity.this, null, "数据获取中，请稍候...");
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			String json = null;
			// The network call is chosen by actionType; an unknown type returns null.
			switch (actionType) {
			case 0:
				json = JBYUtilsImpl.getInstance().getTripInfoReplay(url, map);
				break;
			case 1:
				json = JBYUtilsImpl.getInstance().getTripInfoMembers(url, map);
				break;
			case 2:
				json = JBYUtilsImpl.getInstance().getFavorites(url, map);
				break;
			case 3:
				json = JBYUtilsImpl.getInstance().createFavorites(url, map);
				break;
			case 4:
				json = JBYUtilsImpl.getInstance().deleteFavorites(url, map);
				break;
			case 5:
				json = JBYUtilsImpl.getInstance().delMyTripInfo(url, map);
				break;
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed before any branch, including the early returns below.
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}

			switch (actionType) {
			case 0:
				// Comment branch: the pull indicators stop whatever the outcome.
				commentListView.stopRefresh();
				commentListView.stopLoadMore();
				commentListView.setRefreshTime(DateFormat.format("kk:mm:ss", System.currentTimeMillis()).toString());
				TripReplayEntity_P replayEntity_P = null;
				try {
					// A null result makes Gson return null, and a parse error is printed and
					// leaves null too; either way the network toast shows.
					replayEntity_P = new Gson().fromJson(result, TripReplayEntity_P.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A response with a non-zero error code changes nothing and shows nothing.
				if (replayEntity_P == null) {
					Toast.makeText(DetailsActivity.this, "获取评论失败, 请检查网络！", Toast.LENGTH_SHORT).show();
				} else if (replayEntity_P.getError_code() == 0) {
					// Cursor 0 at this point means a refresh, so the old comments are cleared
					// first.
					if (nextCursor == 0) {
						commentListData.clear();
					}
					nextCursor = replayEntity_P.getNext_cursor();
					if (replayEntity_P.getComments() != null) {
						commentListData.addAll(replayEntity_P.getComments());
					}
					commentAdapter.notifyDataSetChanged();
					// Both cards show the server's comment count, not the number of loaded rows.
					setCountText(R.id.trip_detail_replay_count, replayEntity_P.getComment_count());
					// An empty or missing page turns load-more off.
					if (replayEntity_P.getComments() == null || replayEntity_P.getComments().size() == 0) {
						commentListView.setPullLoadEnable(false);
					}
				}
				break;
			case 1:
				TripMemberEntity_P memberEntity_P = null;
				try {
					memberEntity_P = new Gson().fromJson(result, TripMemberEntity_P.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (memberEntity_P != null && memberEntity_P.getError_code() == 0) {
					// The member list holds at most one element, the whole response wrapper,
					// replaced on every success.
					memberListData.clear();
					memberListData.add(memberEntity_P);
					memberAdapter.notifyDataSetChanged();
					// Both cards show the server's member count.
					setCountText(R.id.trip_detail_follow_count, memberEntity_P.getMember_count());
				}
				break;
			default:
				// Actions 2 to 5 return a small JSON object with error_code, read here with
				// org.json instead of Gson.
				try {
					JSONObject obj = new JSONObject(result);
					// Errors show error_text, except for the silent favorite-state check (2);
					// returning skips the label update.
					if (obj.getInt("error_code") != 0) {
						if (actionType != 2) {
							Toast.makeText(DetailsActivity.this, obj.getString("error_text"), Toast.LENGTH_SHORT).show();
						}
						return;
					}
					switch (actionType) {
					case 2:
						// favorited 1 means yes; any other value means no.
						isFavorite = obj.getInt("favorited") == 1;
						break;
					case 3:
						isFavorite = true;
						Toast.makeText(DetailsActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
						break;
					case 4:
						isFavorite = false;
						Toast.makeText(DetailsActivity.this, "已取消收藏", Toast.LENGTH_SHORT).show();
						break;
					case 5:
						Toast.makeText(DetailsActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
						// onTripInfoDeleted finishes the page, so returning skips the label
						// update.
						onTripInfoDeleted();
						return;
					}
					// After 2, 3 or 4 the label follows isFavorite.
					labLocked.setText(isFavorite ? "取消收藏" : "收藏");
				} catch (Exception e) {
					// A null result or a missing key throws into here; only the actions the user
					// started report it.
					if (actionType != 2) {
						Toast.makeText(DetailsActivity.this, "请求失败, 请检查网络！", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
	}

	@Override
	protected void setBaseValues() {
		// Tags this screen with its fully qualified class name.
		THISFILE = DetailsActivity.class.getName();
	}
}
