/*
 * Fills each row of a follow list with one user's avatar, nickname, gender icon and a follow or
 * unfollow button. getView inflates a row once, keeps its child views in a ViewHolder stored as
 * the row's tag, and rebinds them when the row view is reused. Button taps go to
 * ButtonClickCallback with the row's uid, so the caller makes the follow change. Avatar and name
 * taps open UserActivity directly. cur_uid decides whether the button shows: it is hidden unless
 * cur_uid matches Constant.ACCESS_UID.
 */
package com.elrirel.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrirel.entity.AttentionUserEntity;
import com.elrirel.main.R;
import com.elrirel.main.UserActivity;
import com.elrirel.utils.Constant;
import com.elrirel.utils.JBYUtilsImpl;

import java.util.List;

public class AttentionListAdapter extends ArrayAdapter<AttentionUserEntity> {

	private Context context;

	/**
	 * Defaults to Constant.ACCESS_UID as a string, read when the adapter is created, so the action
	 * button stays visible; the four-argument constructor replaces it with another uid.
	 */
	private String cur_uid = String.valueOf(Constant.ACCESS_UID);
	private ButtonClickCallback callback;

	/**
	 * Each method receives the uid of the row whose button was pressed; the adapter itself never
	 * changes the entity's following flag.
	 */
	public interface ButtonClickCallback {
		void createAttentionPressed(int attentionUid);
		void cancelAttentionPressed(int attentionUid);
	}

	public class ViewHolder {
		private ImageView attentionUserPhoto, attentionGenderIcon, attentionActionIcon;
		private TextView attentionUserNickname;
		private LinearLayout attentionUserInfoLayout;

	}

	public AttentionListAdapter(Context context,
			List<AttentionUserEntity> objects, ButtonClickCallback callback) {
		super(context, 0, objects);
		this.context = context;
		this.callback = callback;
	}

	/**
	 * Any cur_uid other than the String form of Constant.ACCESS_UID hides the action button on
	 * every row this adapter binds.
	 */
	public AttentionListAdapter(Context context,
			List<AttentionUserEntity> objects, ButtonClickCallback callback,
			String cur_uid) {
		super(context, 0, objects);
		this.context = context;
		this.callback = callback;
		this.cur_uid = cur_uid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AttentionUserEntity entity = getItem(position);
		final ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.attention_list_item, null);
			holder = new ViewHolder();
			holder.attentionUserPhoto = (ImageView)convertView.findViewById(R.id.attention_user_photo);
			holder.attentionUserNickname = (TextView)convertView.findViewById(R.id.attention_user_nickname);
			holder.attentionGenderIcon = (ImageView)convertView.findViewById(R.id.attention_gender_icon);
			holder.attentionActionIcon = (ImageView)convertView.findViewById(R.id.attention_action_icon);
			holder.attentionUserInfoLayout = (LinearLayout)convertView.findViewById(R.id.attention_user_info_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		JBYUtilsImpl.getInstance().asyncLoadImage(entity.getProfile_image_url(), holder.attentionUserPhoto, 2);
		holder.attentionUserNickname.setText(entity.getNick_name());

		// A null gender hides the icon. "m" in either case shows the male icon, and any other
		// value, such as "f" or "", shows the female one.
		if (null == entity.getGender()) {
			holder.attentionGenderIcon.setVisibility(View.INVISIBLE);
		} else if (entity.getGender() != null && entity.getGender().equalsIgnoreCase("m")) {
			holder.attentionGenderIcon.setVisibility(View.VISIBLE);
			holder.attentionGenderIcon.setImageResource(R.drawable.male_show2x);
		} else {
			holder.attentionGenderIcon.setVisibility(View.VISIBLE);
			holder.attentionGenderIcon.setImageResource(R.drawable.female_show2x);
		}

		// following 0 shows the follow icon and 1 the unfollow icon. Each branch replaces the
		// click listener, so a reused row does not keep the previous user's action.
		int flag = entity.getFollowing();
		if (flag == 0) {
			//未关注
			Log.v("tbp1", "flag ==0");
			holder.attentionActionIcon.setImageResource(R.drawable.create_attention);
			holder.attentionActionIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.createAttentionPressed(entity.getUid());
				}
			});
		}
		if (flag == 1) {
			//已关注
			Log.v("tbp1", "flag == 1");
			holder.attentionActionIcon.setImageResource(R.drawable.cancel_attention);
			holder.attentionActionIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.cancelAttentionPressed(entity.getUid());
				}
			});
		}

		// Compared case-insensitively with Constant.ACCESS_UID as it is at bind time. For example,
		// cur_uid "15" while ACCESS_UID is 15 keeps the button.
		if (!cur_uid.equalsIgnoreCase(String.valueOf(Constant.ACCESS_UID))) {
			holder.attentionActionIcon.setVisibility(View.GONE);
		}

		// The uid is sent as a String extra under "uid", so 42 becomes "42". It is sent next to
		// "nick_name".
		holder.attentionUserPhoto.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, UserActivity.class);
				intent.putExtra("nick_name", entity.getNick_name());
				intent.putExtra("uid", String.valueOf(entity.getUid()));

				context.startActivity(intent);
			}
		});
		// Tapping the name area opens the same UserActivity with the same two extras as the
		// avatar.
		holder.attentionUserInfoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserActivity.class);
				intent.putExtra("nick_name", entity.getNick_name());
				intent.putExtra("uid", String.valueOf(entity.getUid()));

				context.startActivity(intent);
			}
		});

		return convertView;
	}

}
