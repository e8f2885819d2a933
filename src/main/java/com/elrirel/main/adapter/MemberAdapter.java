/*
 * Shows each TripMemberEntity_P as a row that holds a GridView of its users. Each user cell is
 * built by the inner ImageAdapter with an avatar and nickname. The grid's height is set to the
 * number of five-wide rows times a fixed dimension, so every user is laid out inside the outer
 * row. Tapping a user opens UserActivity with that user's nick_name and uid. When
 * Constant.ACCESS_UID is 0, the login dialog is shown instead.
 */
package com.elrirel.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrirel.entity.TripMemberEntity_P;
import com.elrirel.entity.TripUserEntity;
import com.elrirel.main.R;
import com.elrirel.main.UserActivity;
import com.elrirel.utils.Constant;
import com.elrirel.utils.JBYUtilsImpl;

import java.util.List;

public class MemberAdapter extends ArrayAdapter<TripMemberEntity_P> {
    private Context context;

    public MemberAdapter(Context context, List<TripMemberEntity_P> list) {
        super(context, 0, list);
        this.context = context;
    }

    /**
     * Holds the one GridView of an outer row so recycled rows skip findViewById.
     */
    public class GridParentHolder {
        private GridView gridview;
    }

    /**
     * Holds the avatar and name views of a single grid cell.
     */
    public class GridHolder {
        private ImageView gridImage;
        private TextView gridText;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TripMemberEntity_P memberEntity = getItem(position);
        GridParentHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.trip_gridview, null);
            holder = new GridParentHolder();
            holder.gridview = (GridView) convertView
                    .findViewById(R.id.gridview);
            convertView.setTag(holder);
        } else {
            holder = (GridParentHolder) convertView.getTag();
        }
        final List<TripUserEntity> userList = memberEntity.getUsers();
        if (userList != null && userList.size() > 0) {
            // Row count is size / 5 rounded up, e.g. 3 users give 1, 7 give 2.
            int i = (userList.size() + 4) / 5;
            // 按成员数调整gridview的高度
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.gridview.getLayoutParams();
            // The dimension is cast to int before it is multiplied. With a dimension of 80.6px and
            // 7 users, that gives 2 rows and 80 * 2 = 160px.
            linearParams.height = (int) context.getResources().getDimension(R.dimen.grid_size_height) * i;
            holder.gridview.setLayoutParams(linearParams);
            // A fresh ImageAdapter is built for each bind, so a recycled grid always shows this
            // row's users.
            holder.gridview.setAdapter(new ImageAdapter(userList));

            // The listener captures this row's final userList, so arg2 indexes the same list the
            // grid was filled from.
            holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
                    if (Constant.ACCESS_UID == 0) {
                        JBYUtilsImpl.getInstance().initLoginDialogWindow(context);
                    } else {
                        Intent intent = new Intent(context, UserActivity.class);
                        intent.putExtra("nick_name", userList.get(arg2).getNick_name());
                        // The uid is sent as a string, built by concatenating with "".
                        intent.putExtra("uid", userList.get(arg2).getUid() + "");
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            // Clearing the adapter stops a recycled grid from still showing the previous row's
            // users.
            holder.gridview.setAdapter(null);
        }
        return convertView;
    }

    /**
     * An inner class, so it borrows the outer adapter's context both for the ArrayAdapter super
     * call and for inflating cells.
     */
    public class ImageAdapter extends ArrayAdapter<TripUserEntity> {

        public ImageAdapter(List<TripUserEntity> userList) {
            super(context, 0, userList);
        }

        public View getView(int position, View convertView,
                            ViewGroup parent) {
            TripUserEntity userEntity = getItem(position);
            GridHolder holder = null;
            if (convertView == null) {
                holder = new GridHolder();
                convertView = View.inflate(context, R.layout.gridview_item,
                        null);
                holder.gridImage = (ImageView) convertView
                        .findViewById(R.id.grid_image);
                holder.gridText = (TextView) convertView
                        .findViewById(R.id.grid_text);
                convertView.setTag(holder);
            } else {
                holder = (GridHolder) convertView.getTag();
            }
            holder.gridText.setText(userEntity.getNick_name());
            // Uses the two-argument asyncLoadImage form, unlike the other adapters, which pass 2
            // as a third argument.
            JBYUtilsImpl.getInstance().asyncLoadImage(userEntity.getProfile_image_url(), holder.gridImage);
            return convertView;
        }

    }

}
