/*
 * Provides an Android screen for writing a short text for one of three action types taken from the
 * launching intent: 1 is a reply, 2 is a report and 4 is a personal signature. onCreate sets the
 * title, a 140-character limit and a live remaining-count label. For replies it fills the target
 * fields either from a draft entity or from intent extras. The header's right button rejects blank
 * input, then either posts the reply or report through AsyncTaskAction or passes the signature to
 * PersonActivity. Leaving a reply that has text offers to save it to the draft-box database, and a
 * successful send deletes the draft it came from.
 */
package com.elrirel.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrirel.database.DraftBoxDBManager;
import com.elrirel.entity.DraftBoxReplyEntity;
import com.elrirel.utils.Constant;
import com.elrirel.utils.JBYUtilsImpl;
import com.elrirel.utils.JLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WritePage extends BaseActivity {
	private LayoutInflater inflater;
	private View headView;
	private RelativeLayout topbarLayout;
	private TextView headModelTitle;
	private Button headModelLeftBtn;
	private EditText inputText = null;
	private TextView numText = null;
	private InputMethodManager imm = null;
	private String bb_id;
	private String to_user_id;
	private String to_user_name;
	private String reply_comment_id;
	/**
	 * Stays -1 when the intent has no "action_type" extra; then no branch in onCreate matches and
	 * only the counter is set up.
	 */
	private int actionType = -1;
	/**
	 * Static, so its value is shared by all instances of this class. Only the action type 1 branch
	 * of onCreate assigns it.
	 */
	private static boolean fromDraftBox = false;
	/**
	 * Id of the draft this page was opened from; that row is deleted after a successful send.
	 */
	private String deleteDraftBoxId = null;
	/**
	 * Non-null only when a reply is opened from the draft box; storeReplyToDraftBox also reads its
	 * id when updating.
	 */
	private DraftBoxReplyEntity infoEntity = null;

	private Button headModelRightBtn;

	/**
	 * Character budget used by both the counter label and the watcher's trimming; every branch in
	 * onCreate sets it to 140.
	 */
	private int num = 140;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.writepage);
		inflater = LayoutInflater.from(this);
		// Inflated without a parent and then added to topbarLayout by hand.
		headView = inflater.inflate(R.layout.header_model, null);
		topbarLayout = (RelativeLayout) findViewById(R.id.topbarLayout);
		topbarLayout.addView(headView);

		headModelTitle = (TextView) headView.findViewById(R.id.headModelTitle);
		headModelLeftBtn = (Button) headView.findViewById(R.id.headModelLeftBtn);
		headModelLeftBtn.setBackgroundResource(R.drawable.back_bg);
		headModelLeftBtn.setOnClickListener(backListener);

		headModelRightBtn = (Button) headView.findViewById(R.id.headModelRightBtn);
		headModelRightBtn.setText(R.string.confirm);
		headModelRightBtn.setVisibility(View.VISIBLE);
		// Both header buttons share backListener, which tells them apart by view id.
		headModelRightBtn.setOnClickListener(backListener);

		inputText = (EditText) findViewById(R.id.inputText);
		inputText.setFocusable(true);
		inputText.setFocusableInTouchMode(true);
		inputText.requestFocus();

		// 获取actionType
		actionType = getIntent().getIntExtra("action_type", -1);

		if (actionType == 1) {
			headModelTitle.setText("回复");
			// The LengthFilter caps typed or pasted input at 140 characters before the watcher
			// runs.
			inputText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(140) });
			num = 140;
			infoEntity = (DraftBoxReplyEntity) getIntent().getSerializableExtra("draft_info");
			// A draft arrives as the serializable "draft_info" extra; its presence decides whether
			// fromDraftBox is set.
			if (infoEntity != null) {// 从草稿箱打开
				fromDraftBox = true;
				deleteDraftBoxId = infoEntity.getId();
				to_user_id = infoEntity.getTo_user_id();
				to_user_name = infoEntity.getTo_user_name();
				bb_id = infoEntity.getBb_id();
				reply_comment_id = infoEntity.getReply_comment_id();
				// Called only after the fields are copied; initReplyValues reads infoEntity
				// directly for the title and the saved text.
				initReplyValues();
			} else {
				to_user_id = getIntent().getStringExtra("to_user_id");
				to_user_name = getIntent().getStringExtra("to_user_name");
				bb_id = getIntent().getStringExtra("bb_id");
				reply_comment_id = getIntent().getStringExtra("reply_comment_id");
				fromDraftBox = false;
				// The recipient's name is appended only when it is non-empty; otherwise the title
				// stays "回复".
				if (to_user_name != null && !to_user_name.equalsIgnoreCase("")) {
					headModelTitle.setText("回复：" + to_user_name);
				}
			}
		}
		if (actionType == 2) {
			headModelTitle.setText("举报");
			bb_id = getIntent().getStringExtra("bb_id");
			inputText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(140) });
			num = 140;
		}
		// 个性签名
		if (actionType == 4) {
			headModelTitle.setText("个性签名");
			// Prefills the field with the signature held in PersonActivity's static description.
			inputText.setText(PersonActivity.description);
			inputText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(140) });
			num = 140;
		}

		numText = (TextView) findViewById(R.id.numText);

		// 字数统计
		numText.setText(String.valueOf(num));
		inputText.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Remaining count is num minus the current length; for example, 135 characters
				// show 5 in black, and a negative count turns red.
				int number = num - s.length();
				numText.setText("" + number);
				if (number < 0) {
					numText.setTextColor(Color.RED);
				} else {
					numText.setTextColor(Color.BLACK);
				}
				selectionStart = inputText.getSelectionStart();
				selectionEnd = inputText.getSelectionEnd();
				// If the text is longer than num, removes the character before the cursor (plus
				// any selection), then resets the text and cursor.
				if (temp.length() > num) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					inputText.setText(s);
					inputText.setSelection(tempSelection);
				}
			}
		});
		// After 300 ms, forces the soft keyboard open for inputText from the Timer's background
		// thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				// 取得InputMethodManager对象
				imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// 调用显示软键盘函数
				imm.showSoftInput(inputText, InputMethodManager.SHOW_FORCED);
			}
		}, 300L);
	}

	/**
	 * Requires infoEntity to be non-null; it restores the draft's recipient title and text.
	 */
	void initReplyValues() {
		headModelTitle.setText("回复：" + infoEntity.getTo_user_name());
		inputText.setText(infoEntity.getReply_text());
	}

	@Override
	protected void setBaseValues() {
		// Records this class's name in BaseActivity's THISFILE field.
		THISFILE = WritePage.class.getName();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the first back press, not key repeats. Returning false skips the default
		// back handling, so for replies saveConfrom alone decides when the page finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (actionType == 1) {
				saveConfrom();
			} else {
				finish();
				overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
			}

			return false;

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	View.OnClickListener backListener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			// Hides the keyboard first, then waits 300 ms before leaving the page or asking about
			// a draft.
			case R.id.headModelLeftBtn:
				// 取得InputMethodManager对象
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// 隐藏键盘
				imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);

				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						if (actionType == 1) {
							// The TimerTask runs off the UI thread, and saveConfrom builds a
							// dialog, so it is posted back with runOnUiThread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									saveConfrom();
								}
							});
						} else {
							finish();
							overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
						}
					}
				}, 300L);
				break;
			case R.id.headModelRightBtn:
				// Input is checked after trimming, so "   " counts as empty: an alert is shown and
				// nothing is sent.
				if (TextUtils.isEmpty(inputText.getText().toString().trim())) {
					AlertDialog.Builder builder = new AlertDialog.Builder(WritePage.this);
					builder.setTitle("提示");
					builder.setMessage("您尚未输入任何内容!");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.create().show();
					return;
				}
				if (actionType == 1) {
					Map<String, String> map = new HashMap<String, String>();
					// Appending "" turns the numeric uid into the string the map needs.
					map.put("access_uid", Constant.ACCESS_UID + "");
					map.put("to_user_id", to_user_id);
					map.put("bb_id", bb_id);
					map.put("reply_comment_id", reply_comment_id);
					map.put("text", inputText.getText().toString());
					AsyncTaskAction replayAction = new AsyncTaskAction(
							"http://www.tripservice.example/05/blackboard/comment/post.json", map);
					// The page is not closed here; AsyncTaskAction closes it in onPostExecute only
					// when a non-empty response comes back.
					replayAction.execute((Void) null);
				}
				if (actionType == 2) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("access_uid", Constant.ACCESS_UID + "");
					map.put("bb_id", bb_id);
					map.put("text", inputText.getText().toString());
					AsyncTaskAction replayAction = new AsyncTaskAction(
							"http://www.tripservice.example/05/blackboard/status/reporton.json", map);
					replayAction.execute((Void) null);
				}
				if (actionType == 4) {
					InputMethodManager inputMethod = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputMethod.hideSoftInputFromWindow(inputText.getWindowToken(), 0); // 隐藏键盘
					// The signature is stored in Constant.entity at once. After 300 ms,
					// PersonActivity.context is cast to PersonActivity and updated, so that
					// context must be a PersonActivity.
					Constant.entity.setDescription(inputText.getText().toString());
					Timer commitTimer = new Timer();
					commitTimer.schedule(new TimerTask() {
						public void run() {
							((PersonActivity) PersonActivity.context).updateDescription(inputText.getText().toString());
							finish();
							overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
						}
					}, 300L);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * With non-blank text, asks whether to keep the reply as a draft: confirm saves it and
	 * finishes, neutral finishes without saving. Blank text finishes at once.
	 */
	public void saveConfrom() {
		if (!TextUtils.isEmpty(inputText.getText().toString().trim())) {
			if (!TextUtils.isEmpty(inputText.getText().toString().trim())) {
				AlertDialog.Builder builder = new AlertDialog.Builder(WritePage.this);
				builder.setTitle("提示");
				builder.setMessage("将回复信息存入草稿箱？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Passing fromDraftBox makes a reply opened from the box update its row
						// instead of inserting a new one.
						storeReplyToDraftBox(fromDraftBox);
						finish();
						overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
					}
				});
				builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
						overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
					}
				});
				builder.create().show();
			}
		} else {
			finish();
			overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
		}

	}

	/**
	 * Opens the draft database, writes the reply fields and the trimmed text, and closes it again.
	 * When updateFlag is true, infoEntity must be non-null because its id selects the row to
	 * update.
	 */
	void storeReplyToDraftBox(boolean updateFlag) {
		DraftBoxDBManager dbManager = new DraftBoxDBManager(this);
		dbManager.open();
		ContentValues values = new ContentValues();
		values.put("access_uid", Constant.ACCESS_UID);
		values.put("to_user_id", to_user_id);
		values.put("to_user_name", to_user_name);
		values.put("bb_id", bb_id);
		values.put("reply_comment_id", reply_comment_id);
		values.put("reply_text", inputText.getText().toString().trim());
		// Only the time of day is stored, with no date.
		values.put("trip_save_time", DateFormat.format("kk:mm:ss", System.currentTimeMillis()).toString());
		if (updateFlag) {
			dbManager.updateDraftBoxReplyItem(infoEntity.getId(), values);
		} else {
			dbManager.insertReplyToDraftBox(values);
		}
		dbManager.close();
	}

	void showTooltipWindow(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * 提交回复或举报，成功后关闭页面
	 **/

	class AsyncTaskAction extends AsyncTask<Void, String, String> {
		/**
		 * Each task holds its own endpoint and form fields and is started once with execute.
		 */
		Map<String, String> map;
		String url;

		public AsyncTaskAction(String url, Map<String, String> map) {
			this.map = map;
			this.url = url;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Creates a dialog only when progress is null; onPostExecute dismisses it and sets
			// progress back to null.
			if (progress == null)
				progress = ProgressDialog.show(WritePage.this, null, "正在提交，请稍候...");
		}

		@Override
		protected String doInBackground(Void... params) {
			// Stays null for any action type other than 1 or 2, which onPostExecute reports as a
			// network failure.
			String result = null;
			if (actionType == 1) {
				result = JBYUtilsImpl.getInstance().sendComment(url, map);
				JLog.v("tbp1", "result = " + result);
			}
			if (actionType == 2) {
				result = JBYUtilsImpl.getInstance().reportTripInfo(url, map);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}
			// On a null result, shows a toast and leaves the page open so the user can submit
			// again.
			if (null == result) {
				showTooltipWindow("请求失败, 请检查网络！");
				cancel(true);
			}
			// Any non-empty response counts as success and is not parsed; an empty string gives
			// neither a toast nor a close.
			if (result != null && !"".equals(result)) {
				// 取得InputMethodManager对象
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// 隐藏键盘
				imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);

				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						if (actionType == 1) {
							// A reply sent from a draft deletes that draft row and returns result
							// code 238; a fresh reply or a report returns 254.
							if (fromDraftBox) {
								// 回复发送成功，从草稿箱打开回复编辑框发送消息成功后，删除草稿数据对应记录
								DraftBoxDBManager dbManager = new DraftBoxDBManager(WritePage.this);
								dbManager.open();
								dbManager.deleteDraftBoxReplyItem(deleteDraftBoxId);
								dbManager.close();
								setResult(238);
							} else {
								setResult(254);
							}
						}
						if (actionType == 2) {
							setResult(254);
						}
						finish();
						overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
					}
				}, 300L);
			}
		}

	}
}
