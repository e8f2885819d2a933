/*
 * Runs the message tab, which holds five paged lists: reply comments, message conversations,
 * system notices, a following list and a followers list. Each list is loaded by the inner
 * AsyncTaskAction from a JSON endpoint and shown through its own adapter. Each list keeps a static
 * next cursor: a refresh sets it to zero so the response replaces the rows, and a load-more sends
 * the stored cursor so the response is appended. Row taps open popup menus or the SendMessage
 * screen, and confirmed deletes send an AsyncTaskAction whose completion removes the row locally
 * or reloads the list. A view flipper switches between the tab page and the follow/follower
 * selector page, and the back key closes popups first, then pages.
 */
package com.elrirel.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elrirel.entity.AttentionUserEntity;
import com.elrirel.entity.AttentionUserEntity_P;
import com.elrirel.entity.CommentUsersEntity;
import com.elrirel.entity.CommentUsersEntity_P;
import com.elrirel.entity.InformListEntity;
import com.elrirel.entity.InformListEntity_P;
import com.elrirel.entity.MessageUsersEntity;
import com.elrirel.entity.MessageUsersEntity_P;
import com.elrirel.entity.TripInfoDetailEntity;
import com.elrirel.entity.TripInfoEntity;
import com.elrirel.main.adapter.CommentUserAdapter;
import com.elrirel.main.adapter.InformListAdapter;
import com.elrirel.main.adapter.MessageUserAdapter;
import com.elrirel.main.adapter.SelectUserListAdapter;
import com.elrirel.utils.Constant;
import com.elrirel.utils.JBYUtilsImpl;
import com.elrirel.utils.JLog;
import com.elrirel.widget.JBYListView;
import com.elrirel.widget.JBYPopupWindow;
import com.elrirel.widget.JBYViewFlipper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose list data, cursors, saved row ids and popups are shared by the listeners and
 * tasks declared inside it.
 */
public class MessageActivity extends BaseActivity {
	
	/**
	 * Static so it can be read without an instance; onCreate points it at the newest instance.
	 */
	public static Context context = null;
	private LayoutInflater inflater;
	
	private JBYViewFlipper msgViewFlipper = null;
	
	private LinearLayout tabMessageLayout;
	
	//下一页提示 
	private static int commentNextCursor = 0;
	private static int messageNextCursor = 0;
	private static int noticeNextCursor = 0;
	private static int followNextCursor = 0;
	private static int favoriteNextCursor = 0;
	
	/**
	 * Flipper page index: 0 is the tab page and 1 is the selector page. onKeyDown reads it to
	 * decide what back does.
	 */
	private static int currentPage = 0;
	                                 
    /** 回复 ListView */
    public JBYListView commentUsersListView;

    private List<CommentUsersEntity> commentListData = new ArrayList<CommentUsersEntity>();
    private CommentUserAdapter commentUserAdapter;
    
    /** 消息 ListView */
    public JBYListView messageUsersListView;
    
    private List<MessageUsersEntity> messageListData = new ArrayList<MessageUsersEntity>();
    private MessageUserAdapter messageUserAdapter;
    
    /** 提示 ListView */
    public JBYListView informListView;
    private List<InformListEntity> informListData = new ArrayList<InformListEntity>();
    private InformListAdapter informAdapter;
    
    /** 我关注列表 */
    public JBYListView selectFollowListView;
    private List<AttentionUserEntity> followListData = new ArrayList<AttentionUserEntity>();
    private SelectUserListAdapter followAdapter;
    
    /** 我的收藏列表 */
    public JBYListView selectFavoriteListView;
    private List<AttentionUserEntity> favoriteListData = new ArrayList<AttentionUserEntity>();
    private SelectUserListAdapter favoriteAdapter;
    
    /**
     * Index 0 to 2 of the last list requested by initCommentUsersList, initMessageUsersList or
     * initNoticesList. refreshList uses it to pick which list to reload. Follow and follower loads
     * leave it unchanged.
     */
    private int current_tab = 0;
    
    /**
     * Menu for a tapped comment row, with reply, view-post and delete buttons.
     */
    private JBYPopupWindow popupWindow;
    
    /**
     * Menu for a tapped notice row; only delete and cancel are left visible.
     */
    private JBYPopupWindow informPopupWindow;
    
    /**
     * The params_* fields are filled by the row click listeners just before a popup is shown. They
     * are read later, when a popup button or confirm dialog fires, so they describe the last
     * tapped row.
     */
    private String params_to_user_id;  // 回复
    
    private String params_to_user_name;  // 回复
    
    private String params_replay_comment_id; // 回复点评
    
    private String params_bb_id; // 回复、查看结伴
    
    private String params_comment_id; // 删除
    
    private String params_im_id; // 删除
    
    /**
     * Set by loadEnd and the del*ById methods to the header of the list being updated.
     * onPostExecute toggles it after parsing, which relies on loadEnd having run first in the same
     * branch.
     */
    private View emptyHeaderView = null; // 正在更新的列表的空视图
    
