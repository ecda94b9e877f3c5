/*
 * Lists products with an image, the current price, the original price, a name and a description,
 * one row per map given through setList. getView picks an image URL, passes it to
 * AppUtils.setImage and then writes the text fields. Row views are reused through a holder kept in
 * the tag.
 */
package com.galdavo.okcity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galdavo.okcity.R;
import com.galdavo.okcity.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListAdapterProduct extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> list;

	public ListAdapterProduct(Context context) {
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
		if (contentView == null) {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.item_list_product, null);
			myHolder = new MyHolder();
			myHolder.imageView = (SimpleDraweeView) contentView
					.findViewById(R.id.imge_item_grid_chi);
			myHolder.now = (TextView) contentView.findViewById(R.id.now);
			myHolder.before = (TextView) contentView.findViewById(R.id.before);
			myHolder.name = (TextView) contentView.findViewById(R.id.name);
			myHolder.content = (TextView) contentView.findViewById(R.id.content);

			contentView.setTag(myHolder);
		} else {
			myHolder = (MyHolder) contentView.getTag();
		}
		// The image comes from the first entry of img_arr if that key is set, else from img1, else
		// an empty URL is passed to setImage. An img_arr list must hold at least one entry,
		// because get(0) is read without a size check.
		List<String> listString = new ArrayList<String>();
		String url = "";
		if(list.get(position).get("img_arr") != null){
			listString = (List<String>) list.get(position).get("img_arr");
			url = listString.get(0);
		}else if(list.get(position).get("img1") != null){
			url = list.get(position).get("img1").toString();
		}
		AppUtils.setImage(myHolder.imageView, url);
		// Prices are shown as stored, so now_price 9.9 becomes ￥9.9 and original_price 15 becomes
		// 原价：15.
		myHolder.now.setText("￥" + list.get(position).get("now_price").toString());
		String before;
		before = "原价：" + list.get(position).get("original_price").toString();
		myHolder.before.
				setText(before);
		myHolder.name.setText(list.get(position).get("item_name").toString());
		// Setting "" when the description is missing or empty stops a recycled row from showing
		// the previous product's text.
		if (list.get(position).get("description") != null
				&& !list.get(position).get("description").equals("")) {
			myHolder.content.setText(list.get(position).get("description")
					.toString());
		} else {
			myHolder.content.setText("");
		}
		return contentView;
	}

	class MyHolder {
		SimpleDraweeView imageView;
		TextView now;
		TextView before;
		TextView name;
		TextView content;
	}

	private String name;

	public void setName(String name) {
		this.name = name;
	}

}
