/*
 * Shows a list of completed orders, one row per map, with the merchant name, the deal price in
 * yuan, the deal time and a status label. The caller passes the rows with setList and a display
 * mode with setType. getView reads both each time it fills a row, so both must be set before the
 * list is drawn. Rows reuse their inflated views through a holder kept in each view's tag.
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

public class ListAdapterOrder extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;

	public ListAdapterOrder(Context context) {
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
	public View getView(final int position, View contentView, ViewGroup parent) {
		MyHolder myHolder = null;
		// A new row is inflated once and its four text views are found once. A recycled row gets
		// them back from its tag and skips the lookups.
		if (contentView == null) {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.item_list_acessed_order, null);
			myHolder = new MyHolder();
			myHolder.orderNum = (TextView) contentView.findViewById(R.id.orderNum);
			myHolder.time = (TextView) contentView.findViewById(R.id.time);
			myHolder.pice = (TextView) contentView.findViewById(R.id.pice);
			myHolder.payding = (TextView) contentView.findViewById(R.id.payding);

			contentView.setTag(myHolder);
		} else {
			myHolder = (MyHolder) contentView.getTag();
		}
		// Each map must hold real_name, true_pay, add_time_str and order_status_str, because
		// toString on a missing key throws. With true_pay 25 the price reads 成交价格：25元.
		myHolder.orderNum.setText(new StringBuilder().append("商家名称：")
				.append(list.get(position).get("real_name").toString())
				.toString());
		myHolder.pice.setText(new StringBuilder().append("成交价格：")
				.append(list.get(position).get("true_pay").toString())
				.append("元").toString());
		myHolder.time.setText(new StringBuilder().append("成交时间：")
				.append(list.get(position).get("add_time_str").toString())
				.toString());
		myHolder.payding.setText(list.get(position).get("order_status_str")
				.toString());

		// The switch throws on a null string, so setType must come first. In mode "1" the status
		// shows only when client_add is "1"; with client_add "0" it is hidden but keeps its space.
		// Mode "2" recolours the status, and any other mode leaves its colour and visibility as
		// the view already has them.
		switch (type) {
		case "1":
			if(list.get(position).get("client_add").toString().equals("1")){
				myHolder.payding.setVisibility(View.VISIBLE);
				myHolder.payding.setTextColor(context.getResources().getColor(R.color.fen));
			}else{
				myHolder.payding.setVisibility(View.INVISIBLE);
			}
			
			break;
		case "2":
			myHolder.payding.setTextColor(context.getResources().getColor(R.color.title));
			break;

		case "3":

			break;

		default:
			break;
		}

		return contentView;
	}

	private String type;

	public void setType(String type) {
		this.type = type;

	}

	class MyHolder {
		public TextView orderNum;
		public TextView time;
		public TextView pice;
		public TextView payding;
	}

}
