/*
 * Lists search results as merchant rows, each with an image, a name, a discount rule and a level
 * badge, filled from one map given through setList. The adapter also holds a page number for the
 * caller, starting at 1. getList returns the list it holds, not a copy. Two switch helpers turn a
 * numeric code string into a one-character badge with its own background, or hide the badge.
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

public class ListAdapterSeachr extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;

	public List<Map<String, Object>> getList() {
		return list;
	}

	/**
	 * The page counter starts at 1. Only setPage changes it, and getView does not read it.
	 */
	private int page = 1;

	public void setPage(int page) {
		this.page = page;
	}

	public int getPage() {
		return this.page;
	}

	public ListAdapterSeachr(Context context) {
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
		// A new row is inflated and its image, text views and badge buttons are found once. A
		// recycled row gets them back from its tag.
		if (contentView == null) {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.item_list_serchr, null);
			myHolder = new MyHolder();
			myHolder.imageView = (SimpleDraweeView) contentView
					.findViewById(R.id.imge_item_list);
			myHolder.diDian = (TextView) contentView
					.findViewById(R.id.text_item_list_diDian);
			myHolder.daZhe = (TextView) contentView
					.findViewById(R.id.text_item_list_daZhe);
			myHolder.data = (TextView) contentView
					.findViewById(R.id.text_item_list_data);
			myHolder.buttonLeve = (Button) contentView
					.findViewById(R.id.level);
			myHolder.buttonType = (Button) contentView
					.findViewById(R.id.type);

			contentView.setTag(myHolder);
		} else {
			myHolder = (MyHolder) contentView.getTag();
		}

		// img must be present, because its toString result goes straight to setImage.
		AppUtils.setImage(myHolder.imageView, list.get(position).get("img")
				.toString());

		// An empty real_name clears the name, so a recycled row keeps none of the last row's.
		myHolder.diDian.setText("" + list.get(position).get("real_name"));

		// card_rule is read with toString, so that key must be present too.
		myHolder.daZhe.setText(list.get(position).get("card_rule").toString());
		// Every level goes through initLeve, so an empty one hides the badge.
		initLeve(list.get(position).get("level").toString(),
				myHolder.buttonLeve);

		return contentView;
	}

	/**
	 * Turns activity_type "1", "2" or "3" into the badge 限, 折 or 惠, each with its own background.
	 * Any other code clears the text and hides the button. A null code makes the switch throw.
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
	 * Maps level "1" to "4" onto 精, 热, 质 and 优 with their backgrounds; for example, "3" shows 质 on
	 * filter_text_bg_zhi. The default hides the button but keeps its old text, and the button
	 * stays hidden until a level from 1 to 4 sets it visible again.
	 */
	private void initLeve(String level, Button button) {
		switch (level) {
		case "1":
			button.setText("精");
			button.setVisibility(View.VISIBLE);
			button.setBackgroundResource(R.drawable.filter_text_bg_jing);
			break;
		case "2":
			button.setText("热");
			button.setVisibility(View.VISIBLE);
			button.setBackgroundResource(R.drawable.filter_text_bg_re);
			break;
		case "3":
			button.setText("质");
			button.setVisibility(View.VISIBLE);
			button.setBackgroundResource(R.drawable.filter_text_bg_zhi);
			break;
		case "4":
			button.setText("优");
			button.setVisibility(View.VISIBLE);
			button.setBackgroundResource(R.drawable.filter_text_bg_you);
			break;
		default:
			button.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * The holder is kept in the row's tag so a recycled row skips its findViewById calls.
	 */
	class MyHolder {
		SimpleDraweeView imageView;
		TextView data;
		TextView diDian;
		Button buttonLeve;
		Button buttonType;
		TextView daZhe;

	}

}
