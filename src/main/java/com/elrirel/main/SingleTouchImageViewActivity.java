/*
 * Shows one image in a TouchImageView, fetched by AbImageDownloader from the URL in the
 * "image_url" Intent extra, with a progress bar shown while it loads.
 */
package com.elrirel.main;

import android.app.Activity;
import android.os.Bundle;

import com.ab.bitmap.AbImageDownloader;
import com.elrirel.widget.TouchImageView;

public class SingleTouchImageViewActivity extends Activity {

	private TouchImageView imgTouch;
	private AbImageDownloader mAbImageDownloader = null;
	private String imageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_touchimageview);
		// The downloader's size and type are set before display is called, so the load starts with
		// these settings.
		mAbImageDownloader = new AbImageDownloader(this);
		mAbImageDownloader.setWidth(200);
		mAbImageDownloader.setHeight(200);
		mAbImageDownloader.setType(1);
		imageUrl = getIntent().getStringExtra("image_url");
		imgTouch = (TouchImageView) findViewById(R.id.imgTouch);
		//set the progress bar when loading the picture with loadingView()
		mAbImageDownloader.setLoadingView(findViewById(R.id.touchProgressBar));
		mAbImageDownloader.display(imgTouch, imageUrl);
	}
}
