/*
 * Binds AttentionUserEntity items into rows of the attention_list_item layout, showing an
 * async-loaded profile photo and nickname. The row's action icon is hidden on every bind, so rows
 * show only the user. A ViewHolder in each row's tag lets recycled rows skip findViewById.
 */
package com.elrirel.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrirel.entity.AttentionUserEntity;
import com.elrirel.main.R;
import com.elrirel.utils.JBYUtilsImpl;

import java.util.List;

public class SelectUserListAdapter extends ArrayAdapter<AttentionUserEntity> {
    private Context context;

    public SelectUserListAdapter(Context context, List<AttentionUserEntity> list) {
        super(context, 0, list);
        this.context = context;
    }

    public class ViewHolder {
        private ImageView attentionUserPhoto;
        private TextView attentionUserNickname;
        private ImageView attentionActionIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads the user at this position from the list given to the ArrayAdapter constructor.
        AttentionUserEntity entity = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.attention_list_item,
                    null);
            holder = new ViewHolder();
            holder.attentionUserPhoto = (ImageView) convertView
                    .findViewById(R.id.attention_user_photo);
            holder.attentionUserNickname = (TextView) convertView
                    .findViewById(R.id.attention_user_nickname);
            holder.attentionActionIcon = (ImageView) convertView
                    .findViewById(R.id.attention_action_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JBYUtilsImpl.getInstance().asyncLoadImage(entity.getProfile_image_url(), holder.attentionUserPhoto, 2);
        holder.attentionUserNickname.setText(entity.getNick_name());
        // Hidden on every bind, not just when the view is inflated, so no recycled row ever shows
        // the icon. GONE also frees its space.
        holder.attentionActionIcon.setVisibility(View.GONE);
        return convertView;
    }

}
