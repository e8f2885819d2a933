/*
 * Shows one user's album pictures in a Gallery, starting at a chosen position. onCreate reads the
 * owner uid and start index from the intent, resets the shared album cursor and runs
 * AsyncTaskAction. That task fetches one album page off the UI thread and parses it with Gson.
 * onPostExecute takes the first page's pictures, shows a hint when there are fewer than two, and
 * sends message 0 to ActionHandler, which builds the adapter and selects the index.
 */
package com.elrirel.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elrirel.entity.AlbumEntity;
import com.elrirel.entity.AlbumEntity_P;
import com.elrirel.main.adapter.ImagePreViewAdapter;
import com.elrirel.utils.Constant;
import com.elrirel.utils.JBYUtilsImpl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImagePreView extends BaseActivity {

	public Context context;

	public Gallery gallery;

	public ImagePreViewAdapter adapter;

	/**
	 * Pictures of the first album page; assigned in onPostExecute just before message 0 is sent,
	 * and read by ActionHandler.
	 */
	public List<AlbumEntity> imageList;

	public List<View> viewlist;

	private ProgressDialog progress;

	public View view;

	public ViewPager viewpager;

	private ActionHandler handler;

	private String imageUrl = "";

	private int index;

	private ImageView saveImage;

	private ImageView preImage;

	private String uid;

	/**
	 * The logged-in ACCESS_UID as a string, compared with uid to tell whether the viewer owns the
	 * album being shown.
	 */
	private String tempuid;

	/**
	 * Static, so it is shared by all instances of this activity; doInBackground clears albumPList
	 * only while it is 0 and then stores the server's next cursor in it.
	 */
	private static int albumNextCursor = 0;

	private List<AlbumEntity_P> albumPList = new ArrayList<AlbumEntity_P>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_pre_view);

		context = this;
		handler = new ActionHandler(this);

		imageUrl = getIntent().getStringExtra("image_url");
		index = getIntent().getIntExtra("index", 0);

		uid = getIntent().getStringExtra("uid");
		tempuid = Constant.ACCESS_UID + "";

		gallery = (Gallery) findViewById(R.id.image_pre_view_gallery);

		// Reset before the request is built because the static cursor may still hold the value
		// left by an earlier instance.
		albumNextCursor = 0;
		Map<String, String> albumMap = new HashMap<String, String>();
		albumMap.put("access_uid", Constant.ACCESS_UID + "");
		albumMap.put("uid", uid + "");
		albumMap.put("next_cursor", "" + albumNextCursor);
		AsyncTaskAction getalbum = new AsyncTaskAction(albumMap);
		getalbum.execute((Void) null);
	}

	@Override
	protected void setBaseValues() {
		THISFILE = ImagePreView.class.getName();
	}

	class AsyncTaskAction extends AsyncTask<Void, String, List<AlbumEntity_P>> {

		Map<String, String> albumMap;

		public AsyncTaskAction(Map<String, String> albumMap) {
			this.albumMap = albumMap;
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
			// A dialog left from an earlier run is reused; cancelling it cancels this task, and
			// AsyncTask then calls onCancelled instead of onPostExecute, so the gallery is not
			// filled.
			if (progress == null) {
				progress = ProgressDialog.show(ImagePreView.this, null, "精彩马上呈现...");
			}
			progress.setCancelable(true);
			progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					AsyncTaskAction.this.cancel(true);
					Toast.makeText(context, "已取消加载", Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		protected List<AlbumEntity_P> doInBackground(Void... arg0) {
			String albumJson = JBYUtilsImpl.getInstance().getAlbum(
					"http://www.triphost.example/05/user/album/get.json", albumMap);
			try {
				Gson gson = new Gson();
				AlbumEntity_P albumEntity_P = gson.fromJson(albumJson,
						AlbumEntity_P.class);
				// Only error_code 0 stores a page; any other code leaves albumPList empty on the
				// first load, and onPostExecute then does nothing.
				if (albumEntity_P.getError_code() == 0) {
					// Example: on the request from onCreate the cursor is 0, so earlier pages are
					// cleared before the new one is added; with a cursor of 20 the page would be
					// appended.
					if (albumPList != null && albumPList.size() > 0
							&& albumNextCursor == 0) {
						albumPList.clear();
					}
					albumNextCursor = albumEntity_P.getNext_cursor();
					albumPList.add(albumEntity_P);
				}
			} catch (Exception e) {
				// Toasts must be shown on the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT)
								.show();
					}
				});
				// Cancelling here makes AsyncTask call onCancelled instead of onPostExecute, and
				// onCancelled dismisses the dialog.
				cancel(true);
			}
			return albumPList;
		}

		@Override
		protected void onPostExecute(List<AlbumEntity_P> result) {
			super.onPostExecute(result);
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}
			if (result.size() > 0) {
				imageList = result.get(0).getPictures();
				if (imageList != null) {
					// Both checks give the fewer-than-two-pictures hint, worded for the owner when
					// uid matches tempuid and for a visitor otherwise.
					if (uid.equals(tempuid)) {
						if (imageList.size() < 2) {
							Toast.makeText(context, "增加照片，可以增强人缘",
									Toast.LENGTH_SHORT).show();
						}
					}

					if (!uid.equals(tempuid)) {
						if (imageList.size() < 2) {
							Toast.makeText(context, "主人还没来得及增加相册，发私信通知一下吧",
									Toast.LENGTH_SHORT).show();
						}
					}

					handler.sendEmptyMessage(0);
				}
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Holds the activity through a WeakReference so a queued message does not keep it reachable
	 * after it is finished.
	 */
	private static class ActionHandler extends Handler {

		WeakReference<ImagePreView> mActivity;

		ActionHandler(ImagePreView activity) {
			mActivity = new WeakReference<ImagePreView>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final ImagePreView activity = mActivity.get();
			// Only message 0 is acted on: it wraps imageList in a new adapter and moves the
			// gallery to index.
			switch (msg.what) {
			case 0:
				activity.adapter = new ImagePreViewAdapter(activity.context,
						activity.imageList);
				activity.gallery.setAdapter(activity.adapter);
				activity.gallery.setSelection(activity.index);
				break;
			default:
				break;
			}
		}
	}

}
