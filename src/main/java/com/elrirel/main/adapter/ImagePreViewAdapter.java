/*
 * Supplies image views for a Gallery preview of AlbumEntity pictures. Each getView call builds a
 * new ImageView and starts an asynchronous load of the picture URL, showing a loading placeholder
 * until it arrives.
 */
package com.elrirel.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.elrirel.entity.AlbumEntity;
import com.elrirel.main.R;
import com.elrirel.utils.JBYUtilsImpl;

import java.util.List;

public class ImagePreViewAdapter extends BaseAdapter {

	private int mGalleryItemBackground;
	private Context myContext;
	private List<AlbumEntity> imageList;

	public ImagePreViewAdapter(Context c, List<AlbumEntity> e) {

		myContext = c;
		imageList = e;
	}

	public int getCount() {

		return imageList.size();
	}

	public Object getItem(int position) {

		return position;
	}

	public long getItemId(int position) {

		return position;
	}

	/**
	 * The scale halves with each step away from the centre: offset 0 gives 1.0, ±1 gives 0.5 and
	 * ±2 gives 0.25.
	 */
	public float getScale(boolean focused, int offset) {

		return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// A new view is created on every call instead of reusing convertView. FIT_XY stretches the
		// picture to fill the wrap-content Gallery bounds.
		ImageView imageView = new ImageView(myContext);
		JBYUtilsImpl.getInstance().asyncLoadImage(imageList.get(position).getPicture_url(), imageView, 3, R.drawable.image_load_2x);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));

		return imageView;
	}

}
