/*
 * Renders replies to a trip, one row each with the sender's avatar, name, text and time. getView
 * inflates the trip_details layout once per row view, keeps its children in a ViewHolder tag, and
 * fills them from the TripReplayEntity at that position.
 */
package com.elrirel.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrirel.entity.TripReplayEntity;
import com.elrirel.main.R;
import com.elrirel.utils.JBYUtilsImpl;

import java.util.List;

public class CommentAdapter extends ArrayAdapter<TripReplayEntity> {

	private Context context;

	public CommentAdapter(Context context, List<TripReplayEntity> replayEntitys) {
		super(context, 0, replayEntitys);
		this.context = context;
	}

	public class ViewHolder {
		private ImageView replayPhoto;
		private TextView replayName;
		private TextView replayContent;
		private TextView replayTime;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TripReplayEntity replayEntity = getItem(position);
		final ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.trip_details, null);
			holder = new ViewHolder();
			holder.replayPhoto = (ImageView) convertView.findViewById(R.id.replay_photo);
			holder.replayName = (TextView) convertView.findViewById(R.id.replay_name);
			holder.replayContent = (TextView) convertView.findViewById(R.id.replay_content);
			holder.replayTime = (TextView) convertView.findViewById(R.id.replay_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		String replayPhoto = replayEntity.getFrom_user_profile_image_url();
		String replayName = replayEntity.getFrom_user_nickname();
		// Only used when this entry answers another comment.
		String ToUserName = replayEntity.getTo_user_nickname();
		String replayContent = replayEntity.getText();
		long replayTime1 = replayEntity.getRelease_time_l();

		JBYUtilsImpl.getInstance().asyncLoadImage(replayPhoto, holder.replayPhoto, 2);
		holder.replayName.setText(replayName);
		// A reply id of 0 marks a direct comment, shown as it is. Any other id adds a prefix
		// naming the target, e.g. "回复@user1: nice" for a reply to user1.
		if (replayEntity.getReply_comment_id() == 0) {
			holder.replayContent.setText(replayContent);
		} else {
			holder.replayContent.setText("回复@" + ToUserName + ": " + replayContent);
		}
		// The long release time is multiplied by 1000 before formatting, e.g. 1500 becomes
		// 1500000. Because the value is long, large times do not overflow as an int would.
		holder.replayTime.setText(JBYUtilsImpl.getInstance().getDisplayTime(replayTime1*1000));

		return convertView;
	}


}
