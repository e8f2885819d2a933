/*
 * Lists comment entries, each with the sender's avatar and name, a time, the comment text and a
 * separate reply text. getView inflates comment_users once per row view, keeps the five child
 * views in a ViewHolder tag, and rebinds them from the CommentUsersEntity at that position.
 */
package com.elrirel.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrirel.entity.CommentUsersEntity;
import com.elrirel.main.R;
import com.elrirel.utils.JBYUtilsImpl;

import java.util.List;

public class CommentUserAdapter extends ArrayAdapter<CommentUsersEntity> {

	private Context context;

	public CommentUserAdapter(Context context, List<CommentUsersEntity> object) {
		super(context, 0, object);
		this.context = context;
	}

	public class ViewHolder {
		private ImageView commentUserPhoto;
		private TextView commentUserTitle;
		private TextView commentUserTime;
		private TextView commentUserContent;
		private TextView commentUserText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentUsersEntity commentEntity = getItem(position);
		final ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.comment_users, null);
			holder = new ViewHolder();
			holder.commentUserPhoto = (ImageView)convertView.findViewById(R.id.comment_user_photo);
			holder.commentUserTitle = (TextView)convertView.findViewById(R.id.comment_user_title);
			holder.commentUserTime = (TextView)convertView.findViewById(R.id.comment_user_time);
			holder.commentUserContent = (TextView)convertView.findViewById(R.id.comment_user_content);
			holder.commentUserText = (TextView)convertView.findViewById(R.id.comment_user_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		String photo = commentEntity.getFrom_user_profile_image_url();
		String title = commentEntity.getFrom_user_nickname();
		long time1 = commentEntity.getRelease_time_l();
		String content = commentEntity.getText();
		// Shown in its own TextView, unaffected by the reply prefix applied to the comment text.
		String text = commentEntity.getReply_text();
		String toUserName = commentEntity.getTo_user_nickname();

		JBYUtilsImpl.getInstance().asyncLoadImage(photo, holder.commentUserPhoto, 2);
		holder.commentUserTitle.setText(title);
		// The time is scaled by 1000 in long arithmetic before formatting, e.g. 1500 becomes
		// 1500000.
		holder.commentUserTime.setText(JBYUtilsImpl.getInstance().getDisplayTime(time1*1000));
		// A reply id of 0 shows the text as it is. Any other id prefixes the target's nickname,
		// e.g. "回复@user1: ok".
		if (commentEntity.getReply_comment_id() == 0) {
			holder.commentUserContent.setText(content);
		} else {
			holder.commentUserContent.setText("回复@" + toUserName + ": " + content);
		}
		holder.commentUserText.setText(text);

		return convertView;
	}
}
