/*
 * Shows favourited trips. Each row has a title, time, read and comment counts, a place, an image
 * marker, and the author's name and avatar. getView inflates elrirel_list_item once per row view,
 * keeps its children in a ViewHolder tag, and rebinds them from the FavoriteEntity at that
 * position. The content area and the author area each get a listener that reports the row's entity
 * through ListItemClickCallBack, so the caller decides what each tap opens.
 */
package com.elrirel.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrirel.entity.FavoriteEntity;
import com.elrirel.entity.TripUserEntity;
import com.elrirel.main.R;
import com.elrirel.utils.JBYUtilsImpl;

import java.util.List;

public class FavoriteBoxListAdapter extends ArrayAdapter<FavoriteEntity> {

	private Context context;
	/**
	 * The same list handed to super. The click listener reads it by position at tap time.
	 */
	private List<FavoriteEntity> list;
	private ListItemClickCallBack callback;

	public FavoriteBoxListAdapter(Context context,
			List<FavoriteEntity> entitys, ListItemClickCallBack callback) {
		super(context, 0, entitys);
		this.list = entitys;
		this.context = context;
		this.callback = callback;

	}

	/**
	 * The content area and the author area of a row report to separate methods, each with the full
	 * FavoriteEntity.
	 */
	public interface ListItemClickCallBack {
		void onContentAreaPressed(FavoriteEntity favoriteEntity);
		void onUserAreaPressed(FavoriteEntity favoriteEntity);
	}

	public class ViewHolder {
		private RelativeLayout tripContentLayout, tripUserLayout;
		private TextView tripInfoTitle, tripInfoTime, tripInfoContent, tripInfoArea, tripInfoReplay, preview, tripInfoName;
		private ImageView tripInfoPhoto, tripInfoImg;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FavoriteEntity entity = getItem(position);
		final ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.elrirel_list_item,
					null);
			holder = new ViewHolder();
			holder.tripContentLayout = (RelativeLayout) convertView.findViewById(R.id.tripContentLayout_n);
			holder.tripUserLayout = (RelativeLayout) convertView.findViewById(R.id.tripUserLayout_n);
			holder.tripInfoTitle = (TextView) convertView.findViewById(R.id.trip_info_title_n);
			holder.tripInfoTime =  (TextView) convertView.findViewById(R.id.trip_info_time_n);
			holder.tripInfoImg = (ImageView) convertView.findViewById(R.id.trip_info_is_image_n);
			holder.tripInfoContent = (TextView) convertView.findViewById(R.id.trip_info_content_n);
			holder.tripInfoArea = (TextView) convertView.findViewById(R.id.trip_info_area_n);
			holder.tripInfoPhoto = (ImageView) convertView.findViewById(R.id.trip_info_photo_n);
			holder.tripInfoName = (TextView) convertView.findViewById(R.id.trip_info_name_n);
			holder.preview = (TextView) convertView.findViewById(R.id.trip_info_read_count_n);
			holder.tripInfoReplay = (TextView) convertView.findViewById(R.id.trip_info_replay_n);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both areas share one listener class, and onClick tells them apart by view id. New
		// listeners are made on each bind, so a reused row reports its current position.
		holder.tripContentLayout.setOnClickListener(new ListItemClickListener(position));
		holder.tripUserLayout.setOnClickListener(new ListItemClickListener(position));

		if (entity != null) {
			String title = entity.getTitle();
			String text = entity.getText();
			String imageUrl = entity.getImage_url();
			long time1 = entity.getRelease_time_l();
			String placeName = entity.getPlace_name();
			int prenum = entity.getreadcount();
			int commentCount = entity.getComment_count();
			TripUserEntity user = entity.getUser();

			holder.tripInfoTitle.setText(title);
			// Appending "" makes text from the int, because setText with a bare int would treat it
			// as a resource id.
			holder.preview.setText(prenum + "");
			// The release time is multiplied by 1000 as a long before formatting, e.g. 1500
			// becomes 1500000.
			holder.tripInfoTime.setText(JBYUtilsImpl.getInstance().getDisplayTime(time1*1000));

			// This is only a marker that the trip has an image. It is shown when the URL is
			// non-empty, and the image itself is not loaded here.
			if (imageUrl != null && !"".equals(imageUrl)) {
				holder.tripInfoImg.setVisibility(View.VISIBLE);
			} else {
				holder.tripInfoImg.setVisibility(View.GONE);
			}
			holder.tripInfoContent.setText(text);
			holder.tripInfoArea.setText(placeName);
			holder.tripInfoReplay.setText(commentCount + "");
			holder.tripInfoName.setText(user.getNick_name());

			String photoUrl = entity.getUser().getProfile_image_url();
			// Only a null URL falls back to the default icon. An empty string is still passed to
			// the loader.
			if (photoUrl != null) {
				JBYUtilsImpl.getInstance().asyncLoadImage(photoUrl,
						holder.tripInfoPhoto, 2);
			} else {
				holder.tripInfoPhoto.setImageResource(R.drawable.default_user_icon);
			}
		}

		return convertView;
	}

	private class ListItemClickListener implements View.OnClickListener {
		private int position;

		public ListItemClickListener(int pos) {
			this.position = pos;
		}

		@Override
		public void onClick(View v) {
			int viewId = v.getId();

			// Ids other than the two area layouts fall through to default and are ignored.
			switch (viewId) {
			case R.id.tripUserLayout_n:
				callback.onUserAreaPressed(list.get(position));
				break;
			case R.id.tripContentLayout_n:
				callback.onContentAreaPressed(list.get(position));
				break;

			default:
				break;
			}
		}
	}
}
