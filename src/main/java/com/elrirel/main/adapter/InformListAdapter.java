/*
 * Binds InformListEntity items from ArrayAdapter's backing list into rows showing an async-loaded
 * profile photo, nickname, formatted creation time and content text. Views are reused through a
 * ViewHolder kept in each row's tag.
 */
package com.elrirel.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrirel.entity.InformListEntity;
import com.elrirel.main.R;
import com.elrirel.utils.JBYUtilsImpl;

import java.util.List;

public class InformListAdapter extends ArrayAdapter<InformListEntity> {
    private Context context;

    public InformListAdapter(Context context, List<InformListEntity> list) {
        super(context, 0, list);
        this.context = context;
    }

    public class ViewHolder {
        private ImageView informListImage;
        private TextView informListNickName;
        private TextView informListTime;
        private TextView informListContent;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter's getItem reads straight from the list passed to the constructor.
        InformListEntity entity = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.inform_list_item, null);
            holder = new ViewHolder();
            holder.informListImage = (ImageView) convertView
                    .findViewById(R.id.inform_user_photo);
            holder.informListNickName = (TextView) convertView
                    .findViewById(R.id.inform_user_nick_name);
            holder.informListTime = (TextView) convertView
                    .findViewById(R.id.inform_user_time);
            holder.informListContent = (TextView) convertView
                    .findViewById(R.id.inform_user_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String photo = entity.getProfile_image_url();
        String title = entity.getNick_name();
        String gender = entity.getRender();
        long time1 = entity.getCreate_time_l();
        String content = entity.getContent();
        // The image loads asynchronously into the holder's ImageView, so a recycled row gets the
        // new URL on each bind.
        JBYUtilsImpl.getInstance().asyncLoadImage(photo, holder.informListImage, 2);
        holder.informListNickName.setText(title);
        // The stored time is multiplied by 1000 before getDisplayTime, so 1500000000 becomes
        // 1500000000000, treating the entity value as seconds.
        holder.informListTime.setText(JBYUtilsImpl.getInstance()
                .getDisplayTime(time1 * 1000));
        holder.informListContent.setText(content);
        getgender = gender;
        return convertView;
    }

    /**
     * Overwritten on every getView call, so it holds the gender of whichever row was bound most
     * recently, not of any fixed position.
     */
    public String getgender;
}
