/*
 * Shows blocked users as rows with avatar, nickname and an unblock button, reusing row views
 * through a ViewHolder kept in the view tag. Pressing the button opens a confirmation dialog. Only
 * confirming passes the row's uid, as a string, to the blackdeleteaction callback supplied by the
 * owner. The adapter does not change its list when a delete is confirmed.
 */
package com.elrirel.main.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrirel.entity.BlackListEntity;
import com.elrirel.main.R;
import com.elrirel.utils.JBYUtilsImpl;

import java.util.List;

/**
 * 黑名单列表: 头像, 昵称, 解除按钮(确认后把uid交给回调)
 */
public class BlackListAdapter extends BaseAdapter {

	private Context context;
	private List<BlackListEntity> users;
	private blackdeleteaction deleteac;

	public BlackListAdapter(Context context, List<BlackListEntity> users, blackdeleteaction deleteac) {
		this.context = context;
		this.users = users;
		this.deleteac = deleteac;
	}

	public class ViewHolder {
		private ImageView header;
		private TextView nickname;
		private Button delete;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its child views looked up once; a recycled row gets its holder
		// back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.blacklist_item, null);
			holder.header = (ImageView) convertView.findViewById(R.id.blacklist_item_header);
			holder.nickname = (TextView) convertView.findViewById(R.id.blacklist_item_nick_name);
			holder.delete = (Button) convertView.findViewById(R.id.blacklist_item_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BlackListEntity user = users.get(position);
		JBYUtilsImpl.getInstance().asyncLoadImage(user.getProfile_image_url(), holder.header, 2);
		holder.nickname.setText(user.getNick_name());

		// uid放在按钮的tag里, 行复用时点击读到的是当前行
		holder.delete.setTag(user.getUid() + "");
		// A new listener is attached on every bind; it reads the uid from the button tag at click
		// time instead of capturing the position.
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Appending "" turns the tag into a String; a missing tag would become "null".
				final String uid = v.getTag() + "";
				AlertDialog.Builder dialog = new AlertDialog.Builder(context);
				dialog.setTitle("确定解除黑名单吗？");
				dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Cancel only closes the dialog, so the uid reaches the callback only
						// through the positive button.
						deleteac.delete(uid);
					}
				});
				dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
				dialog.show();
			}
		});

		return convertView;
	}

	public interface blackdeleteaction {
		public void delete(String id);
	}
}
