/*
 * Shows one image full-screen: the URL comes from the launching intent's "image_url" extra, and
 * the image is loaded asynchronously into the layout's ImageView, with a loading drawable passed
 * for use while it arrives.
 */
package com.elrirel.main;

import android.os.Bundle;
import android.view.Menu;
import android.widget.ImageView;

import com.elrirel.utils.JBYUtilsImpl;

public class TripDetailsImage extends BaseActivity{

	private ImageView img;
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trip_details_image);
		
		url = this.getIntent().getStringExtra("image_url");
		
		img = (ImageView)findViewById(R.id.trip_details_image_img);
		
		JBYUtilsImpl.getInstance().asyncLoadImage(url, img, 
				0, R.drawable.image_load_2x);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.trip_details_image, menu);
		return true;
	}

	@Override
	protected void setBaseValues() {
		// THISFILE takes the fully qualified class name, so renaming or moving the class changes
		// this value.
		THISFILE = TripDetailsImage.class.getName();
		
	}

}
