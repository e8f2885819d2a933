/*
 * Binds TripReplayEntity replies into rows inflated from trip_details. Each row shows the sender's
 * async-loaded photo, nickname, reply text and formatted release time. Views are reused through a
 * ViewHolder kept in each row's tag.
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

public class NoticeAdapter extends ArrayAdapter<TripReplayEntity> {
    private Context context;

    public NoticeAdapter(Context context, List<TripReplayEntity> list) {
        super(context, 0, list);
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
        // Reads the reply at this position from the list given to the ArrayAdapter constructor.
        TripReplayEntity replayEntity = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.trip_details, null);
            holder = new ViewHolder();
            holder.replayPhoto = (ImageView) convertView
                    .findViewById(R.id.replay_photo);
            holder.replayName = (TextView) convertView
                    .findViewById(R.id.replay_name);
            holder.replayContent = (TextView) convertView
                    .findViewById(R.id.replay_content);
            holder.replayTime = (TextView) convertView
                    .findViewById(R.id.replay_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String replayPhoto = replayEntity.getFrom_user_profile_image_url();
        String replayName = replayEntity.getFrom_user_nickname();
        String replayContent = replayEntity.getText();
        String replayTime = replayEntity.getRelease_time();
        long replayTime1 = replayEntity.getRelease_time_l();
        // The photo loads asynchronously into the holder's view each bind, replacing any image
        // left from the view's previous row.
        JBYUtilsImpl.getInstance().asyncLoadImage(replayPhoto, holder.replayPhoto, 2);
        holder.replayName.setText(replayName);
        holder.replayContent.setText(replayContent);
        // Only the numeric release time drives the display. It is multiplied by 1000 first, so
        // 1500000000 becomes 1500000000000.
        holder.replayTime.setText(JBYUtilsImpl.getInstance().getDisplayTime(replayTime1 * 1000));
        return convertView;
    }

}
