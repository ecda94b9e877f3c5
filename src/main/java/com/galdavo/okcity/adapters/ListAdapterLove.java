/*
 * Shows shop maps as list rows with an image, the shop name, a card rule and a level badge.
 * setList supplies the rows before the list view asks for a count, and getView reuses a recycled
 * row through the holder in its tag. The badge is set by initLeve, which maps a level code to a
 * character and a background or hides the button.
 */
package com.galdavo.okcity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galdavo.okcity.R;
import com.galdavo.okcity.utils.AppUtils;

import java.util.List;
import java.util.Map;

public class ListAdapterLove extends BaseAdapter {
	private Context context;

	private List<Map<String, Object>> list;

	

	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}

	public ListAdapterLove(Context context) {
		super();
		this.context = context;
	}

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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_serchr, null);
			holder = new MyHolder();
			holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.imge_item_list);
			holder.diDian = (TextView) convertView.findViewById(R.id.text_item_list_diDian);
			holder.daZhe = (TextView) convertView.findViewById(R.id.text_item_list_daZhe);
			holder.data = (TextView) convertView.findViewById(R.id.text_item_list_data);
			holder.buttonLeve=(Button) convertView.findViewById(R.id.level);
			holder.buttonType=(Button) convertView.findViewById(R.id.type);;
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		// "img", "card_rule" and "level" must be non-null because toString is called on them,
		// while a null "real_name" becomes the text "null" through the concatenation.
		AppUtils.setImage(holder.imageView, list.get(position).get("img").toString());
		holder.diDian.setText(list.get(position).get("real_name")+"");
		holder.daZhe.setText(list.get(position).get("card_rule").toString());
		// An empty "level" goes through initLeve too, which hides the badge.
		initLeve(list.get(position).get("level").toString(),holder.buttonLeve);
		return convertView;
	}
	/**
	 * Maps the type codes "1" to "3" to a one-character label and its background drawable and
	 * shows the button. Any other code empties the text and makes the button invisible, which
	 * keeps its space in the layout.
	 */
	private void initType(String activity_type, Button buttonType) {
		switch (activity_type) {

		case "1":
			buttonType.setText("限");
			buttonType.setVisibility(View.VISIBLE);
			buttonType.setBackgroundResource(R.drawable.filter_text_bg_xian);
			break;
		case "2":
			buttonType.setText("折");
			buttonType.setVisibility(View.VISIBLE);
			buttonType.setBackgroundResource(R.drawable.filter_text_bg_zhe);
			break;
		case "3":
			buttonType.setText("惠");
			buttonType.setVisibility(View.VISIBLE);
			buttonType.setBackgroundResource(R.drawable.filter_text_bg_hui);
			break;
		
		default:
			buttonType.setText("");
			buttonType.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * The codes "1" to "4" each set their own character and background and show the button. Any
	 * other code makes it invisible but leaves its earlier text and background in place.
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

	class MyHolder {
		SimpleDraweeView imageView;
		TextView diDian;
		TextView daZhe;
		TextView data;
		Button buttonType;
		Button buttonLeve; 
	}

}
