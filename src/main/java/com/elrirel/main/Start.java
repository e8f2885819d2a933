/*
 * Runs the app's entry screen: a view flipper with a landing page (index 0), a login form (index
 * 1) and a registration form (index 2). Clicks and keyboard actions lead into onClick, loginJBY
 * and registerJBY. The last two validate the input, then start LoginAction or RegisterAction,
 * background tasks that post the form, parse the JSON reply, save the user fields to preferences
 * and to Constant's static fields, and open Wizard. currentPage tracks the shown page so the back
 * key can return to the landing page. The avatar is chosen through a popup that starts the camera
 * or gallery, whose results pass through onActivityResult and a crop step that sets headBitMap.
 */
package com.elrirel.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elrirel.entity.RegisterEntity;
import com.elrirel.main.adapter.AutoCompleteAdapter;
import com.elrirel.utils.Constant;
import com.elrirel.utils.ImageHelper;
import com.elrirel.utils.JBYPreferenceWrapper;
import com.elrirel.utils.JBYUtilsImpl;
import com.elrirel.utils.JLog;
import com.elrirel.widget.JBYPopupWindow;
import com.elrirel.widget.JBYViewFlipper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Start extends BaseActivity implements View.OnClickListener {
	private Button registerBtn;
	private Button loginBtn;
	private Button browsingBtn;
	private LinearLayout registerLayout;
	// flip 2
	private AutoCompleteTextView nameInFlip2;
	private EditText passwordInFlip2;
	private Button doneInFlip2;
	private ImageView backInFlip2;
	// flip 3
	private AutoCompleteTextView nameInFlip3;
	private EditText passwordInFlip3;
	private EditText nickNameInFlip3;
	private Button doneInFlip3;
	private ImageView backInFlip3;
	private ImageView headInFlip3;
	private CheckBox agreeInFlip3;
	private RadioGroup radioGroupInFlip3;
	/**
	 * Set to this in onCreate; used to build the popup and to show the cancel toasts from the
	 * background tasks.
	 */
	private Context context;

	/**
	 * Pages are addressed by index through setDisplayedChild: 0 landing, 1 login, 2 registration.
	 */
	private JBYViewFlipper viewFlipper = null;
	/**
	 * Updated next to each setDisplayedChild call so it matches the shown page; onKeyDown reads it
	 * to choose between going back to page 0 and asking to quit.
	 */
	private int currentPage = 0;
	private JBYPopupWindow popupWindow;
	/**
	 * Sent with registration. Only the radio group listener changes it, so it stays "m" unless the
	 * female button is checked.
	 */
	private String gender = "m";

	/**
	 * Request codes sorted by onActivityResult: camera and gallery results both lead into the crop
	 * activity, and the crop result (3) delivers the final bitmap.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果

	/**
	 * Camera output target on external storage. The name comes from getPhotoFileName once, when
	 * the activity is built, so every capture in this activity's lifetime writes the same file,
	 * which onActivityResult then passes to the crop step.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(),
			getPhotoFileName());

	/**
	 * Cropped avatar; null means none is chosen. registerJBY refuses to submit while it is null,
	 * the popup hides its delete button while it is null, and RegisterAction saves it after a
	 * successful registration.
	 */
	private Bitmap headBitMap = null;
	private Pattern pattern = Pattern
			.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
	/**
	 * Fetched in onCreate after initView; rollBackViews uses it to hide the keyboard.
	 */
	private InputMethodManager imm = null;

	private TextView agreePageLink;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		context = this;
		initView();
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		// Maps the checked button to a one-letter gender code; any other id leaves gender
		// unchanged.
		radioGroupInFlip3
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						int id = group.getCheckedRadioButtonId();
						switch (id) {
						case R.id.maleInFlip3:
							gender = "m";
							break;
						case R.id.femaleInFlip3:
							gender = "f";
							break;
						}
					}
				});

		initwindow();
	}

	/**
	 * Builds the avatar chooser anchored to the registration layout: the first button takes a
	 * photo, the second picks from the gallery, and the third clears the avatar. onClick sets the
	 * third button's label and visibility each time the popup is shown, so only the first, second
	 * and cancel labels are fixed here.
	 */
	void initwindow() {
		popupWindow = new JBYPopupWindow(context, registerLayout,
				new JBYPopupWindow.WindowCallback() {
					@Override
					public void firstButtonPressed() {
						takePhoneFromCamera(PHOTO_REQUEST_TAKEPHOTO);
					}

					@Override
					public void secondButtonPressed() {
						takePhoneFromAlbum(PHOTO_REQUEST_GALLERY);
					}

					@Override
					public void thirdButtonPressed() {
						// Clearing headBitMap and restoring the rounded default icon puts the form
						// back into its no-avatar state, so registration is blocked again until a
						// new avatar is cropped.
						headBitMap = null;
						headInFlip3
								.setImageBitmap(ImageHelper
										.getRoundedCornerBitmap(BitmapFactory
												.decodeResource(
														getResources(),
														R.drawable.default_user_icon)));
					}

					@Override
					public void cancelPressed() {
					}
				});
		popupWindow.setFirstButtonText("拍照");
		popupWindow.setSecondButtonText("从现有相片中选择");
		popupWindow.setCancelButtonText("取消");
	}

	/**
	 * Looks up every view and attaches the adapters and listeners; all button and image clicks are
	 * sent to onClick on this activity.
	 */
	void initView() {
		viewFlipper = (JBYViewFlipper) findViewById(R.id.jby_viewflipper);

		registerLayout = (LinearLayout) findViewById(R.id.user_register_layout);
		browsingBtn = (Button) findViewById(R.id.browsingImg);
		registerBtn = (Button) findViewById(R.id.registerImg);
		loginBtn = (Button) findViewById(R.id.loginImg);
		// flip 2
		backInFlip2 = (ImageView) findViewById(R.id.backInFlip2);
		doneInFlip2 = (Button) findViewById(R.id.doneInFlip2);
		// flip 3
		backInFlip3 = (ImageView) findViewById(R.id.backInFlip3);
		doneInFlip3 = (Button) findViewById(R.id.doneInFlip3);
		headInFlip3 = (ImageView) findViewById(R.id.headInFlip3);
		// The form starts with the rounded default icon, the same image the delete button
		// restores.
		Bitmap head = BitmapFactory.decodeResource(getResources(),
				R.drawable.default_user_icon);
		headInFlip3.setImageBitmap(ImageHelper.getRoundedCornerBitmap(head));

		nameInFlip2 = (AutoCompleteTextView) findViewById(R.id.nameInFlip2);
		final AutoCompleteAdapter adapter2 = new AutoCompleteAdapter(this);
		nameInFlip2.setAdapter(adapter2);
		// Each edit passes the full current text to the suggestion adapter; with a threshold of 1,
		// suggestions can appear after the first character.
		nameInFlip2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String input = s.toString();
				adapter2.UpdateListData(input);
			}
		});
		nameInFlip2.setThreshold(1);
		passwordInFlip2 = (EditText) findViewById(R.id.passwordInFlip2);

		nameInFlip3 = (AutoCompleteTextView) findViewById(R.id.nameInFlip3);
		final AutoCompleteAdapter adapter3 = new AutoCompleteAdapter(this);
		nameInFlip3.setAdapter(adapter3);
		nameInFlip3.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String input = s.toString();
				adapter3.UpdateListData(input);
			}
		});
		nameInFlip3.setThreshold(1);
		passwordInFlip3 = (EditText) findViewById(R.id.passwordInFlip3);
		nickNameInFlip3 = (EditText) findViewById(R.id.nickNameInFlip3);
		agreeInFlip3 = (CheckBox) findViewById(R.id.agreeInFlip3);
		agreePageLink = (TextView) findViewById(R.id.agree_page_link);
		radioGroupInFlip3 = (RadioGroup) findViewById(R.id.radiogroupInFlip3);

		browsingBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		backInFlip2.setOnClickListener(this);
		doneInFlip2.setOnClickListener(this);
		backInFlip3.setOnClickListener(this);
		doneInFlip3.setOnClickListener(this);
		headInFlip3.setOnClickListener(this);
		agreePageLink.setOnClickListener(this);
		// Keyboard chain for login: Next on the name moves focus to the password, and Done on the
		// password submits, like the done button. Returning true consumes the action; any other
		// action falls through to the default handling.
		nameInFlip2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) { // next
					passwordInFlip2.requestFocus();
					return true;
				}
				return false;
			}
		});
		passwordInFlip2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) { // done
					loginJBY();
					return true;
				}
				return false;
			}
		});

		// Registration chain: Next moves from name to password to nickname, and Done on the
		// nickname submits through registerJBY.
		nameInFlip3.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) { // next
					passwordInFlip3.requestFocus();
					return true;
				}
				return false;
			}
		});
		passwordInFlip3.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) { // next
					nickNameInFlip3.requestFocus();
					return true;
				}
				return false;
			}
		});
		nickNameInFlip3.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) { // done
					registerJBY();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Cleans up when leaving a form: closes the avatar popup if it is open and hides the keyboard.
	 * nameInFlip3's window token serves for either form because all fields sit in this activity's
	 * one window.
	 */
	private void rollBackViews() {
		if (popupWindow != null && popupWindow.isShowing) {
			popupWindow.dismiss();
		}
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(nameInFlip3.getWindowToken(), 0);
		}
	}

	/**
	 * Callers set one animation pair before a flip and the other pair right after it, so the
	 * flipper is left set up with the reverse direction for the next flip.
	 */
	private void setLeftToRightAnimation() {
		viewFlipper.setOutAnimation(this, R.anim.slide_back);
		viewFlipper.setInAnimation(this, R.anim.slide_come);
	}

	private void setRightToLeftAnimation() {
		viewFlipper.setOutAnimation(this, R.anim.slide_right);
		viewFlipper.setInAnimation(this, R.anim.slide_left);
	}

	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 * @param size
	 */
	private void startPhotoZoom(Uri uri, int size) {
		// Asks a crop activity for a square crop (aspect 1:1) scaled to size by size pixels and
		// returned inline as a bitmap under "data" in the result extras, which onActivityResult
		// reads for PHOTO_REQUEST_CUT. Both callers pass 180, which gives a 180 by 180 avatar.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * Camera capture needs mounted external storage because the photo is written to tempFile
	 * there; otherwise a tooltip is shown and no activity is started.
	 */
	void takePhoneFromCamera(int requestCode) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
			startActivityForResult(intent, requestCode);
		} else {
			this.showTooltipWindow("没有SDCard可用！");
		}
	}

	/**
	 * Opens a picker over external images; the chosen item's Uri comes back as the result intent's
	 * data.
	 */
	void takePhoneFromAlbum(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Checks run in order and stop at the first failure: network, empty fields, then password
	 * length. LoginAction starts only if all pass, with the trimmed values under login_name and
	 * password. Example: a filled name and a 5-character password show the length tooltip and send
	 * nothing.
	 */
	void loginJBY() {
		String loginName = nameInFlip2.getText().toString().trim();
		String password = passwordInFlip2.getText().toString().trim();

		if (!JBYUtilsImpl.getInstance().isNetworkAvailable(this)) {
			this.showTooltipWindow("当前网络不可用！");
		} else if (TextUtils.isEmpty(loginName)
				|| TextUtils.isEmpty(password)) {
			this.showTooltipWindow("登录名和密码不能为空!");
		} else if (passwordInFlip2.getText().length() < 6) {
			this.showTooltipWindow("密码不能小于6!");
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("login_name", loginName);
			map.put("password", password);
			LoginAction login = new LoginAction(map);
			login.execute((Void) null);
		}
	}

	/**
	 * Validation order: network, empty fields, password length, email format of the login name,
	 * the terms checkbox, then the avatar; the first failing check shows its tooltip and nothing
	 * is sent. On success the fields and the current gender go into a RegisterEntity, the avatar
	 * is converted to a file for it, and RegisterAction runs.
	 */
	void registerJBY() {
		String loginName = nameInFlip3.getText().toString().trim();
		String password = passwordInFlip3.getText().toString().trim();
		String nickName = nickNameInFlip3.getText().toString().trim();
		boolean agree = agreeInFlip3.isChecked();
		if (!JBYUtilsImpl.getInstance().isNetworkAvailable(this)) {
			this.showTooltipWindow("当前网络不可用!");
		} else if (TextUtils.isEmpty(loginName)
				|| TextUtils.isEmpty(password) || TextUtils.isEmpty(nickName)) {
			this.showTooltipWindow("注册字段不能为空!");
		} else if (passwordInFlip3.getText().length() < 6) {
			this.showTooltipWindow("密码不能小于6!");
		} else {
			Matcher matcher = pattern.matcher(loginName);
			if (!matcher.matches()) {
				this.showTooltipWindow("请输入有效的邮箱!");
			} else if (!agree) {
				this.showTooltipWindow("您是否同意注册条款，请选择!");
			} else if (headBitMap == null) {
				this.showTooltipWindow("您还没设置头像，上传头像有助于提高结伴游诚信度!");
			} else {
				com.elrirel.entity.RegisterEntity entity = new com.elrirel.entity.RegisterEntity();
				entity.setLoginName(loginName);
				entity.setPassword(password);
				entity.setNickName(nickName);
				entity.setGender(gender);
				if (headBitMap != null) {
					entity.setProfileImage(ImageHelper
							.convertBitmapToFile(headBitMap));
				}
				RegisterAction registerAction = new RegisterAction(entity);
				registerAction.execute((Void) null);
			}
		}

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		// Browsing skips login: it opens Wizard with CLEAR_TOP and finishes this activity.
		case R.id.browsingImg:
			Intent inten = new Intent(this, Wizard.class);
			inten.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(inten);
			finish();
			break;
		case R.id.loginImg:
			setRightToLeftAnimation();
			viewFlipper.setDisplayedChild(1);
			setLeftToRightAnimation();
			currentPage = 1;
			break;
		case R.id.registerImg:
			setRightToLeftAnimation();
			viewFlipper.setDisplayedChild(2);
			setLeftToRightAnimation();
			currentPage = 2;
			break;
		case R.id.backInFlip2:
			setLeftToRightAnimation();
			viewFlipper.setDisplayedChild(0);
			setRightToLeftAnimation();
			currentPage = 0;
			rollBackViews();
			break;
		case R.id.doneInFlip2:
			loginJBY();
			break;
		case R.id.backInFlip3:
			setLeftToRightAnimation();
			viewFlipper.setDisplayedChild(0);
			setRightToLeftAnimation();
			currentPage = 0;
			rollBackViews();
			break;
		// The delete button is shown only when an avatar exists, so the popup offers two choices
		// before one is set and three afterwards.
		case R.id.headInFlip3:
			if (popupWindow != null) {
				if (headBitMap == null) {
					popupWindow.setThirdButtonVisible(View.GONE);
				} else {
					popupWindow.setThirdButtonVisible(View.VISIBLE);
					popupWindow.setThirdButtonText("删除");
				}
				popupWindow.show();
			}

			break;
		case R.id.doneInFlip3:
			registerJBY();
			break;
		case R.id.agree_page_link:
			// Opens the terms page in the in-app web view; the page address is passed in the
			// linkUrl extra.
			Intent intent = new Intent(this, WebViewPage.class);
			intent.putExtra("linkUrl",
					"http://www.travelmate.example/agreement.html");
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_REQUEST_TAKEPHOTO:// 当选择拍照时调用
				// The camera wrote its picture to tempFile, so the crop reads from that file and
				// not from the result intent.
				startPhotoZoom(Uri.fromFile(tempFile), 180);
				setRightToLeftAnimation();
				viewFlipper.setDisplayedChild(2);
				setLeftToRightAnimation();
				currentPage = 2;
				break;
			case PHOTO_REQUEST_GALLERY:// 当选择从本地获取图片时
				// 做非空判断，当我们觉得不满意想重新剪裁的时候便不会报异常，下同
				if (data != null)
					startPhotoZoom(data.getData(), 180);
				setRightToLeftAnimation();
				viewFlipper.setDisplayedChild(2);
				setLeftToRightAnimation();
				currentPage = 2;
				break;
			// The crop activity returns the bitmap under "data" in the extras, as requested
			// through return-data in startPhotoZoom; if no extras come back, the avatar stays as
			// it was but the page is still shown.
			case PHOTO_REQUEST_CUT:// 返回的结果
				JLog.d("Start:", "^^^current =" + currentPage);

				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						headBitMap = bundle.getParcelable("data");
						headInFlip3
								.setImageBitmap(ImageHelper
										.getRoundedCornerBitmap(headBitMap));
					}
				}
				setRightToLeftAnimation();
				viewFlipper.setDisplayedChild(2);
				setLeftToRightAnimation();
				currentPage = 2;
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Shows a titled alert whose single OK button has an empty handler, so pressing it only closes
	 * the dialog. Every validation and server message on this screen goes through here.
	 */
	void showTooltipWindow(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}

	@Override
	protected void setBaseValues() {
		// Sets THISFILE to this class's name; LoginAction uses it as its log tag.
		this.THISFILE = Start.class.getName();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			if (popupWindow != null && popupWindow.isShowing) {
				popupWindow.dismiss();
			} else if (currentPage == 1 || currentPage == 2) {
				setLeftToRightAnimation();
				viewFlipper.setDisplayedChild(0);
				setRightToLeftAnimation();
				currentPage = 0;
				rollBackViews();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("确定要退出吗?");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Quitting stops TripServices and then kills the app's own process
								// outright instead of finishing the activity.
								stopService(new Intent(Start.this,
										TripServices.class));
								int pid = android.os.Process.myPid();
								android.os.Process.killProcess(pid);
							}
						});

				builder.setNeutralButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});
				builder.create().show();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Background login. onPreExecute shows a cancelable progress dialog in the shared progress
	 * field; cancelling the dialog cancels the task and shows a toast. doInBackground posts the
	 * credentials. On error_code 0 it stores the profile and token and opens Wizard; another code
	 * or an empty reply publishes a message, which onProgressUpdate shows on the UI thread as a
	 * tooltip.
	 */
	class LoginAction extends AsyncTask<Void, String, Void> {
		Map<String, String> map;

		public LoginAction(Map<String, String> map) {
			this.map = map;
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
			progress = ProgressDialog.show(Start.this, null, "正在登录，请稍候...");
			progress.setCancelable(true);
			progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					cancel(true);
					Toast.makeText(context, "已取消", Toast.LENGTH_SHORT).show();
				}
			});

		}

		@Override
		protected Void doInBackground(Void... params) {
			String jsonResult = JBYUtilsImpl.getInstance().userLogin(
					"https://www.travelmate.example/05/user/login.json", map);
			// An empty or null reply counts as no response from the server.
			if (TextUtils.isEmpty(jsonResult)) {
				if (progress != null) {
					progress.dismiss();
					progress = null;
				}
				publishProgress("服务器无响应，请稍后再试!");
			} else {
				try {
					JSONObject obj = new JSONObject(jsonResult);
					// error_code 0 means success; any other value shows the reply's error_text to
					// the user.
					int error_code = obj.getInt("error_code");
					if (error_code == 0) {
						int uid = obj.getInt("uid");
						String nick_name = obj.getString("nick_name");
						String profile_image_url = obj
								.getString("profile_image_url");
						String gender = obj.getString("gender");
						String age = obj.getString("age");
						String level = obj.getString("level");
						String access_token = obj.getString("access_token");
						JBYPreferenceWrapper wrapper = new JBYPreferenceWrapper(
								Start.this, "userinfo.pref");

						// The same uid is stored under both access_uid and uid.
						wrapper.setPreferenceIntegerValue("access_uid", uid);// 设置用户驴行数据库中的id
						wrapper.setPreferenceIntegerValue("uid", uid); // 驴行数据库ID

						JLog.e(THISFILE, "*** profile_image_url:"
								+ profile_image_url);
						// The avatar is downloaded from the returned URL. The value stored under
						// profile_image_url is what convertBitmapToPath returns for that bitmap,
						// not the server URL.
						Bitmap headMap = JBYUtilsImpl.getInstance()
								.getHttpBitmap(profile_image_url);
						String userImageName = ImageHelper
								.convertBitmapToPath(headMap, "jbyhead"); // 驴行头像
						wrapper.setPreferenceStringValue("profile_image_url",
								userImageName);
						wrapper.setPreferenceStringValue("nick_name", nick_name);
						wrapper.setPreferenceStringValue("gender", gender);
						wrapper.setPreferenceStringValue("age", age); // 驴行当前用户的年龄
						wrapper.setPreferenceStringValue("level", level); // 驴行当前用户的等级

						// Constant's static fields get the same values as the preferences, giving
						// an in-memory copy for the running process.
						com.elrirel.utils.Constant.ACCESS_UID = uid; // 驴行当前用户的id
						com.elrirel.utils.Constant.PROFILE_IMAGE_URL = userImageName; // 驴行头像
						com.elrirel.utils.Constant.NICK_NAME = nick_name;
						com.elrirel.utils.Constant.GENDER = gender;
						com.elrirel.utils.Constant.AGE = age;
						com.elrirel.utils.Constant.LEVEL = level;

						// The token goes into its own preference file, app_info, separate from the
						// profile in userinfo.pref.
						JBYPreferenceWrapper wrapper2 = new JBYPreferenceWrapper(
								Start.this, "app_info");
						wrapper2.setPreferenceStringValue("app_access_token",
								access_token);
						com.elrirel.utils.Constant.ACCESS_TOKEN = access_token;
						if (progress != null) {
							progress.dismiss();
							progress = null;
						}

						Intent inten = new Intent(Start.this, Wizard.class);
						inten.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(inten);
						finish();
					} else {
						if (progress != null) {
							progress.dismiss();
							progress = null;
						}
						publishProgress(obj.getString("error_text"));
					}
				} catch (JSONException e) {
					// A missing or malformed field in the reply cancels the task, which leads to
					// onCancelled closing the dialog without a message.
					this.cancel(true);
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// Only the first published string is shown.
			showTooltipWindow(values[0]);
		}

	}

	/**
	 * Same flow as LoginAction, applied to registration: it sends the RegisterEntity and, on
	 * success, stores the returned fields, the token and the avatar, then opens Wizard.
	 */
	class RegisterAction extends AsyncTask<Void, String, Void> {
		RegisterEntity entity;

		public RegisterAction(RegisterEntity entity) {
			this.entity = entity;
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
			progress = ProgressDialog.show(Start.this, null, "正在注册，请稍候...");
			progress.setCancelable(true);
			progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					cancel(true);
					Toast.makeText(context, "已取消", Toast.LENGTH_SHORT).show();
				}
			});

		}

		@Override
		protected Void doInBackground(Void... params) {
			String jsonResult = JBYUtilsImpl.getInstance().userRegister(entity);
			if (TextUtils.isEmpty(jsonResult)) {
				if (progress != null) {
					progress.dismiss();
					progress = null;
				}
				publishProgress("服务器无响应，请稍后再试!");
			} else {
				try {
					JSONObject obj = new JSONObject(jsonResult);
					int error_code = obj.getInt("error_code");
					if (error_code == 0) {
						// Registration reads access_uid, not uid, and stores it only under
						// access_uid. The avatar saved is the local headBitMap, not a downloaded
						// image.
						int access_uid = obj.getInt("access_uid");
						String nick_name = obj.getString("nick_name");
						String gender = obj.getString("gender");
						String age = obj.getString("age");
						String level = obj.getString("level");
						String access_token = obj.getString("access_token");
						JBYPreferenceWrapper wrapper = new JBYPreferenceWrapper(
								Start.this, "userinfo.pref");

						wrapper.setPreferenceIntegerValue("access_uid",
								access_uid);// 设置用户驴行数据库中的id

						String userImageName = ImageHelper
								.convertBitmapToPath(headBitMap, "jbyhead"); // 驴行头像
						wrapper.setPreferenceStringValue("profile_image_url",
								userImageName);
						wrapper.setPreferenceStringValue("nick_name", nick_name);
						wrapper.setPreferenceStringValue("gender", gender);
						wrapper.setPreferenceStringValue("age", age); // 驴行当前用户的年龄
						wrapper.setPreferenceStringValue("level", level); // 驴行当前用户的等级

						com.elrirel.utils.Constant.ACCESS_UID = access_uid; // 驴行当前用户的id
						com.elrirel.utils.Constant.PROFILE_IMAGE_URL = userImageName; // 驴行头像
						com.elrirel.utils.Constant.NICK_NAME = nick_name;
						com.elrirel.utils.Constant.GENDER = gender;
						com.elrirel.utils.Constant.AGE = age;
						com.elrirel.utils.Constant.LEVEL = level;

						JBYPreferenceWrapper wrapper2 = new JBYPreferenceWrapper(
								Start.this, "app_info");
						wrapper2.setPreferenceStringValue("app_access_token",
								access_token);
						com.elrirel.utils.Constant.ACCESS_TOKEN = access_token;
						if (progress != null) {
							progress.dismiss();
							progress = null;
						}

						Intent inten = new Intent(Start.this, Wizard.class);
						inten.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(inten);
						finish();
					} else {
						if (progress != null) {
							progress.dismiss();
							progress = null;
						}
						publishProgress(obj.getString("error_text"));
					}
				} catch (JSONException e) {
					this.cancel(true);
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			showTooltipWindow(values[0]);
		}

	}
}
