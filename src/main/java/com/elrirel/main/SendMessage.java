/*
 * Shows a private message thread with the user whose uid, nick name and photo URL come from the
 * launching Intent, and lets the current user send a message, delete one message or delete the
 * whole thread. Each server call runs in its own AsyncTask inner class: doInBackground hands the
 * URL and parameter map to a JBYUtilsImpl method, onPreExecute opens the shared progress dialog
 * only if none is open, and onPostExecute closes it and checks the JSON reply's error_code before
 * touching the UI. messageListData backs the list adapter, nextCursor carries paging between
 * loads, and pm_id and current_index, set by tapping an item, are read by the single-message
 * delete. A successful send resets nextCursor to 0, clears the list and reloads it.
 */
package com.elrirel.main;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elrirel.entity.MessageListEntity;
import com.elrirel.entity.MessageListEntity_P;
import com.elrirel.main.adapter.MessageListAdapter;
import com.elrirel.utils.Constant;
import com.elrirel.utils.JBYUtilsImpl;
import com.elrirel.widget.JBYListView;
import com.elrirel.widget.JBYPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMessage extends BaseActivity implements View.OnClickListener {

	private Button headModelLeftBtn, headModelRightBtn;
	private TextView headModelTitle;
	private View headView;
	private LayoutInflater inflater;
	private EditText inputText;
	private Button sendMessageBtn;
	private RelativeLayout topbarLayout, sendMessageLayout;
	private NotificationManager nm;
	private JBYListView messageListView;
	private MessageListAdapter messageListAdapter;
	/**
	 * Loads insert each reply item at index 0 in turn, so a reply [a, b, c] ends up as [c, b, a,
	 * ...older items], reversed and placed above what was already shown.
	 */
	private List<MessageListEntity> messageListData = new ArrayList<MessageListEntity>();
	private String nickName, recieve_photoUrl;
	private int uid;
	/**
	 * Both are static, so they are shared by every instance of this activity; onCreate resets
	 * nextCursor, but pm_id keeps the last tapped id until the next item click.
	 */
	private static int pm_id = 0, nextCursor = 0;
	private JBYPopupWindow popupWindow;
	private String sendMsgComeFrom = null;
	/**
	 * Position in messageListData of the last tapped item, used by DeleteMessageTaskAction to
	 * remove the row locally once the server confirms.
	 */
	private int current_index = 0;
	/**
	 * When the Intent passes 1, the input box starts with a preset greeting instead of being
	 * empty.
	 */
	private int ispick = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendmessage);
		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		uid = getIntent().getIntExtra("uid", 0);
		nickName = getIntent().getStringExtra("nick_name");
		ispick = getIntent().getIntExtra("ispick", 0);
		recieve_photoUrl = getIntent().getStringExtra("photo");
		sendMsgComeFrom = getIntent().getStringExtra("com_from");
		// Needed because nextCursor is static and could still hold a cursor from an earlier
		// instance; a value of 0 also makes the first load scroll to the newest message.
		nextCursor = 0;
		initViews();
		Map<String, String> map = new HashMap<String, String>();
		map.put("access_uid", Constant.ACCESS_UID + "");
		map.put("uid", uid + "");
		map.put("next_cursor", nextCursor + "");
		GetMessageTaskAction getAction = new GetMessageTaskAction(
				"http://www.chatapp.example/05/message/list.json", map);
		getAction.execute((Void) null);
	}

	/**
	 * Reads nickName and ispick, so it must run after onCreate has read the Intent extras.
	 */
	void initViews() {
		inflater = LayoutInflater.from(this);
		headView = inflater.inflate(R.layout.header_model, null);
		topbarLayout = (RelativeLayout) findViewById(R.id.topbarLayout);
		topbarLayout.addView(headView);

		headModelTitle = (TextView) headView.findViewById(R.id.headModelTitle);
		headModelTitle.setText(nickName);

		headModelLeftBtn = (Button) headView
				.findViewById(R.id.headModelLeftBtn);
		headModelLeftBtn.setBackgroundResource(R.drawable.back_bg);
		headModelLeftBtn.setOnClickListener(this);
		headModelRightBtn = (Button) headView
				.findViewById(R.id.headModelRightBtn);
		headModelRightBtn.setVisibility(View.VISIBLE);
		headModelRightBtn.setBackgroundResource(R.drawable.btn_delete);
		headModelRightBtn.setText("删除");
		headModelRightBtn.setOnClickListener(this);

		sendMessageBtn = (Button) findViewById(R.id.sendButton);
		sendMessageBtn.setOnClickListener(this);
		inputText = (EditText) findViewById(R.id.inputText);
		if (ispick == 1) {
			inputText.setText("捡人啦，跟我一起走吧");
		} else {
			inputText.setText("");
		}
		messageListView = (JBYListView) findViewById(R.id.messageListView);
		messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				MessageListEntity msgListEntity = (MessageListEntity) arg0
						.getItemAtPosition(arg2);
				pm_id = msgListEntity.getM_id();
				// The list's header views take the first positions, so with one header, tapping
				// position 3 gives index 2 in messageListData.
				current_index = arg2 - messageListView.getHeaderViewsCount();
				if (popupWindow != null)
					popupWindow.show();
			}
		});
		// Only pull-to-refresh is enabled; each refresh sends the current nextCursor, so it asks
		// for the page after the last one loaded and inserts it above the existing messages.
		messageListView.setPullLoadEnable(false);
		messageListView.setPullRefreshEnable(true);
		messageListView.setXListViewListener(new JBYListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("access_uid", Constant.ACCESS_UID + "");
				map.put("uid", uid + "");
				map.put("next_cursor", nextCursor + "");
				GetMessageTaskAction getAction = new GetMessageTaskAction(
						"http://www.chatapp.example/05/message/list.json", map);
				getAction.execute((Void) null);
			}

			@Override
			public void onLoadMore() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("access_uid", Constant.ACCESS_UID + "");
				map.put("uid", uid + "");
				map.put("next_cursor", nextCursor + "");
				GetMessageTaskAction getAction = new GetMessageTaskAction(
						"http://www.chatapp.example/05/message/list.json", map);
				getAction.execute((Void) null);
			}
		});

		sendMessageLayout = (RelativeLayout) findViewById(R.id.sendMessageLayout);
		// The popup is anchored to the send bar and only its first button is used; pressing it
		// deletes the message whose id the item click stored in pm_id.
		popupWindow = new JBYPopupWindow(this, sendMessageLayout,
				new JBYPopupWindow.WindowCallback() {

					@Override
					public void firstButtonPressed() {
						Map<String, String> map = new HashMap<String, String>();
						map.put("access_uid", Constant.ACCESS_UID + "");
						map.put("pm_id", pm_id + "");
						DeleteMessageTaskAction deleteAction = new DeleteMessageTaskAction(
								"http://www.chatapp.example/05/message/delete.json", map);
						deleteAction.execute((Void) null);
					}

					@Override
					public void secondButtonPressed() {
					}

					@Override
					public void thirdButtonPressed() {
					}

					@Override
					public void cancelPressed() {
					}
				});
		popupWindow.setFirstButtonText("删除");
		popupWindow.setSecondButtonVisible(View.GONE);
		popupWindow.setThirdButtonVisible(View.GONE);
		popupWindow.setCancelButtonText("取消");
		hideInput(inputText);
		// 获取焦点
		sendMessageBtn.requestFocus();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.headModelLeftBtn:
			SendMessage.this.finish();
			overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
			break;

		case R.id.headModelRightBtn:
			AlertDialog.Builder builder = new AlertDialog.Builder(
					SendMessage.this);
			// Asks for confirmation before deleting the whole thread with this uid; only the
			// positive button starts AsyncTaskAction with type 0.
			builder.setMessage("现在删除与" + nickName + "的所有聊天记录？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("access_uid", Constant.ACCESS_UID + "");
							map.put("uid", uid + "");
							AsyncTaskAction deleteAction = new AsyncTaskAction(
									"http://www.chatapp.example/05/message/delete_messages.json", map, 0);
							deleteAction.execute((Void) null);
						}
					});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
						}
					});
			builder.create().show();
			break;

		case R.id.sendButton:
			// Input is trimmed first, so whitespace-only text shows the tooltip and nothing is
			// sent.
			String content = inputText.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				showTooltipWindow("您尚未输入要发送的私信内容!");
				return;
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("access_uid", Constant.ACCESS_UID + "");
			map.put("uid", uid + "");
			map.put("content_type", 1 + "");
			map.put("content", content);
			SendMessageTaskAction sendAction = new SendMessageTaskAction(
					"https://www.chatapp.example/05/message/send.json", map);
			sendAction.execute((Void) null);

			break;
		}
	}

	/**
	 * Picks its server call by actionType, and only type 0 (delete the whole thread) is handled.
	 * Any other type leaves jsonStr null, so onPostExecute shows the network failure tooltip.
	 */
	class AsyncTaskAction extends AsyncTask<Void, String, String> {
		Map<String, String> map;
		String url;
		int actionType;

		public AsyncTaskAction(String url, Map<String, String> map, int type) {
			this.map = map;
			this.url = url;
			this.actionType = type;
		}

		@Override
		protected String doInBackground(Void... params) {
			String jsonStr = null;
			switch (actionType) {
			case 0:
				jsonStr = JBYUtilsImpl.getInstance()
						.deleteAllMessages(url, map);
				break;
			default:
				break;
			}
			Log.v("tbp2", "json=" + jsonStr);
			return jsonStr;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// progress is one field shared by every task here, so overlapping tasks share a single
			// dialog, and the first one to finish dismisses it.
			if (progress == null)
				progress = ProgressDialog.show(SendMessage.this, null,
						"正在处理，请稍候...");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}
			if (result == null) {
				showTooltipWindow("请求失败, 请检查网络！");
				cancel(true);
			} else {
				switch (actionType) {
				case 0: //删除私信消息（user和另外一个所有的）
					if (result != null) {
						try {
							JSONObject obj = new JSONObject(result);
							if (obj.getInt("error_code") == 0) {
								// On success the screen closes, and when it was opened from the
								// "message" screen, this uid is also removed from
								// MessageActivity's list through its static context.
								SendMessage.this.finish();
								overridePendingTransition(R.anim.slide_come,
										R.anim.slide_back);
								if (sendMsgComeFrom != null
										&& sendMsgComeFrom
												.equalsIgnoreCase("message")) {
									((MessageActivity) MessageActivity.context)
											.delMessageById(uid);
								}
								Log.v("tbp2", "删除所有私语成功！");
							} else {
								Log.v("tbp2", "删除所有私语失败！");
								// The server's error_text is shown as a short toast and the screen
								// stays open.
								Toast toast = Toast.makeText(SendMessage.this,
										obj.getString("error_text"),
										Toast.LENGTH_SHORT);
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

	}

	/**
	 * Fetches a page of messages with the given map, merges it into messageListData and refreshes
	 * the list view.
	 */
	class GetMessageTaskAction extends AsyncTask<Void, String, String> {
		Map<String, String> map;
		String url;

		public GetMessageTaskAction(String url, Map<String, String> map) {
			this.map = map;
			this.url = url;
		}

		@Override
		protected String doInBackground(Void... params) {
			return JBYUtilsImpl.getInstance().getMessageList(url, map);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progress == null)
				progress = ProgressDialog.show(SendMessage.this, null,
						"数据刷新中，请稍候...");
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}
			// Both list indicators are stopped and the refresh time is stamped in 24-hour kk:mm:ss
			// form whatever the outcome, so the pull header never stays spinning.
			messageListView.stopRefresh();
			messageListView.stopLoadMore();
			String datetime = DateFormat.format("kk:mm:ss",
					System.currentTimeMillis()).toString();
			messageListView.setRefreshTime(datetime);
			if (result == null) {
				showTooltipWindow("数据刷新失败, 请检查网络！");
				cancel(true);
			} else {
				try {
					Gson gson = new Gson();
					MessageListEntity_P listEntity_P = gson.fromJson(result,
							MessageListEntity_P.class);
					// A null parse result ends the update silently, with no tooltip.
					if (listEntity_P == null)
						return;
					if (listEntity_P.getError_code() != 0) {
						showTooltipWindow(listEntity_P.getError_text());
					} else {
						if (listEntity_P.getMessages() == null)
							return;
						for (int i = 0; i < listEntity_P.getMessages().size(); i++) {
							messageListData.add(0,listEntity_P.getMessages().get(i));
						}
						// The adapter is built once around messageListData; later loads change
						// that same list and only need notifyDataSetChanged.
						if (messageListAdapter == null) {
							messageListAdapter = new MessageListAdapter(
									SendMessage.this, messageListData,
									recieve_photoUrl);
							messageListView.setAdapter(messageListAdapter);
						} else {
							messageListAdapter.notifyDataSetChanged();
						}
						// This check runs before nextCursor is updated, so only a load that starts
						// from 0 (the first load or the reload after a send) scrolls to the end,
						// where the newest messages sit.
						if (nextCursor == 0) {
							messageListView
									.smoothScrollToPosition(messageListData
											.size());
						}
						// The server's next_cursor is kept for the next pull-to-refresh.
						nextCursor = listEntity_P.getNext_cursor();
						hideInput(inputText);
					}
				} catch (Exception e) {
					cancel(true);
				}
			}
		}

	}

	/**
	 * Sends one text message, and after the server accepts it, reloads the thread from the start.
	 */
	class SendMessageTaskAction extends AsyncTask<Void, String, String> {
		Map<String, String> map;
		String url;

		public SendMessageTaskAction(String url, Map<String, String> map) {
			this.map = map;
			this.url = url;
		}

		@Override
		protected String doInBackground(Void... params) {
			return JBYUtilsImpl.getInstance().sendAnMessage(url, map);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progress == null)
				progress = ProgressDialog.show(SendMessage.this, null,
						"私信发送中，请稍候...");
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
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}
			if (result == null) {
				showTooltipWindow("私信发送失败, 请检查网络！");
				cancel(true);
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					if (obj.getInt("error_code") != 0)
						showTooltipWindow(obj.getString("error_text"));
					else {
						// Count is read before clear(): with 20 messages shown, the reload asks
						// for 20 starting at cursor 0, and the emptied list is then filled again
						// by GetMessageTaskAction.
						nextCursor = 0; //NOTE 此处是从0开始还是页面上现有信息的结束处开始
						Map<String, String> map = new HashMap<String, String>();
						map.put("access_uid", Constant.ACCESS_UID + "");
						map.put("uid", uid + ""); 
						map.put("next_cursor", nextCursor + "");
						map.put("Count",messageListData.size() + ""); //Count 请求数量
						messageListData.clear();
						GetMessageTaskAction getAction = new GetMessageTaskAction(
								"http://www.chatapp.example/05/message/list.json", map);
						getAction.execute((Void) null);
						showNotification(R.drawable.app_icon, "私信发送成功!");
						inputText.setText("");
						hideInput(inputText);
					}
				} catch (JSONException e) {
					cancel(true);
				}
			}
		}

	}

	/**
	 * Deletes the single message whose id the item click stored in pm_id, then removes the row at
	 * current_index from the local list.
	 */
	class DeleteMessageTaskAction extends AsyncTask<Void, String, String> {
		Map<String, String> map;
		String url;

		public DeleteMessageTaskAction(String url, Map<String, String> map) {
			this.map = map;
			this.url = url;
		}

		@Override
		protected String doInBackground(Void... params) {
			return JBYUtilsImpl.getInstance().deleteMessageItem(url, map);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progress == null)
				progress = ProgressDialog.show(SendMessage.this, null,
						"正在删除，请稍候...");
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}
			if (result == null) {
				showTooltipWindow("请求失败, 请检查网络！");
				cancel(true);
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					if (obj.getInt("error_code") != 0)
						showTooltipWindow(obj.getString("error_text"));
					else {
						// Removal is by position, using the index captured when the item was
						// tapped, not by message id.
						messageListData.remove(current_index);
						messageListAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					cancel(true);
				}
			}
		}

	}

	/**
	 * Posts a notification that plays the msgsend sound from res/raw, using the app icon's
	 * resource id as its notification id. A background thread cancels it after 2 seconds, so it
	 * works as a brief sound and ticker cue.
	 */
	@SuppressWarnings("deprecation")
	void showNotification(int icon, String tickertext) {
		Notification n = new Notification(icon, tickertext,
				System.currentTimeMillis());
		n.sound = Uri.parse("android.resource://" + getPackageName()
				+ "/" + R.raw.msgsend);
		PendingIntent pt = PendingIntent.getActivity(this, 0, new Intent(this,
				SendMessage.class), 0);
		n.setLatestEventInfo(this, "", "", pt);
		nm.notify(R.drawable.app_icon, n);
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				nm.cancel(R.drawable.app_icon);
			}

		}).start();
	}

	/**
	 * Shows a modal dialog titled with a fixed heading; its only button just closes it.
	 */
	void showTooltipWindow(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(SendMessage.this);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
					}
				});
		builder.create().show();
	}

	@Override
	protected void setBaseValues() {
		// Records this class name in THISFILE, which BaseActivity declares.
		THISFILE = SendMessage.class.getName();
	}
	
	/**
	 * A first Back press closes the delete popup if it is showing and returns true; otherwise it
	 * finishes with the slide animation and returns false. Repeated Back events and other keys go
	 * to the superclass.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (popupWindow != null && popupWindow.isShowing) {
				popupWindow.dismiss();
			} else {
				SendMessage.this.finish();
				overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
				result = false;
			}
        } else {
        	result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
