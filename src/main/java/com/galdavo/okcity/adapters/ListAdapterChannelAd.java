/*
 * Binds each map in the list to one shop row showing an image, name, address, a level badge and up
 * to four type labels. getView inflates a row only when no recycled view is given, and caches its
 * child views in a MyHolder stored as the view's tag. On every call it fills the texts, sets the
 * badge through initLeve, hides all four label groups with toGone, then shows the first groups
 * matching the size of the "type" list. setList must be called before the adapter is used, because
 * getCount reads the list directly.
 */
package com.galdavo.okcity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galdavo.okcity.R;
import com.galdavo.okcity.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListAdapterChannelAd extends BaseAdapter {
	private Context context;
	/**
	 * Each map is read for "img", "real_name", "address", "level" and "type", where "type" holds a
	 * List<String> of label texts.
	 */
	private List<Map<String, Object>> list;

	public ListAdapterChannelAd(Context context) {
		super();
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
		// The row id is just the position.
		return position;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder myHolder;
		// A null convertView means no row can be recycled, so a new one is inflated and its views
		// are looked up once; a recycled row reuses the holder from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_channel_ad, null);
			myHolder = new MyHolder();
			myHolder.imageView = (SimpleDraweeView) convertView
					.findViewById(R.id.imge_item_list);
			myHolder.tv_shop_address = (TextView) convertView
					.findViewById(R.id.tv_shop_address);
			myHolder.tv_shop_name = (TextView) convertView
					.findViewById(R.id.tv_shop_name);
			myHolder.ll_discount = (LinearLayout) convertView
					.findViewById(R.id.ll_discount);
			myHolder.btnLeve = (Button) convertView.findViewById(R.id.level);
			myHolder.ll_time = (LinearLayout) convertView
					.findViewById(R.id.ll_time);

			myHolder.ll_fut_cut = (LinearLayout) convertView
					.findViewById(R.id.ll_fut_cut);
			myHolder.ll_value = (LinearLayout) convertView
					.findViewById(R.id.ll_value);

			myHolder.btn_discount = (Button) convertView
					.findViewById(R.id.btn_discount);
			myHolder.btn_time = (Button) convertView.findViewById(R.id.btn_time);
			myHolder.btn_fut_cut = (Button) convertView
					.findViewById(R.id.btn_fut_cut);
			myHolder.btn_value = (Button) convertView.findViewById(R.id.btn_value);
			convertView.setTag(myHolder);
		} else {
			myHolder = (MyHolder) convertView.getTag();
		}

		// "img" and "level" go through toString(), so they must be present in every map. Name and
		// address are joined to "" instead, so a missing value is shown as the text null.
		AppUtils.setImage(myHolder.imageView, list.get(position).get("img")
				.toString());
		myHolder.tv_shop_name.setText("" + list.get(position).get("real_name"));
		myHolder.tv_shop_address.setText(""
				+ list.get(position).get("address"));
		initLeve(list.get(position).get("level").toString(), myHolder.btnLeve);
		// This must run before the switch because a recycled row keeps the visibility left by its
		// previous item. For example, a row that showed four labels and is then reused for a
		// two-label item would otherwise still show its third and fourth groups.
		toGone(myHolder);
		List<String> types = new ArrayList<String>();
		types = (List<String>) list.get(position).get("type");

		// The cases add up: a size of 3 calls the first three show methods, filling list indices
		// 0, 1 and 2. A size of 0, or of 5 or more, reaches default, so every group stays hidden
		// from toGone.
		switch (types.size()) {
		case 1:
			toShowOne(myHolder, types);
			break;
		case 2:
			toShowOne(myHolder, types);
			toShowTwo(myHolder, types);
			break;
		case 3:
			toShowOne(myHolder, types);
			toShowTwo(myHolder, types);
			toShowThree(myHolder, types);
			break;
		case 4:
			toShowOne(myHolder, types);
			toShowTwo(myHolder, types);
			toShowThree(myHolder, types);
			toShowFor(myHolder, types);
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Holds the row's child views so findViewById runs only when a row is first inflated.
	 */
	class MyHolder {
		SimpleDraweeView imageView;
		TextView tv_shop_name;
		TextView tv_shop_address;
		LinearLayout ll_discount;
		LinearLayout ll_time;

		LinearLayout ll_fut_cut;
		LinearLayout ll_value;

		Button btn_discount;
		Button btn_time;

		Button btn_fut_cut;
		Button btn_value;
		Button btnLeve;
	}

	private void toGone(MyHolder viewHolder) {
		// INVISIBLE rather than GONE keeps each group's space, so rows keep the same layout
		// whatever the label count.
		viewHolder.ll_discount.setVisibility(View.INVISIBLE);
		viewHolder.ll_time.setVisibility(View.INVISIBLE);
		viewHolder.ll_fut_cut.setVisibility(View.INVISIBLE);
		viewHolder.ll_value.setVisibility(View.INVISIBLE);
	}

	/**
	 * Index 3 fills the time group. The index-to-group order is discount, fut_cut, value, then
	 * time.
	 */
	private void toShowFor(MyHolder myHolder, List<String> types) {
		myHolder.btn_time.setText(types.get(3));
		myHolder.ll_time.setVisibility(View.VISIBLE);
	}

	private void toShowThree(MyHolder myHolder, List<String> types) {
		myHolder.btn_value.setText(types.get(2));
		myHolder.ll_value.setVisibility(View.VISIBLE);
	}

	private void toShowTwo(MyHolder myHolder, List<String> types) {
		myHolder.btn_fut_cut.setText(types.get(1));
		myHolder.ll_fut_cut.setVisibility(View.VISIBLE);
	}

	private void toShowOne(MyHolder myHolder, List<String> types) {
		myHolder.btn_discount.setText(types.get(0));
		myHolder.ll_discount.setVisibility(View.VISIBLE);
	}

	/**
	 * Maps the level strings "1" to "4" to a one-character label and a matching background
	 * drawable. A String switch compares by equals, so any other value, such as "0" or "01", takes
	 * default and hides the badge while keeping its space.
	 */
	private void initLeve(String level, Button buttonLeve) {
		switch (level) {
		case "1":
			buttonLeve.setText("精");
			buttonLeve.setVisibility(View.VISIBLE);
			buttonLeve.setBackgroundResource(R.drawable.filter_text_bg_jing);
			break;
		case "2":
			buttonLeve.setText("热");
			buttonLeve.setVisibility(View.VISIBLE);
			buttonLeve.setBackgroundResource(R.drawable.filter_text_bg_re);
			break;
		case "3":
			buttonLeve.setText("质");
			buttonLeve.setVisibility(View.VISIBLE);
			buttonLeve.setBackgroundResource(R.drawable.filter_text_bg_zhi);
			break;
		case "4":
			buttonLeve.setText("优");
			buttonLeve.setVisibility(View.VISIBLE);
			buttonLeve.setBackgroundResource(R.drawable.filter_text_bg_you);
			break;
		default:
			buttonLeve.setVisibility(View.INVISIBLE);
			break;
		}
	}
}
