/*
 * Deletes the files in two image cache folders on a background thread, with a progress dialog
 * shown before the work and a toast after it.
 */
package com.elrirel.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.elrirel.main.R;

import java.io.File;

/**
 * 清空图片缓存: JBYUtilsImpl.getHttpBitmap的缓存目录(<cache>/imagecache/)和
 * 外部存储的/ElriRel//imagecache/(拍照/上传的临时图片)。头像/ElriRel/jbyhead.jpg不在其中。
 */
public class ClearCacheTask extends AsyncTask<Void, Void, Void> {

	private Context context;
	private ProgressDialog progress;

	public ClearCacheTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		progress = ProgressDialog.show(context, null, context.getString(R.string.clear_cache));
	}

	@Override
	protected Void doInBackground(Void... params) {
		deleteFiles(new File(context.getCacheDir() + "/imagecache/"));
		deleteFiles(new File(Environment.getExternalStorageDirectory() + "/ElriRel//imagecache/"));
		return null;
	}

	/**
	 * listFiles returns null when the folder is missing or is not a folder, so an absent cache is
	 * skipped. Subfolders are emptied first because File.delete removes only empty directories.
	 * The two top folders themselves are kept, and each delete result is ignored.
	 */
	private void deleteFiles(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteFiles(f);
			}
			f.delete();
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		// onPreExecute and onPostExecute run on the UI thread, so the dialog is created and
		// dismissed there.
		progress.dismiss();
		Toast.makeText(context, R.string.clear_cache_success, Toast.LENGTH_SHORT).show();
	}
}
