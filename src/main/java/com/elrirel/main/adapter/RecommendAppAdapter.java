/*
 * Binds RecommendAppEntity items into rows showing an async-loaded app image, the app name and its
 * profile text. A ViewHolder in each row's tag lets recycled rows skip findViewById.
 */
package com.elrirel.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrirel.entity.RecommendAppEntity;
import com.elrirel.main.R;
import com.elrirel.utils.JBYUtilsImpl;

import java.util.List;

public class RecommendAppAdapter extends ArrayAdapter<RecommendAppEntity> {
    private Context context;

    public RecommendAppAdapter(Context context, List<RecommendAppEntity> list) {
        super(context, 0, list);
        this.context = context;
    }

    public class ViewHolder {
        private ImageView recommendImage;
        private TextView recommendTitle;
        private TextView recommendContent;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads the entity at this position from the list given to the ArrayAdapter constructor.
        RecommendAppEntity entity = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.recommend_list_item, null);
            holder = new ViewHolder();
            holder.recommendImage = (ImageView) convertView
                    .findViewById(R.id.recommend_image);
            holder.recommendTitle = (TextView) convertView
                    .findViewById(R.id.recommend_title);
            holder.recommendContent = (TextView) convertView
                    .findViewById(R.id.recommend_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The image is requested again on every bind, so a recycled row is pointed at this app's
        // URL.
        JBYUtilsImpl.getInstance().asyncLoadImage(entity.getApp_image_url(), holder.recommendImage, 2);
        holder.recommendTitle.setText(entity.getApp_name());
        holder.recommendContent.setText(entity.getApp_profile());
        return convertView;
    }
}
