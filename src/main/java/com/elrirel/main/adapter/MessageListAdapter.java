/*
 * Lays out a chat thread. Messages of type 1 sit on the right with the local profile image,
 * decoded from Constant.PROFILE_IMAGE_URL. All other messages sit on the left with an avatar
 * loaded from photoUrl. A row shows its time label and avatar when it is first, when its type
 * differs from the previous row, or when more than SECONDS_BETWEEN_MESSAGES have passed since the
 * previous row. Otherwise the avatar is hidden but keeps its space, and the time label collapses.
 * Every row sets the text of only the side it shows.
 */
package com.elrirel.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrirel.entity.MessageListEntity;
import com.elrirel.main.R;
import com.elrirel.utils.Constant;
import com.elrirel.utils.ImageHelper;
import com.elrirel.utils.JBYUtilsImpl;

import java.util.List;

public class MessageListAdapter extends ArrayAdapter<MessageListEntity> {
    /**
     * The gap must be strictly greater than 900 seconds (15 minutes); a gap of exactly 900 counts
     * as the same group.
     */
    private static final int SECONDS_BETWEEN_MESSAGES = 900;
    /**
     * Avatar URL used for every non-type-1 (left side) message.
     */
    private String photoUrl;
    private Context context;

    public MessageListAdapter(Context context, List<MessageListEntity> list, String photoUrl) {
        super(context, 0, list);
        this.context = context;
        this.photoUrl = photoUrl;
    }

    public class ViewHolder {
        private RelativeLayout message_list_right_rl;
        private ImageView messageListImage_r;
        private TextView messageListTime;
        private TextView messageListContent_r;
        private RelativeLayout message_list_left_rl;
        private ImageView messageListImage_l;
        private TextView messageListContent_l;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageListEntity entity = getItem(position);
        MessageListEntity pre_entity = null;

        // pre_entity stays null only at position 0, the one case the branch below handles without
        // it.
        if (getCount() > 1 && position > 0)
            pre_entity = getItem(position - 1);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.message_list_item,
                    null);
            holder = new ViewHolder();
            holder.message_list_right_rl = (RelativeLayout) convertView
                    .findViewById(R.id.message_list_right_rl);
            holder.messageListImage_r = (ImageView) convertView
                    .findViewById(R.id.message_list_image_r);
            holder.messageListTime = (TextView) convertView
                    .findViewById(R.id.message_list_time);
            holder.messageListContent_r = (TextView) convertView
                    .findViewById(R.id.message_list_content_r);
            holder.message_list_left_rl = (RelativeLayout) convertView
                    .findViewById(R.id.message_list_left_rl);
            holder.messageListImage_l = (ImageView) convertView
                    .findViewById(R.id.message_list_image_l);
            holder.messageListContent_l = (TextView) convertView
                    .findViewById(R.id.message_list_content_l);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // One layout carries both sides; type 1 shows the right block and any other type shows the
        // left.
        if (entity.getType() == 1) {
            holder.message_list_right_rl.setVisibility(View.VISIBLE);
            holder.message_list_left_rl.setVisibility(View.GONE);
        } else {
            holder.message_list_right_rl.setVisibility(View.GONE);
            holder.message_list_left_rl.setVisibility(View.VISIBLE);
        }

        if (position == 0) {
            // The first row always shows its time and avatar.
            holder.messageListTime.setVisibility(View.VISIBLE);
            holder.messageListTime.setText(JBYUtilsImpl.getInstance()
                    .getDisplayTime(entity.getCreate_time_l() * 1000));
            if (entity.getType() == 1) {
                holder.messageListImage_r.setVisibility(View.VISIBLE);
                Bitmap headBitmap = null;
                // Decodes the local file only when the path is non-empty. A null result, whether
                // from an empty path or a failed decode, falls back to the rounded
                // default_user_icon.
                if (Constant.PROFILE_IMAGE_URL != null && !Constant.PROFILE_IMAGE_URL.equalsIgnoreCase(""))
                    headBitmap = BitmapFactory.decodeFile(Constant.PROFILE_IMAGE_URL);
                if (headBitmap == null)
                    holder.messageListImage_r.setImageBitmap(ImageHelper.getRoundedCornerBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_user_icon)));
                else
                    holder.messageListImage_r.setImageBitmap(ImageHelper.getRoundedCornerBitmap(headBitmap));
            } else {
                holder.messageListImage_l.setVisibility(View.VISIBLE);
                // This first-row load passes 2 as a third argument, while the grouped case further
                // down uses the two-argument form.
                JBYUtilsImpl.getInstance().asyncLoadImage(photoUrl,
                        holder.messageListImage_l, 2);

            }
        } else {
            // Creation times are compared in the entity's own units and multiplied by 1000 only
            // for display.
            long curSeconds = entity.getCreate_time_l();
            if (curSeconds == 1369115703)
                curSeconds = 1369115703;
            // && binds tighter than ||, so this reads as (types differ) or (gap > 900). pre_entity
            // is non-null here because position > 0. For example, a previous time of 1000 and a
            // current time of 1950 give a gap of 950, so the time is shown. A current time of 1800
            // gives 800, so it is hidden unless the type changed.
            if (pre_entity != null && pre_entity.getType() != entity.getType()
                    || (curSeconds - pre_entity.getCreate_time_l() > SECONDS_BETWEEN_MESSAGES)) {
                if (entity.getType() == 1) {
                    holder.messageListImage_r.setVisibility(View.VISIBLE);
                    Bitmap headBitmap = null;
                    if (Constant.PROFILE_IMAGE_URL != null && !Constant.PROFILE_IMAGE_URL.equalsIgnoreCase(""))
                        headBitmap = BitmapFactory.decodeFile(Constant.PROFILE_IMAGE_URL);
                    if (headBitmap == null)
                        holder.messageListImage_r.setImageBitmap(ImageHelper.getRoundedCornerBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_user_icon)));
                    else
                        holder.messageListImage_r.setImageBitmap(ImageHelper.getRoundedCornerBitmap(headBitmap));
                } else {
                    holder.messageListImage_l.setVisibility(View.VISIBLE);
                    JBYUtilsImpl.getInstance().asyncLoadImage(photoUrl,
                            holder.messageListImage_l);
                }
                holder.messageListTime.setVisibility(View.VISIBLE);
                holder.messageListTime.setText(JBYUtilsImpl.getInstance()
                        .getDisplayTime(curSeconds * 1000));
            } else {
                if (entity.getType() == 1) {
                    // INVISIBLE keeps the avatar's width, so grouped bubbles stay aligned under
                    // the first one.
                    holder.messageListImage_r.setVisibility(View.INVISIBLE);
                } else {
                    holder.messageListImage_l.setVisibility(View.INVISIBLE);
                }
                // GONE removes the time label's height so grouped messages sit close together.
                holder.messageListTime.setVisibility(View.GONE);
            }
        }
        // Content goes only into the visible side's text view. The hidden side's view keeps
        // whatever text it had before.
        if (entity.getType() == 1) {
            holder.messageListContent_r.setText(entity.getContent());
        } else {
            holder.messageListContent_l.setText(entity.getContent());
        }
        return convertView;
    }
}
