/*
 * Builds email suggestions from the typed text by pairing the part before "@" with each domain
 * from the R.array.email resource. Suggestions are rebuilt either directly through UpdateListData
 * or by the Filter an AutoCompleteTextView runs. Both paths go through makeList and replace the
 * list the adapter shows.
 */
package com.elrirel.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.elrirel.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录/注册邮箱自动补全: 输入内容 + "@" + 常用邮箱域名(R.array.email)
 */
public class AutoCompleteAdapter extends BaseAdapter implements Filterable {

	private Context context;
	private String[] domains;
	/**
	 * Starts empty, so getCount is 0 until the first rebuild.
	 */
	private List<String> list = new ArrayList<String>();

	public AutoCompleteAdapter(Context context) {
		this.context = context;
		this.domains = context.getResources().getStringArray(R.array.email);
	}

	/**
	 * 按输入重建提示列表; 已输入"@"时只保留以"@"后部分开头的域名
	 */
	public void UpdateListData(String input) {
		list = makeList(input);
		notifyDataSetChanged();
	}

	/**
	 * Null or empty input yields no suggestions. For "ann@g" the name is "ann" and domainPart is
	 * "g", so only domains starting with "g" are kept, each as "ann@" + domain; without "@" every
	 * domain matches, since every string starts with "".
	 */
	private List<String> makeList(String input) {
		List<String> result = new ArrayList<String>();
		if (input == null || input.length() == 0) {
			return result;
		}
		String name = input;
		String domainPart = "";
		// indexOf finds the first "@", so any later "@" stays in domainPart, and a domain matches
		// only if it starts with that text.
		int at = input.indexOf("@");
		if (at >= 0) {
			name = input.substring(0, at);
			domainPart = input.substring(at + 1);
		}
		for (String domain : domains) {
			if (domain.startsWith(domainPart)) {
				result.add(name + "@" + domain);
			}
		}
		return result;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, android.R.layout.simple_dropdown_item_1line, null);
		}
		((TextView) convertView).setText(list.get(position));
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// performFiltering runs off the UI thread, so it only builds a new list; the shown
				// list is swapped in publishResults on the UI thread.
				List<String> values = makeList(constraint == null ? null : constraint.toString());
				FilterResults results = new FilterResults();
				results.values = values;
				results.count = values.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				list = (List<String>) results.values;
				notifyDataSetChanged();
			}
		};
	}
}
