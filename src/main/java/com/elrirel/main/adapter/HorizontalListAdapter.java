/*
 * Shows album pictures in a strip, one image per row view, reusing views through a ViewHolder tag.
 * getView uses a Bitmap the AlbumEntity already holds when there is one, and only otherwise starts
 * an asynchronous load of the entity's picture URL.
 */
package com.elrirel.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.elrirel.entity.AlbumEntity;
import com.elrirel.main.R;
import com.elrirel.utils.JBYUtilsImpl;
import com.elrirel.utils.JLog;

import java.util.List;

public class HorizontalListAdapter extends ArrayAdapter<AlbumEntity> {

	private Context context;

	public HorizontalListAdapter(Context context, List<AlbumEntity> object) {
		super(context, 0, object);
		this.context = context;
	}

	public class ViewHolder {
		private ImageView imageView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumEntity curEntity = getItem(position);
		// Read before the view is set up. An in-memory bitmap lets the row skip a second load.
		Bitmap bitmap = curEntity.getBitmap();
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.album_list_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.albumImage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		if (bitmap != null) {
			holder.imageView.setImageBitmap(bitmap);
			JLog.d("getView", "bitmap != null!");
		} else {
			// When there is no bitmap, the picture URL is loaded. Both branches log which path was
			// taken, including the URL.
			JBYUtilsImpl.getInstance().asyncLoadImage(curEntity.getPicture_url(), holder.imageView, 1);
			JLog.d("getView", "bitmap == null, curEntity.getPicture_url() =!" + curEntity.getPicture_url());
		}

		return convertView;

	}

}
