/*
 * Wraps a PopupWindow that holds a ListView of strings. addItems appends strings, and the inner
 * adapter shows them. showAsDropDown places the window under an anchor view, using offsets from
 * dimension resources. The window is focusable and can be touched outside, and the listener given
 * to the constructor also runs when dismiss() is called.
 */
package com.elrirel.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrirel.main.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 标题下方弹出的下拉菜单; 每次关闭(点选条目或点外面)都回调 windowDismiss.
 */
public class JBYPopMenu {
	private Context context;
	/**
	 * Only ever appended to, so items added twice appear twice.
	 */
	private ArrayList<String> itemList = new ArrayList<String>();
	private PopupWindow popupWindow;
	private ListView listView;
	private PopAdapter adapter = new PopAdapter();

	public JBYPopMenu(Context context, final WindowDismissListener listener) {
		this.context = context;
		View view = View.inflate(context, R.layout.popmenu, null);
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(adapter);

		Resources res = context.getResources();
		popupWindow = new PopupWindow(view, res.getDimensionPixelSize(R.dimen.popmenu_width), LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(res.getDrawable(R.drawable.popmenu_bg));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				listener.windowDismiss();
			}
		});
	}

	public void addItems(String[] items) {
		Collections.addAll(itemList, items);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Positions follow the order in which items were added across all addItems calls.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void showAsDropDown(View parent) {
		Resources res = context.getResources();
		popupWindow.showAsDropDown(parent, res.getDimensionPixelSize(R.dimen.popmenu_xoff),
				res.getDimensionPixelSize(R.dimen.popmenu_yoff));
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	public interface WindowDismissListener {
		void windowDismiss();
	}

	private final class PopAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates only when there is no view to reuse; the text is set every time because a
			// reused view still shows its old item.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.pomenu_item, null);
			}
			((TextView) convertView.findViewById(R.id.textView)).setText(itemList.get(position));
			return convertView;
		}
	}
}
