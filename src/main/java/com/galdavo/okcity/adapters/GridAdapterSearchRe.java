/*
 * Shows one merchant name per grid cell. The view holder is kept in the recycled cell's tag, so
 * only new cells are inflated. The list comes from setList and must be set before display.
 */
package com.galdavo.okcity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdavo.okcity.R;

import java.util.List;
import java.util.Map;

/**
 * 热门搜索：每格显示商家名 "real_name"。
 */
public class GridAdapterSearchRe extends BaseAdapter {

	private Context context;
	/**
	 * getCount reads list.size(), so this needs a value before the grid is shown.
	 */
	private List<Map<String, Object>> list;

	public GridAdapterSearchRe(Context context) {
		this.context = context;
	}

	public void setList(List<Map<String, Object>> list) {
		this.list = list;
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
		View view = convertView;
		MyHolder myHolder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_grid_search_re, null);
			myHolder = new MyHolder();
			myHolder.name = (TextView) view.findViewById(R.id.tv_hot_name);
			view.setTag(myHolder);
		} else {
			myHolder = (MyHolder) view.getTag();
		}
		// Each map needs a non-null "real_name" value, because toString is called on it.
		myHolder.name.setText(list.get(position).get("real_name").toString());
		return view;
	}

	class MyHolder {
		TextView name;
	}
}
