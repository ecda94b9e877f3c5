/*
 * Shows a list of order maps as list rows, one row per map, with a merchant name, a total price
 * and an opening time after fixed labels. Callers hand the rows in through setList before the list
 * view asks for a count. getView inflates the row layout only when no recycled view is offered. It
 * keeps the row's three text views in a holder set as the view's tag and rewrites all three texts
 * on every bind, so a recycled row never shows stale values.
 */
package com.galdavo.okcity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdavo.okcity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListAdapterFoodOrder extends BaseAdapter {
	private Context context;

	private List<Map<String, Object>> list;

	private List<List<Map<String, Object>>> listContent = new ArrayList<List<Map<String, Object>>>();

	public List<List<Map<String, Object>>> getListContent() {
		return listContent;
	}

	public void setListContent(List<List<Map<String, Object>>> listContent) {
		this.listContent = listContent;
	}

	public ListAdapterFoodOrder(Context context) {
		super();
		this.context = context;
	}

	public List<Map<String, Object>> getList() {
		return list;
	}

	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}

	/**
	 * Throws a NullPointerException until setList has supplied a list.
	 */
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}


	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_food_order, null);
			holder = new MyHolder();
			holder.orderNum = (TextView) convertView
					.findViewById(R.id.orderNum);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.pice = (TextView) convertView.findViewById(R.id.pice);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		// toString is called on each of these values, so every map needs non-null "real_name",
		// "order_price" and "add_time_str" entries.
		holder.orderNum.setText("商家名称：" + list.get(position).get("real_name").toString());
		holder.pice.setText("点餐总价：" + list.get(position).get("order_price").toString()+"元");
		holder.time.setText("开单时间：" + list.get(position).get("add_time_str").toString());

		return convertView;
	}

	class MyHolder {
		public TextView orderNum;
		public TextView time;
		public TextView pice;
	}

}
