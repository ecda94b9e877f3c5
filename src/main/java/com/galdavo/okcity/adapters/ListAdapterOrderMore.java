/*
 * Shows the items in one order, one row per map: the item name, then the original price and the
 * current price, each joined with the bought amount. Rows reuse their views through a holder kept
 * in the tag. getCount reads the list, so setList must be called before the adapter is attached.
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

public class ListAdapterOrderMore extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;

	public ListAdapterOrderMore(Context context) {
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
	public View getView(int position, View contentView, ViewGroup parent) {
		MyHolder myHolder = null;
		// A new row is inflated and its three text views are found once. A recycled row gets them
		// from its tag.
		if (contentView == null) {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.item_list_order_more, null);
			myHolder = new MyHolder();
			myHolder.name = (TextView) contentView.findViewById(R.id.name);
			myHolder.price = (TextView) contentView.findViewById(R.id.price);
			myHolder.now_price = (TextView) contentView
					.findViewById(R.id.now_price);

			contentView.setTag(myHolder);
		} else {
			myHolder = (MyHolder) contentView.getTag();
		}
		// separator is instance state that is overwritten on every call before it is read. Row 0 joins
		// the two values directly. Every later row puts "*" between them, so a price of 10 and an
		// amount of 2 show as "10*2".
		if (position == 0) {
			separator = "";
		} else {
			separator = "*";
		}
		// item_name, original_price, now_price and buy_amount must all be present, because
		// toString on a missing key throws.
		myHolder.name.setText(list.get(position).get("item_name").toString());
		myHolder.price.setText(list.get(position).get("original_price")
				.toString()
				+ separator
				+ list.get(position).get("buy_amount").toString());
		// The current price uses the same separator as the original price. On row 3, with
		// now_price 8 and buy_amount 2, the text is "8*2".
		myHolder.now_price.setText(list.get(position).get("now_price")
				.toString()
				+ separator
				+ list.get(position).get("buy_amount").toString());
		return contentView;
	}

	class MyHolder {

		public TextView name;
		public TextView price;
		public TextView now_price;
	}

	private String separator;
}
