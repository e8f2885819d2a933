/*
 * Shows a list of place categories, each with a logo, a name and a count. The constructor sets up
 * one AbImageDownloader that all rows share. getView keeps child views in a Viewholder tag and
 * rebinds them. A tap on a row's enter layout hands the matching ClassifyInfoEntity to
 * ItemClickCallBack.
 */
package com.elrirel.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.bitmap.AbImageDownloader;
import com.elrirel.entity.ClassifyInfoEntity;
import com.elrirel.main.R;

import java.util.List;

public class ClassifyInfoAdapter extends BaseAdapter {

	private Context context;
	private List<ClassifyInfoEntity> list;
	private AbImageDownloader mAbImageDownloader;
	private ItemClickCallBack callback;

	public ClassifyInfoAdapter(Context context,
			List<ClassifyInfoEntity> list, ItemClickCallBack callback) {
		this.context = context;
		this.list = list;
		this.callback = callback;
		// Configured once here, so every row's logo load uses the same 200 by 200 size and the
		// same loading placeholder.
		mAbImageDownloader = new AbImageDownloader(context);
		mAbImageDownloader.setWidth(200);
		mAbImageDownloader.setHeight(200);
		mAbImageDownloader.setLoadingImage(R.drawable.image_loading);
		mAbImageDownloader.setType(1);
	}

	public interface ItemClickCallBack {
		void onPressed(ClassifyInfoEntity classifyInfo);
	}

	public class Viewholder {
		private RelativeLayout enter;
		private ImageView image;
		private TextView name;
		private TextView people;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Viewholder holder = null;
		ClassifyInfoEntity entity = list.get(position);
		if (convertView == null) {
			holder = new Viewholder();
			convertView = View.inflate(context, R.layout.classify_list_item,
					null);
			holder.enter = (RelativeLayout) convertView
					.findViewById(R.id.enter_classify_info);
			holder.image = (ImageView) convertView
					.findViewById(R.id.classify_info_image);
			holder.name = (TextView) convertView
					.findViewById(R.id.classify_place_name);
			holder.people = (TextView) convertView
					.findViewById(R.id.classify_place_people);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}

		// A new listener carrying this row's position is attached on every bind, so a recycled
		// view reports the item it currently shows, not the one it first showed.
		holder.enter.setOnClickListener(new ListItemClickListener(position));

		if (entity != null) {
			String name = entity.getname();
			String logo_url = entity.getlogourl();
			int bb_count = entity.getbbcount();

			holder.name.setText(name);
			// Appending "" turns the int count into text, because setText with a bare int would
			// treat it as a string resource id.
			holder.people.setText(bb_count + "");
			// An empty or missing logo URL skips the load and clears the previous image.
			if (logo_url != null && !"".equals(logo_url)) {
				mAbImageDownloader.display(holder.image, logo_url);
			} else {
				holder.image.setImageDrawable(null);
			}

		}
		return convertView;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the entity; the entity reaches callers only through the
		// callback.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private class ListItemClickListener implements View.OnClickListener {
		private int position;
		public ListItemClickListener(int pos) {
			this.position = pos;
		}

		@Override
		public void onClick(View v) {
			int viewId = v.getId();

			// Only the enter layout gets this listener, so only its id matches. list.get(position)
			// reads the list at tap time.
			switch (viewId) {
			case R.id.enter_classify_info:
				callback.onPressed(list.get(position));
				break;

			}

		}
	}
}