    /**
     * The index matches the flag used by ListViewLoadListener and AsyncTaskAction: 0 comments, 1
     * messages, 2 notices, 3 following, 4 followers.
     */
    private View[] emptyHeaderViews = new View[5]; // 每个列表各一个（一个View只能有一个父视图）
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_message);
        
        context = this;
    	inflater = LayoutInflater.from(this);
    	
    	// The cursors are static and outlive an instance, so each new instance starts every list
    	// from the first page.
    	commentNextCursor = 0;
		messageNextCursor = 0;
		noticeNextCursor = 0;
		followNextCursor = 0;
		favoriteNextCursor = 0;
		
    	// Must run before the first load, because the load's completion calls loadEnd, which
    	// touches the list views and emptyHeaderViews.
    	initViews();
    	
    	// Only the comment list loads at start. The other lists load through their pull listeners,
    	// refreshList or clickMessageButton.
    	initCommentUsersList();
    	
    	// Callbacks read the params_* fields when a button is pressed, not when the popup is
    	// built, so one popup serves every comment row.
    	popupWindow = new JBYPopupWindow(this, tabMessageLayout, new JBYPopupWindow.WindowCallback() {
			
			public void firstButtonPressed() {
				Intent replyIntent = new Intent(MessageActivity.this, WritePage.class);
				// Passes the tapped comment's author, comment id and post id to WritePage under
				// these keys.
				replyIntent.putExtra("action_type", 1);
				replyIntent.putExtra("to_user_id", params_to_user_id);
				replyIntent.putExtra("to_user_name", params_to_user_name);
				replyIntent.putExtra("reply_comment_id", params_replay_comment_id);
				replyIntent.putExtra("bb_id", params_bb_id);
				startActivity(replyIntent);
			}
			
			public void secondButtonPressed() {
				Map<String,String> params = new HashMap<String, String>();
				params.put("access_uid", String.valueOf(Constant.ACCESS_UID));
				params.put("bb_id", params_bb_id);
				// Fetches the post named by params_bb_id. TripDetailTaskAction opens
				// DetailsActivity when the fetch succeeds.
				TripDetailTaskAction tripDetailTaskAction = new TripDetailTaskAction("http://www.tripapp.example/05/blackboard/status/detail.json",params);
				tripDetailTaskAction.execute((Void[])null);
			}
			
			public void thirdButtonPressed() {
				AlertDialog.Builder builder = new AlertDialog.Builder(MessageActivity.this); 
				builder.setTitle("提示");
				builder.setMessage("确定要删除吗？");
				// The delete request is sent only after confirmation. Type 6 makes onPostExecute
				// remove the row by params_comment_id once the server answers with error_code 0.
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						// 发送删除回复请求
						Map<String, String> params = new HashMap<String, String>();
						params.put("access_uid", String.valueOf(Constant.ACCESS_UID));
						params.put("bb_comment_id", params_comment_id);
						AsyncTaskAction deleteAction = new AsyncTaskAction("http://www.tripapp.example/05/blackboard/comment/delete.json", params,6);
						deleteAction.execute((Void[])null);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						popupWindow.dismiss();
					}
				});
				builder.create().show();
			}
			
			public void cancelPressed() {
			}
		});
		
    	popupWindow.setFirstButtonText("回复");
    	popupWindow.setSecondButtonText("查看结伴");
    	popupWindow.setThirdButtonText("删除");
    	popupWindow.setCancelButtonText("取消");
    	
    	// The notice menu uses only the third button; the first two do nothing and are hidden
    	// below.
    	informPopupWindow = new JBYPopupWindow(this, tabMessageLayout, new JBYPopupWindow.WindowCallback() {
			
			public void firstButtonPressed() {
			}
			
			public void secondButtonPressed() {
			}
			
			public void thirdButtonPressed() {
				AlertDialog.Builder builder = new AlertDialog.Builder(MessageActivity.this); 
				builder.setTitle("提示");
				builder.setMessage("确定要删除吗？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						// 发送删除通知请求
						Map<String, String> params = new HashMap<String, String>();
						params.put("access_uid", String.valueOf(Constant.ACCESS_UID));
						params.put("im_id", params_im_id);
						// Type 7 makes onPostExecute call delInformById with params_im_id when the
						// server reports success.
						AsyncTaskAction deleteAction = new AsyncTaskAction("http://www.tripapp.example/05/system/inform/delete.json", params,7);
						deleteAction.execute((Void[])null);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						informPopupWindow.dismiss();
					}
				});
				builder.create().show();
			}
			
			public void cancelPressed() {
			}
		});
    	
    	informPopupWindow.setThirdButtonText("删除");
    	informPopupWindow.setCancelButtonText("取消");
    	
    	informPopupWindow.setFirstButtonVisible(View.GONE);
    	informPopupWindow.setSecondButtonVisible(View.GONE);
    	
    }
    
	/**
	 * Binds the five lists and gives each its own load listener flag and empty header.
	 * Pull-to-refresh and load-more start enabled on all of them.
	 */
	void initViews() {
		
		msgViewFlipper = (JBYViewFlipper)findViewById(R.id.msgViewFlipper);
		
		tabMessageLayout = (LinearLayout)findViewById(R.id.tabMessageLayout);
		
		commentUsersListView = (JBYListView)findViewById(R.id.commentUsersListView);
		commentUsersListView.setOnItemClickListener(commentListClickListener);
		commentUsersListView.setXListViewListener(new ListViewLoadListener(0));
		commentUsersListView.setPullLoadEnable(true);
		commentUsersListView.setPullRefreshEnable(true);
		
		// One inflated view per list, because a View can have only one parent. Each starts hidden
		// until a load finds its list empty.
		for (int i = 0; i < emptyHeaderViews.length; i++) {
			emptyHeaderViews[i] = inflater.inflate(R.layout.list_empty_view, null);
			emptyHeaderViews[i].setVisibility(View.GONE);
			((TextView)emptyHeaderViews[i].findViewById(R.id.emptyViewText)).setText("暂无内容!");
		}
		// Added before any setAdapter call. Passing false for isSelectable keeps the header row
		// from acting as a clickable item.
		commentUsersListView.addHeaderView(emptyHeaderViews[0],null,false);
		
		messageUsersListView = (JBYListView)findViewById(R.id.messageUsersListView);
		messageUsersListView.setOnItemClickListener(messageListClickListener);
		messageUsersListView.setOnItemLongClickListener(messageListLongClickListener);
		messageUsersListView.setXListViewListener(new ListViewLoadListener(1));
		messageUsersListView.setPullLoadEnable(true);
		messageUsersListView.setPullRefreshEnable(true);
		messageUsersListView.addHeaderView(emptyHeaderViews[1],null,false);
		

		informListView = (JBYListView)findViewById(R.id.noticeListView);
		informListView.setOnItemClickListener(informListClickListener);
		informListView.setXListViewListener(new ListViewLoadListener(2));
		informListView.setPullLoadEnable(true);
		informListView.setPullRefreshEnable(true);
		informListView.addHeaderView(emptyHeaderViews[2],null,false);
		

		
		selectFollowListView = (JBYListView)findViewById(R.id.selectFollowListView);
		selectFavoriteListView = (JBYListView)findViewById(R.id.selectFavoriteListView);
		
		selectFollowListView.setOnItemClickListener(selectListClickListener);
		selectFollowListView.setXListViewListener(new ListViewLoadListener(3));
		selectFollowListView.setPullLoadEnable(true);
		selectFollowListView.setPullRefreshEnable(true);
		
		selectFavoriteListView.setOnItemClickListener(selectListClickListener);
		selectFavoriteListView.setXListViewListener(new ListViewLoadListener(4));
		selectFavoriteListView.setPullLoadEnable(true);
		selectFavoriteListView.setPullRefreshEnable(true);
		
		selectFollowListView.addHeaderView(emptyHeaderViews[3],null,false);
		selectFavoriteListView.addHeaderView(emptyHeaderViews[4],null,false);
	}
	
	/**
	 * Routes pull gestures of one list to that list's loader. The flag is 0 to 4 as in
	 * emptyHeaderViews, and any value above 3 falls to the followers branch.
	 */
	class ListViewLoadListener implements JBYListView.IXListViewListener {
		
		int flag;
		
		public ListViewLoadListener(int flag) {
			this.flag = flag;
		}
		
		/**
		 * Zeroing the cursor first makes the loader ask for the first page, and onPostExecute then
		 * clears the old rows before appending. For example, after two pages the cursor might be
		 * 40; a refresh sends 0 and the list is replaced.
		 */
		public void onRefresh() {
			if(flag == 0){
				commentNextCursor = 0;
				initCommentUsersList();
			} else if(flag == 1){
				messageNextCursor = 0;
				initMessageUsersList();
			} else if(flag == 2){
				noticeNextCursor = 0;
				initNoticesList();
			} else if(flag == 3){
				followNextCursor = 0;
				initFollowUserList();
			} else {
				favoriteNextCursor = 0;
				initFavoriteUserList();
			}
		}
		
		/**
		 * Leaves the cursor as the last response set it, so the request continues after the rows
		 * already shown.
		 */
		public void onLoadMore() {
			
			if(flag == 0){
				initCommentUsersList();
			} else if(flag == 1){
				initMessageUsersList();
			} else if(flag == 2){
				initNoticesList();
			} else if(flag == 3){
				initFollowUserList();
			} else {
				 initFavoriteUserList();
			}
		}
	}
	
	/**
	 * Called first in each list branch of onPostExecute, before parsing, so the refresh and
	 * load-more spinners stop even on a null or malformed response. It points emptyHeaderView at
	 * this list's header for the rest of the branch. Its empty check sees the rows from before the
	 * new page, so each branch repeats the check after adding rows.
	 */
	private void loadEnd(int flag){
		emptyHeaderView = emptyHeaderViews[flag];
		// Refresh label shows hours, minutes and seconds of the current time.
		String datetime = DateFormat.format("kk:mm:ss",System.currentTimeMillis()).toString();
		if(flag == 0){
			commentUsersListView.stopRefresh();
			commentUsersListView.stopLoadMore();
			commentUsersListView.setRefreshTime(datetime);
			
			// An empty list shows the header and turns off load-more. A non-empty list hides the
			// header and detaches it from the list.
			if(commentListData.size() ==0){
				emptyHeaderView.setVisibility(View.VISIBLE);
				commentUsersListView.setPullLoadEnable(false);
			}else {
				emptyHeaderView.setVisibility(View.GONE);
				commentUsersListView.removeHeaderView(emptyHeaderView);
			}
			
		} else if(flag == 1){
			messageUsersListView.stopRefresh();
			messageUsersListView.stopLoadMore();
			messageUsersListView.setRefreshTime(datetime);
			
			if(messageListData.size() ==0){
				emptyHeaderView.setVisibility(View.VISIBLE);
				messageUsersListView.setPullLoadEnable(false);
			}else {
				emptyHeaderView.setVisibility(View.GONE);
				messageUsersListView.removeHeaderView(emptyHeaderView);
			}
		} else if(flag == 2){
			informListView.stopRefresh();
			informListView.stopLoadMore();
			informListView.setRefreshTime(datetime);
			
			if(informListData.size() ==0){
				emptyHeaderView.setVisibility(View.VISIBLE);
				informListView.setPullLoadEnable(false);
			}else {
				emptyHeaderView.setVisibility(View.GONE);
				informListView.removeHeaderView(emptyHeaderView);
			}
		} else if(flag == 3){
			selectFollowListView.stopRefresh();
			selectFollowListView.stopLoadMore();
			selectFollowListView.setRefreshTime(datetime);
			
			if(followListData.size() ==0){
				emptyHeaderView.setVisibility(View.VISIBLE);
				selectFollowListView.setPullLoadEnable(false);
			}else {
				emptyHeaderView.setVisibility(View.GONE);
				selectFollowListView.removeHeaderView(emptyHeaderView);
			}
		} else {
			selectFavoriteListView.stopRefresh();
			selectFavoriteListView.stopLoadMore();
			selectFavoriteListView.setRefreshTime(datetime);
			
			if(favoriteListData.size() ==0){
				emptyHeaderView.setVisibility(View.VISIBLE);
				selectFavoriteListView.setPullLoadEnable(false);
			}else {
				emptyHeaderView.setVisibility(View.GONE);
				selectFavoriteListView.removeHeaderView(emptyHeaderView);
			}
		}
	}
	
	/**
	 * Reloads only the tab recorded in current_tab, and only when its unread counter in Constant
	 * is above zero. For example, current_tab 1 with UNREAD_MESSAGE_COUNT 3 reloads messages from
	 * the first page; with the counter at 0 nothing happens. A successful load sets the counter
	 * back to zero.
	 */
	public void refreshList(){
		if(current_tab == 0 && Constant.UNREAD_COMMENT_COUNT > 0){
			
			commentNextCursor = 0;
			initCommentUsersList();
			
		} else if(current_tab == 1 && Constant.UNREAD_MESSAGE_COUNT > 0){
			
			messageNextCursor = 0;
			initMessageUsersList();
			
		} else if(current_tab == 2 && Constant.NEW_INFORM_COUNT > 0){
			
			noticeNextCursor = 0;
			initNoticesList();
			
		}
	}
	
	public void initCommentUsersList(){
		// The tab is recorded when the request is made, not when it answers.
		current_tab = 0;
		Map<String,String> params = new HashMap<String, String>();
		params.put("access_uid", String.valueOf(Constant.ACCESS_UID));
		// Cursor goes out as a decimal string; 0 requests the first page.
		params.put("next_cursor", String.valueOf(commentNextCursor));
		// Type 0 selects getAllComments in doInBackground and the comment branch in onPostExecute,
		// so the URL and the type must stay paired.
		AsyncTaskAction replayAction = new AsyncTaskAction("http://www.tripapp.example/05/blackboard/comment/all_me.json",params,0);
		replayAction.execute((Void[])null);
	}
	
	public void initMessageUsersList(){
		current_tab = 1;
		Map<String,String> params = new HashMap<String, String>();
		params.put("access_uid", String.valueOf(Constant.ACCESS_UID));
		params.put("next_cursor", String.valueOf(messageNextCursor));
		AsyncTaskAction replayAction = new AsyncTaskAction("http://www.tripapp.example/05/message/list_users.json",params,1);
		replayAction.execute((Void[])null);
	}
	
	public void initNoticesList(){
		current_tab = 2;
		Map<String,String> params = new HashMap<String, String>();
		params.put("access_uid", String.valueOf(Constant.ACCESS_UID));
		params.put("next_cursor", String.valueOf(noticeNextCursor));
		AsyncTaskAction replayAction = new AsyncTaskAction("http://www.tripapp.example/05/system/inform/list.json",params,2);
		replayAction.execute((Void[])null);
	}
	
	/**
	 * 获取关注的人列表
	 */
	public void initFollowUserList(){
		// Switches which selector list is visible, so the list being loaded is the one on screen.
		selectFollowListView.setVisibility(View.VISIBLE);
		selectFavoriteListView.setVisibility(View.GONE);
		Map<String,String> params = new HashMap<String, String>();
		params.put("access_uid", String.valueOf(Constant.ACCESS_UID));
		params.put("next_cursor", String.valueOf(followNextCursor));
		AsyncTaskAction replayAction = new AsyncTaskAction("http://www.tripapp.example/05/friendships/following.json",params,3);
		replayAction.execute((Void[])null);
	}
	
	/**
	 * 获取收藏我的人列表
	 */
	public void initFavoriteUserList(){
		selectFollowListView.setVisibility(View.GONE);
		selectFavoriteListView.setVisibility(View.VISIBLE);
		Map<String,String> params = new HashMap<String, String>();
		params.put("access_uid", String.valueOf(Constant.ACCESS_UID));
		// uid is the current user's own id, so the followers of this account are listed.
		params.put("uid", String.valueOf(Constant.ACCESS_UID));
		params.put("next_cursor", String.valueOf(favoriteNextCursor));
		AsyncTaskAction replayAction = new AsyncTaskAction("http://www.tripapp.example/05/friendships/followers.json",params,4);
		replayAction.execute((Void[])null);
	}
	
	/**
	 * Sets right-to-left animations for this flip, then sets left-to-right so the next flip, going
	 * back, runs the other way. Opens on the following list.
	 */
	public void clickMessageButton(){
		setRightToLeftAnimation();
		msgViewFlipper.setDisplayedChild(1);
		setLeftToRightAnimation();
		currentPage = 1;
		//默认加载关注的人列表
		selectFollowListView.setVisibility(View.VISIBLE);
		selectFavoriteListView.setVisibility(View.GONE);
		initFollowUserList();
	}
	
	/**
	 * Mirror of clickMessageButton: flips back with left-to-right, then leaves right-to-left set
	 * for the next forward flip.
	 */
	public void clickBackButton(){
		setLeftToRightAnimation();
		msgViewFlipper.setDisplayedChild(0);
		setRightToLeftAnimation();
		currentPage = 0;
	}
	
	private void setLeftToRightAnimation() {	
		msgViewFlipper.setOutAnimation(this, R.anim.slide_back);
		msgViewFlipper.setInAnimation(this, R.anim.slide_come);	
	}
	
	private void setRightToLeftAnimation() {
		msgViewFlipper.setOutAnimation(this, R.anim.slide_right);
		msgViewFlipper.setInAnimation(this, R.anim.slide_left);
	}
	
	/**
	 * 点评点击监听器
	 */
	AdapterView.OnItemClickListener commentListClickListener = new AdapterView.OnItemClickListener(){

		// The null check covers rows whose item data is null, such as the empty header; those are
		// only logged under the THISFILE tag.
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			CommentUsersEntity commentEntity = (CommentUsersEntity)parent.getItemAtPosition(position);
			if(commentEntity != null){
				// The comment author becomes the reply target. The comment id serves both as the
				// delete target and as the comment being replied to.
				params_to_user_id = String.valueOf(commentEntity.getFrom_user_id());
				params_to_user_name = commentEntity.getFrom_user_nickname();
				params_comment_id = String.valueOf(commentEntity.getId());
				params_bb_id = String.valueOf(commentEntity.getReply_status_id());
				// 回复点评
				params_replay_comment_id = String.valueOf(commentEntity.getId());
				if(popupWindow != null){
					
					// Delete stays visible if the current user owns the post (reply_status_uid) or
					// wrote the comment (from_user_id). For example, with ACCESS_UID 7, post owner
					// 3 and author 7 it shows; with author 5 it is hidden.
					if(commentEntity.getReply_status_uid() != Constant.ACCESS_UID && !params_to_user_id.equalsIgnoreCase(String.valueOf(Constant.ACCESS_UID))){
						popupWindow.setThirdButtonVisible(View.GONE);
					} else {
						popupWindow.setThirdButtonVisible(View.VISIBLE);
					}
					
					popupWindow.show();
				}
			} else {
				JLog.e(THISFILE, "commentEntity is null!!");
			}
			
		}
		
	};
	
	/**
	 * 消息点击监听器
	 */
	AdapterView.OnItemClickListener messageListClickListener = new AdapterView.OnItemClickListener(){

		// Opens SendMessage for the conversation partner with request code 0. Unlike the selector
		// list launch, it also passes com_from "message".
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			
			MessageUsersEntity userEntity = (MessageUsersEntity)parent.getItemAtPosition(position);
			if(userEntity != null){
				int uid = userEntity.getUid();
				String nick_name = userEntity.getNick_name();
				String photo = userEntity.getProfile_image_url();
				Intent intent = new Intent(MessageActivity.this,SendMessage.class);
				intent.putExtra("uid", uid);
				intent.putExtra("nick_name", nick_name);
				intent.putExtra("photo", photo);
				intent.putExtra("com_from", "message");
				startActivityForResult(intent,0);
			} else {
				JLog.e(THISFILE, "userEntity is null!!");
			}
			
		}
		
	};
	
	/**
	 * 消息长按监听器
	 */
	AdapterView.OnItemLongClickListener messageListLongClickListener = new AdapterView.OnItemLongClickListener(){

		// A long press asks whether to delete the whole conversation with that user. Returning
		// true consumes the event, so no click follows it.
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			MessageUsersEntity userEntity = (MessageUsersEntity)parent.getItemAtPosition(position);
			// Final so the confirm listener can use it after this method has returned.
			final int uid = userEntity.getUid();
			AlertDialog.Builder builder = new AlertDialog.Builder(MessageActivity.this); 
			builder.setTitle("提示");
			builder.setMessage("确定要删除吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("access_uid", String.valueOf(Constant.ACCESS_UID));
					params.put("uid", String.valueOf(uid));
					// Type 5 reloads the message list from cursor 0 when the request completes,
					// whatever the server answered.
					AsyncTaskAction deleteAction = new AsyncTaskAction("http://www.tripapp.example/05/message/delete_messages.json", params,5);
					deleteAction.execute((Void[])null);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.create().show();
			return true;
		}
	};
	
	
	/**
	 * 提示(通知)点击监听器
	 */
	AdapterView.OnItemClickListener informListClickListener = new AdapterView.OnItemClickListener(){

		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Only stores the notice id; deletion waits for the popup's delete button and the
			// confirm dialog.
			InformListEntity InformEntity = (InformListEntity)parent.getItemAtPosition(position);
			if(InformEntity != null){
				params_im_id = String.valueOf(InformEntity.getM_id());
				if(informPopupWindow != null){
					informPopupWindow.show();
				}
			} else {
				JLog.e(THISFILE, "InformEntity is null!!");
			}
		}
		
	};
	
	/**
	 * 收藏关注点击监听器
	 */
	AdapterView.OnItemClickListener selectListClickListener = new AdapterView.OnItemClickListener(){

		// One listener serves both selector lists, since both hold AttentionUserEntity rows. It
		// opens SendMessage for the tapped user.
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			AttentionUserEntity userEntity = (AttentionUserEntity)parent.getItemAtPosition(position);
			int uid = userEntity.getUid();
			String nick_name = userEntity.getNick_name();
			String photo = userEntity.getProfile_image_url();
			Intent intent = new Intent(MessageActivity.this,SendMessage.class);
			intent.putExtra("uid", uid);
			intent.putExtra("nick_name", nick_name);
			intent.putExtra("photo", photo);
			startActivityForResult(intent,0);
		}
		
	};
	
	/**
	 * 列表加载与删除请求AsyncTask
	 */
	class AsyncTaskAction extends AsyncTask<Void, String, String> {
		
		/**
		 * Endpoint parameters, URL and action type are fixed at construction. Types 0 to 4 are
		 * list loads matching the list flags, 5 deletes a conversation, 6 deletes a comment and 7
		 * deletes a notice.
		 */
		Map<String, String> map;
		
		String url;
		
		int actionType;

		public AsyncTaskAction(String url, Map<String, String> params,int type) {
			super();
			this.map = params;
			this.url = url;
			this.actionType = type;
		}

		/**
		 * Closes the shared progress dialog so a cancelled task does not leave it on screen.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			
			if(progress != null){
				progress.dismiss();
				progress = null;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// A dialog is opened only if none is held in progress. Overlapping tasks share one
			// dialog, and the first task to finish closes it.
			if(progress == null){
				progress = ProgressDialog.show(MessageActivity.this, null, "正在处理，请稍候...");
			}
		}
		
		@Override
		protected String doInBackground(Void... params) {
			
			String jsonStr = null;
			
			// Picks the network call by type. The default case leaves jsonStr null, which
			// onPostExecute reports as a failed request.
			switch (actionType) {
			case 0:
				jsonStr = JBYUtilsImpl.getInstance().getAllComments(url, map);
				break;
			case 1:
				jsonStr = JBYUtilsImpl.getInstance().getAllMessageUsers(url, map);
				break;
			case 2:
				jsonStr = JBYUtilsImpl.getInstance().getAllNotices(url, map);
				break;
			case 3:
				jsonStr = JBYUtilsImpl.getInstance().getFriendShipsList(url, map);
				break;
			case 4:
				jsonStr = JBYUtilsImpl.getInstance().getFavoritesList(url, map);
				break;
			case 5:
				jsonStr = JBYUtilsImpl.getInstance().deleteAllMessages(url, map);
				break;
			case 6:
				jsonStr = JBYUtilsImpl.getInstance().deleteComment(url, map);
				break;
			case 7:
				jsonStr = JBYUtilsImpl.getInstance().deleteMessageItem(url, map);
				break;
			default:
				break;
			}
			Log.v("tbp2","json="+jsonStr);
			
			return jsonStr;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// Dialog is closed before anything else, so it goes away on every path below.
			if(progress != null){
				progress.dismiss();
				progress = null;
			}
			
			// A null result only shows the toast; the switch below still runs. List branches stop
			// their spinners via loadEnd, and Gson returns null for null input, so they end there.
			// Case 5 reloads anyway, and cases 6 and 7 check for null themselves.
			if(result == null){
				
				showTooltipWindow("请求失败, 请检查网络！");
				
			}
			
			switch (actionType) {
			case 0:
				loadEnd(0);
				CommentUsersEntity_P commentEntity_P = null;
				// A parse exception leaves the entity null, so the branch ends after loadEnd.
				try {
					Gson gson = new Gson();
					commentEntity_P = gson.fromJson(result, CommentUsersEntity_P.class);
				} catch (Exception e) {
					cancel(true);
				}
		
				if (commentEntity_P != null) {
					//请求成功
					if(commentEntity_P.getError_code() != 0){
						// 请求失败
						cancel(true);
					} else {
						// Success clears the unread comment counter and asks Wizard to update its
						// badges. The cast expects Wizard.context to hold the Wizard instance.
						Constant.UNREAD_COMMENT_COUNT = 0;
						//未读数量更新
						((Wizard)Wizard.context).updateNewStatus();
						//更新UI
						if(commentNextCursor == 0){
							// Cursor 0 marks a first-page request, so old rows are replaced. For
							// example, with cursor 0 the server returns 10 comments and
							// next_cursor 10: the list holds those 10 and the cursor becomes 10.
							// The next load-more sends 10 and appends.
							commentListData.clear();
						}
						commentNextCursor = commentEntity_P.getNext_cursor();
						commentListData.addAll(commentEntity_P.getComments());
						
						// The adapter is created once over the same list object; later pages only
						// change that list and notify.
						if(commentUserAdapter == null){
							commentUserAdapter = new CommentUserAdapter(MessageActivity.this, commentListData);
							commentUsersListView.setAdapter(commentUserAdapter);
						} else {
							commentUserAdapter.notifyDataSetChanged();
						}
						// Repeats loadEnd's empty check now that the new page is in the list.
						if(commentListData.size() ==0){
							emptyHeaderView.setVisibility(View.VISIBLE);
							commentUsersListView.setPullLoadEnable(false);
						}else {
							emptyHeaderView.setVisibility(View.GONE);
							commentUsersListView.removeHeaderView(emptyHeaderView);	
						}
						
					}			
					
				}
				break;
			case 1:
				// Same flow as comments, using message users, messageNextCursor and
				// UNREAD_MESSAGE_COUNT.
				loadEnd(1);
				MessageUsersEntity_P messageEntity_P = null;
				try {
					Gson gson = new Gson();
					messageEntity_P = gson.fromJson(result, MessageUsersEntity_P.class);
				} catch (Exception e) {
					cancel(true);
				}
		
				if (messageEntity_P != null) {
					//请求成功
					if(messageEntity_P.getError_code() != 0){
						// 请求失败
						cancel(true);
					} else {
						Constant.UNREAD_MESSAGE_COUNT = 0;
						//未读数量更新
						((Wizard)Wizard.context).updateNewStatus();
						//更新UI
						if(messageNextCursor == 0){
							messageListData.clear();
						}
						messageNextCursor = messageEntity_P.getNext_cursor();
						messageListData.addAll(messageEntity_P.getUsers());
						
						if(messageUserAdapter == null){
							messageUserAdapter = new MessageUserAdapter(MessageActivity.this, messageListData);
							messageUsersListView.setAdapter(messageUserAdapter);
						} else {
							messageUserAdapter.notifyDataSetChanged();
						}
						
						if(messageListData.size() ==0){
							emptyHeaderView.setVisibility(View.VISIBLE);
							messageUsersListView.setPullLoadEnable(false);
						}else {
							emptyHeaderView.setVisibility(View.GONE);
							messageUsersListView.removeHeaderView(emptyHeaderView);
						}
							
					}			
					
				}
				break;
			case 2:
				// Same flow for notices, clearing NEW_INFORM_COUNT.
				loadEnd(2);
				InformListEntity_P informlistEntity_P = null;
				try {
					Gson gson = new Gson();
					informlistEntity_P = gson.fromJson(result, InformListEntity_P.class);
				} catch (Exception e) {
					cancel(true);
				}
		
				if (informlistEntity_P != null) {
					//请求成功
					if(informlistEntity_P.getError_code() != 0){
						// 请求失败
						cancel(true);
					} else {
						Constant.NEW_INFORM_COUNT = 0;
						//未读数量更新
						((Wizard)Wizard.context).updateNewStatus();
						//更新UI
						if(noticeNextCursor == 0){
							informListData.clear();
						}
						noticeNextCursor = informlistEntity_P.getNext_cursor();
						informListData.addAll(informlistEntity_P.getInforms());
						
						if(informAdapter == null){
							informAdapter = new InformListAdapter(MessageActivity.this, informListData);
							informListView.setAdapter(informAdapter);
						} else {
							informAdapter.notifyDataSetChanged();
						}
						if(informListData.size() ==0){
							emptyHeaderView.setVisibility(View.VISIBLE);
							informListView.setPullLoadEnable(false);
						}else {
							emptyHeaderView.setVisibility(View.GONE);
							informListView.removeHeaderView(emptyHeaderView);
						}
						
					}			
					
				}
				break;
				
			case 3:
				// The following list has no unread counter. Rows and cursor change only when the
				// response carries a users array; otherwise the cursor keeps its value.
				loadEnd(3);
				AttentionUserEntity_P followUserEntity_P = null;
				
				try {
					Gson gson = new Gson();
					followUserEntity_P = gson.fromJson(result, AttentionUserEntity_P.class);
				} catch (Exception e) {
					cancel(true);
				}
		
				if (followUserEntity_P != null) {
					//请求成功
					if(followUserEntity_P.getError_code() != 0){
						// 请求失败
						cancel(true);
					} else {
						//更新UI
						if(followUserEntity_P.getUsers() != null){
							
							if(followNextCursor == 0){
								followListData.clear();
							}
							followNextCursor = followUserEntity_P.getNext_cursor();
							followListData.addAll(followUserEntity_P.getUsers());
						}
						if(followAdapter == null){
							followAdapter = new SelectUserListAdapter(MessageActivity.this, followListData);
							selectFollowListView.setAdapter(followAdapter);
						} else {
							followAdapter.notifyDataSetChanged();
						}
						
						if(followListData.size() ==0){
							emptyHeaderView.setVisibility(View.VISIBLE);
							selectFollowListView.setPullLoadEnable(false);
						}else {
							emptyHeaderView.setVisibility(View.GONE);
							selectFollowListView.removeHeaderView(emptyHeaderView);
						}
							
					}			
					
				}
				break;
				
			case 4:
				// Followers list, following the same steps with favoriteNextCursor and
				// favoriteListData.
				loadEnd(4);
				AttentionUserEntity_P favoriteUserEntity_P = null;
				
				try {
					Gson gson = new Gson();
					favoriteUserEntity_P = gson.fromJson(result, AttentionUserEntity_P.class);
				} catch (Exception e) {
					cancel(true);
				}
		
				if (favoriteUserEntity_P != null) {
					//请求成功
					if(favoriteUserEntity_P.getError_code() != 0){
						// 请求失败
						cancel(true);
					} else {
						//更新UI
						if(favoriteNextCursor == 0){
							favoriteListData.clear();
						}
						favoriteNextCursor = favoriteUserEntity_P.getNext_cursor();
						favoriteListData.addAll(favoriteUserEntity_P.getUsers());
						
						if(favoriteAdapter == null){
							favoriteAdapter = new SelectUserListAdapter(MessageActivity.this, favoriteListData);
							selectFavoriteListView.setAdapter(favoriteAdapter);
						} else {
							favoriteAdapter.notifyDataSetChanged();
						}
						
						if(favoriteListData.size() ==0){
							emptyHeaderView.setVisibility(View.VISIBLE);
							selectFavoriteListView.setPullLoadEnable(false);
						}else {
							emptyHeaderView.setVisibility(View.GONE);
							selectFavoriteListView.removeHeaderView(emptyHeaderView);	
						}	
					}			
					
				}
				break;
			case 5:
				//删除后重新加载数据
				messageNextCursor = 0;
				//初始化消息数据
				Map<String,String> params = new HashMap<String, String>();
				// The reload request is built here with cursor 0 and type 1 instead of calling
				// initMessageUsersList, so current_tab keeps its value.
				params.put("access_uid", String.valueOf(Constant.ACCESS_UID));
				params.put("next_cursor", String.valueOf(messageNextCursor));
				AsyncTaskAction replayAction = new AsyncTaskAction("http://www.tripapp.example/05/message/list_users.json",params,1);
				replayAction.execute((Void[])null);
				break;
			case 6:
					// error_code 0 removes the comment by the id saved when its popup opened. Any
					// other code shows the server's error_text in a toast. Malformed JSON only
					// prints a stack trace.
					if(result != null){
						try {
							JSONObject obj = new JSONObject(result);
						
							if(obj.getInt("error_code")==0){
								delCommentById(Integer.valueOf(params_comment_id));
								Log.v("tbp2", "删除回复成功！");
							}
							else{
								Log.v("tbp2", "删除回复失败！");
								Toast toast = Toast.makeText(MessageActivity.this, obj.getString("error_text"), Toast.LENGTH_SHORT);
								toast.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case 7:
					// Same handling for a notice delete, removing by the saved params_im_id.
					if(result != null){
						try {
							JSONObject obj = new JSONObject(result);
						
							if(obj.getInt("error_code")==0){
								delInformById(Integer.valueOf(params_im_id));
								Log.v("tbp2", "删除通知成功！");
							}
							else{
								Log.v("tbp2", "删除通知失败！");
								Toast toast = Toast.makeText(MessageActivity.this, obj.getString("error_text"), Toast.LENGTH_SHORT);
								toast.show();
							}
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
	
	/**
	 * 添加一行新消息信息
	 */
	public void addNewMessage(Bitmap image,String message){
		// Builds a right-side chat row, using the given photo or the default icon when image is
		// null. Appends it to tabMessageLayout with a 15-pixel top margin.
		RelativeLayout tabMessageLayout_ = (RelativeLayout)inflater.inflate(R.layout.chat_layout_right, null);
		ImageView photo = (ImageView)tabMessageLayout_.findViewById(R.id.chat_photo_right);
		TextView message_content = (TextView)tabMessageLayout_.findViewById(R.id.chat_message_riht);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = 15;
		if(image != null){
			photo.setImageBitmap(image);
		} else {
			photo.setImageResource(R.drawable.default_user_icon);
		}
		message_content.setText(message);
		tabMessageLayout.addView(tabMessageLayout_, params);
	}
	
	
	/** 撰写消息 */	
	public void writeMessage(){
		// Opens SendMessage with no recipient extras, using request code 0 like the row taps.
		Intent intent = new Intent(MessageActivity.this,SendMessage.class);
		startActivityForResult(intent,0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Only logs the codes; no list is reloaded when SendMessage returns.
			Log.v("tbp", "resultCode = "+resultCode);
			Log.v("tbp", "requestCode = "+requestCode);
			super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Handles only the first back event (repeat count 0). Checks run in order: comment popup,
		// notice popup, then the current page.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			if ((popupWindow != null) && popupWindow.isShowing) {
				popupWindow.dismiss();
				return true;
			}
			
			if ((informPopupWindow != null) && informPopupWindow.isShowing) {
				informPopupWindow.dismiss();
				return true;
			}
			
			// On the tab page, back selects the host's "Message" tab and consumes the key instead
			// of closing the activity.
			if(currentPage == 0){
				((Wizard)Wizard.context).tabHost.setCurrentTabByTag("Message");
				return true;
			}
			// On the selector page, back flips to page 0 with the same animation swap as
			// clickBackButton and also calls selectMessageHeader on Wizard.
			if(currentPage == 1){
				
				((Wizard)Wizard.context).selectMessageHeader();
				setLeftToRightAnimation();
				msgViewFlipper.setDisplayedChild(0);
				setRightToLeftAnimation();
				currentPage = 0;
				return true;
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void setBaseValues() {
		// THISFILE is the tag the row listeners pass to JLog.e.
		THISFILE = MessageActivity.class.getName();
	}
	
	/**
	 * Loads one post's detail for the view-post button. It shares the progress field with
	 * AsyncTaskAction, so it opens no dialog if a list load already holds one.
	 */
	class TripDetailTaskAction extends AsyncTask<Void, String, TripInfoDetailEntity> {

		Map<String, String> map;
		
		String url;
		
		public TripDetailTaskAction(String url, Map<String, String> params) {
			super();
			this.map = params;
			this.url = url;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			
			if(progress != null){
				progress.dismiss();
				progress = null;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			if(progress == null){
				progress = ProgressDialog.show(MessageActivity.this, null, "正在获取...");
			}
		}
		
		@Override
		protected TripInfoDetailEntity doInBackground(Void... params) {
			
			// Fetching and parsing both run off the UI thread; a null parse result is handled in
			// onPostExecute.
			String jsonResult = JBYUtilsImpl.getInstance().getTripInfoDetail(url, map);
			
			TripInfoDetailEntity detailEntity = JBYUtilsImpl.getInstance().analyTripInfoDetail(jsonResult);
			
			Log.v("tbp5", "jsonResult="+jsonResult);
			return detailEntity;
		}
		
		@Override
		protected void onPostExecute(TripInfoDetailEntity result) {
			super.onPostExecute(result);
			
			if(progress != null){
				progress.dismiss();
				progress = null;
			}
			
			// A null entity cancels the task and shows nothing else.
			if(result == null){
				
				cancel(true);
				
			} else if(result.getErrorCode() != 0){
				// A non-zero error code shows the server's error text in an alert with a single OK
				// button.
				AlertDialog.Builder builder = new AlertDialog.Builder(MessageActivity.this); 
				builder.setTitle("提示");
				builder.setMessage(result.getErrorText());
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.create().show();
			} else {
				// On success, passes the post's status entity as "info" and marks come_from as
				// "message".
				TripInfoEntity infoEntity = result.getStatus();
				Intent intent = new Intent(MessageActivity.this, DetailsActivity.class);
				intent.putExtra("info", infoEntity);
				intent.putExtra("come_from", "message");
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Removes every comment on post bb_id. The i-- after remove re-examines the index that now
	 * holds the next row, so consecutive matches are all removed: [A(5), B(5), C(8)] with 5 leaves
	 * [C]. Calls notifyDataSetChanged on commentUserAdapter, so the comment list must have loaded
	 * once already.
	 */
	public void delMyTripInforById(int bb_id){
		for(int i = 0;i < commentListData.size();i++){
			CommentUsersEntity tmp = commentListData.get(i);
			if(tmp.getReply_status_id() == bb_id){
				commentListData.remove(i--);
			}
		}
		commentUserAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Runs after the server confirms a comment delete. Points emptyHeaderView at list 0's header
	 * first, because the field may still hold another list's header. Removes the row with that id,
	 * then repeats the empty-header check from loadEnd.
	 */
	public void delCommentById(int comment_id){
		emptyHeaderView = emptyHeaderViews[0];
		for(int i = 0;i < commentListData.size();i++){
			CommentUsersEntity tmp = commentListData.get(i);
			if(tmp.getId() == comment_id){
				commentListData.remove(i);
			}
		}
		commentUserAdapter.notifyDataSetChanged();
		
		if(commentListData.size() ==0){
			emptyHeaderView.setVisibility(View.VISIBLE);
			commentUsersListView.setPullLoadEnable(false);
		}else {
			emptyHeaderView.setVisibility(View.GONE);
			commentUsersListView.removeHeaderView(emptyHeaderView);
		}
	}
	
	/**
	 * Removes message rows whose uid equals the argument, then updates header 1 and load-more the
	 * same way.
	 */
	public void delMessageById(int msg_id){
		emptyHeaderView = emptyHeaderViews[1];
		for(int i = 0;i < messageListData.size();i++){
			MessageUsersEntity tmp = messageListData.get(i);
			if(tmp.getUid() == msg_id){
				messageListData.remove(i);
			}
		}
		messageUserAdapter.notifyDataSetChanged();
		
		if(messageListData.size() ==0){
			emptyHeaderView.setVisibility(View.VISIBLE);
			messageUsersListView.setPullLoadEnable(false);
		}else {
			emptyHeaderView.setVisibility(View.GONE);
			messageUsersListView.removeHeaderView(emptyHeaderView);
		}
		
	}
	
	/**
	 * Notice version, matching rows by m_id and updating header 2.
	 */
	public void delInformById(int im_id){
		emptyHeaderView = emptyHeaderViews[2];
		for(int i = 0;i < informListData.size();i++){
			InformListEntity tmp = informListData.get(i);
			if(tmp.getM_id() == im_id){
				informListData.remove(i);
			}
		}
		informAdapter.notifyDataSetChanged();
		
		if(informListData.size() ==0){
			emptyHeaderView.setVisibility(View.VISIBLE);
			informListView.setPullLoadEnable(false);
		}else {
			emptyHeaderView.setVisibility(View.GONE);
			informListView.removeHeaderView(emptyHeaderView);
		}
		
	}
	
	/**
	 * Short toast, used here for the failed-request message.
	 */
	void showTooltipWindow(String msg){
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.show();
	}
	
}
