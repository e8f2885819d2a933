/*
 * Binds MessageUsersEntity items into conversation rows showing an async-loaded profile photo,
 * nickname, the formatted time of the last message and the last message text. A ViewHolder stored
 * in the row's tag avoids repeated view lookups.
 */
package com.elrirel.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrirel.entity.MessageUsersEntity;
import com.elrirel.main.R;
import com.elrirel.utils.JBYUtilsImpl;

import java.util.List;

public class MessageUserAdapter extends ArrayAdapter<MessageUsersEntity> {
    private Context context;

    public MessageUserAdapter(Context context, List<MessageUsersEntity> list) {
        super(context, 0, list);
        this.context = context;
    }

    public class ViewHolder {
        private ImageView messageUserPhoto;
        private TextView messageUserTitle;
        private TextView messageUserTime;
        private TextView messageUserContent;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads the entity at this position from the list given to the ArrayAdapter constructor.
        MessageUsersEntity messageEntity = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.message_users, null);
            holder = new ViewHolder();
            holder.messageUserPhoto = (ImageView) convertView
                    .findViewById(R.id.message_user_photo);
            holder.messageUserTitle = (TextView) convertView
                    .findViewById(R.id.message_user_title);
            holder.messageUserTime = (TextView) convertView
                    .findViewById(R.id.message_user_time);
            holder.messageUserContent = (TextView) convertView
                    .findViewById(R.id.message_user_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String photo = messageEntity.getProfile_image_url();
        String title = messageEntity.getNick_name();
        String time = messageEntity.getLast_message_time();
        long time1 = messageEntity.getLast_message_time_l();
        String content = messageEntity.getLast_message();
        // Loads the photo asynchronously on each bind, so a recycled row is pointed at the current
        // user's URL.
        JBYUtilsImpl.getInstance().asyncLoadImage(photo, holder.messageUserPhoto, 2);
        holder.messageUserTitle.setText(title);
        // The numeric time is multiplied by 1000 before formatting, e.g. 1500000000 becomes
        // 1500000000000.
        holder.messageUserTime.setText(JBYUtilsImpl.getInstance()
                .getDisplayTime(time1 * 1000));
        holder.messageUserContent.setText(content);
        return convertView;
    }
}
