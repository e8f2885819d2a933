/*
 * Feeds PickUpUsersEntity items to a Gallery, one full-size, center-cropped ImageView per
 * candidate, with the profile image loaded through JBYUtilsImpl.
 */
package com.elrirel.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.elrirel.entity.PickUpUsersEntity;
import com.elrirel.main.R;
import com.elrirel.utils.JBYUtilsImpl;

import java.util.List;

/**
 * 捡人页的照片画廊, 每页一张候选人大图
 */
public class PickAdapter extends BaseAdapter {

	private Context context;
	private List<PickUpUsersEntity> list;

	public PickAdapter(Context context, List<PickUpUsersEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the user's uid rather than the position, so an id stays tied to a user if
		// the list order changes.
		return list.get(position).getuid();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as is; only a new ImageView gets its scale type and layout
		// params.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Gallery的子项必须用Gallery.LayoutParams
			imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
		}
		JBYUtilsImpl.getInstance().asyncLoadImagepick(list.get(position).getprofileimageurl(), imageView, 3, R.drawable.image_load_2x);
		return imageView;
	}
}
