/*
 * Lists saved drafts with a title, a save time and body text. Each DraftBoxListEntity carries
 * either trip info or reply info, and getView uses its type to choose which one to read before
 * filling the cached ViewHolder views.
 */
package com.elrirel.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elrirel.entity.DraftBoxListEntity;
import com.elrirel.main.R;

import java.util.List;

public class DraftBoxListAdapter extends ArrayAdapter<DraftBoxListEntity> {

	private Context context;

	public DraftBoxListAdapter(Context context,
			List<DraftBoxListEntity> tripInfoEntitys) {
		super(context, 0, tripInfoEntitys);
		this.context = context;
	}

	public class ViewHolder {
		private TextView draftBoxTitle;
		private TextView draftBoxTime;
		private TextView draftBoxText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DraftBoxListEntity entity = getItem(position);
		final ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.draftbox_list_item, null);
			holder = new ViewHolder();
			holder.draftBoxTitle = (TextView) convertView
					.findViewById(R.id.draft_box_title);
			holder.draftBoxTime = (TextView) convertView
					.findViewById(R.id.draft_box_time);
			holder.draftBoxText = (TextView) convertView
					.findViewById(R.id.draft_box_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// type 0 is a trip draft, anything else a reply draft
		if (entity.getType() == 0) {
			holder.draftBoxTitle.setText(entity.getTripInfo().getTitle());
			// The save time is shown as the stored string, with no formatting.
			holder.draftBoxTime.setText(entity.getTripInfo().getSave_time());
			holder.draftBoxText.setText(entity.getTripInfo().getText());
		} else {
			// Reply drafts have no title of their own, so the title becomes "回复  " plus the target
			// user's name, e.g. "回复  user1".
			holder.draftBoxTitle.setText("回复  " + entity.getReplyInfo().getTo_user_name());
			holder.draftBoxTime.setText(entity.getReplyInfo().getSave_time());
			holder.draftBoxText.setText(entity.getReplyInfo().getReply_text());
		}

		return convertView;
	}
}
