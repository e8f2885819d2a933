/*
 * Turns a list of ImpressEntity notes into rows that show the poster's shortened name and the note
 * text on a background colour read from the note. In delete mode each row also shows a delete
 * button. The delete mode flag and a deleteaction callback are fixed at construction. Pressing the
 * button opens a confirm dialog, and only its confirm button hands the note's id to the callback.
 * The adapter itself never changes the list; removing the note is left to whoever supplied the
 * callback.
 */
package com.elrirel.main.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.elrirel.entity.ImpressEntity;
import com.elrirel.main.R;
import com.elrirel.widget.ImpressTextView;

import java.util.List;

public class ImpressListViewAdapter extends BaseAdapter {

    private Context context;
    private List<ImpressEntity> impress;
    private boolean whitch; //true则为删除状态

    public ImpressListViewAdapter(Context context, List<ImpressEntity> impress, boolean whitch, deleteaction deleteac) {
        this.context = context;
        this.impress = impress;
        this.whitch = whitch;
        this.deleteac = deleteac;
    }


    /**
     * Caches the row's three child views in the row's tag, so findViewById runs only when a new
     * row view is inflated.
     */
    public class ViewHolder {
        private TextView nickname;
        private ImpressTextView text;
        private Button delete;
    }

    @Override
    public int getCount() {
        return impress.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.impress_list_view_item, null);
            holder.nickname = (TextView) convertView
                    .findViewById(R.id.impress_list_item_nick_name);
            holder.text = (ImpressTextView) convertView
                    .findViewById(R.id.impress_list_item_text);
            holder.delete = (Button) convertView.findViewById(R.id.impress_list_view_item_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //处理名字
        String nametemp = impress.get(position).getnickname();
        // Names over 10 characters are cut to their first 10 plus "...". For example, a
        // 12-character name becomes 13 characters. Names of 10 or fewer are kept whole.
        if (nametemp != null && nametemp.length() > 10) {
            String temptitle = "";
            char[] tempchar = nametemp.toCharArray();
            for (int i = 0; i < 10; i++) {
                temptitle += tempchar[i];
            }
            temptitle += "...";
            nametemp = temptitle;
        }
        // The fixed suffix is appended to every name, shortened or not.
        nametemp += " 贴了张条";
        holder.nickname.setText(nametemp);

        // Any failure here is caught and printed: a null text, text with no second line, or a
        // colour string Color.parseColor rejects. The row then keeps whatever the text view
        // already held. If only the colour fails, the new text is shown but the old background
        // stays.
        try {
            // 第一行为文字，第二行为背景颜色
            String[] parts = impress.get(position).gettext().split("\n");
            holder.text.setText(parts[0].toString());
            int color = Color.parseColor(parts[1].toString());
            holder.text.setBackgroundColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (whitch) {
            holder.delete.setVisibility(View.VISIBLE);
            // The note id is stored as a string on the button itself, so the click listener reads
            // the id of the row the button currently belongs to, even after the view is recycled.
            holder.delete.setTag(impress.get(position).getid() + "");
            holder.delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final String impressid = v.getTag() + "";
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    dialog.setTitle("确定删除吗？");
                    dialog.setPositiveButton("确认",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Only the confirm path reaches the callback. The cancel
                                    // button's handler is empty and just lets the dialog close.
                                    deleteac.delete(impressid);
                                }
                            });
                    dialog.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            });
                    dialog.show();
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so rows lay out the same in
            // both modes.
            holder.delete.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Callback the owner supplies to carry out a deletion. It receives the note id as a string.
     */
    public interface deleteaction {
        public void delete(String impressId);
    }

    private deleteaction deleteac;
}
