/*
 * Lists payment methods and lets the user pick one: the selected row shows a checked box and the
 * others show an unchecked one. The selection is one string index shared by all rows. A click on a
 * row or on its box toggles the selection and asks the adapter given through
 * setAdapterSelectAlipay to redraw, so that reference must be set before any click. Callers read
 * the choice with getNowPosition.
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
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;

import java.util.List;
import java.util.Map;

public class ListAdapterSelectAlipay extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> list;

	public ListAdapterSelectAlipay(Context context) {
		this.context = context;
	}

	public void setAdapterSelectAlipay(
			ListAdapterSelectAlipay adapterSelectAlipay) {
		this.adapterSelectAlipay = adapterSelectAlipay;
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
		if (contentView == null) {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.item_list_alipay, null);
			myHolder = new MyHolder();
			myHolder.diDian = (TextView) contentView
					.findViewById(R.id.text_item_list_diDian);
			myHolder.daZhe = (TextView) contentView
					.findViewById(R.id.text_item_list_daZhe);
			myHolder.iv = (SimpleDraweeView) contentView
					.findViewById(R.id.imge_item_list);
			myHolder.check = (SimpleDraweeView) contentView
					.findViewById(R.id.level);
			contentView.setTag(myHolder);
		} else {
			myHolder = (MyHolder) contentView.getTag();
		}
		myHolder.diDian.setText(list.get(position).get("way").toString());
		myHolder.daZhe.setText(list.get(position).get("hint").toString());
		AppUtils.setImage(myHolder.iv, AppMacros.res
				+ list.get(position).get("img").toString());
		// Unchecked / checked box images, referenced by resource id
		AppUtils.setImage(myHolder.check, AppMacros.res
				+ R.drawable.pay_check_off);
		// Each time a row is filled, the unchecked box is drawn first, so a recycled row that was
		// selected loses its tick unless its position matches nowPosition. The empty-string test
		// skips the compare when nothing is selected.
		if (!nowPosition.equals("")) {
			if (nowPosition.equals("" + position)) {
				AppUtils.setImage(myHolder.check, AppMacros.res
						+ R.drawable.pay_check_on);
			}
		}
		// Both listeners are set each time a row is filled, so they capture this row's position
		// and replace those of the row the view showed before. With nowPosition "2", a click on
		// row 2 clears it to "" and a click on row 0 sets it to "0".
		contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (nowPosition.equals("" + position)) {
					nowPosition = "";
				} else {
					nowPosition = "" + position;
				}
				adapterSelectAlipay.notifyDataSetChanged();
			}
		});

		// The box gets the same toggle as the whole row, so a tap on either changes the selection
		// in the same way.
		myHolder.check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (nowPosition.equals("" + position)) {
					nowPosition = "";
				} else {
					nowPosition = "" + position;
				}
				adapterSelectAlipay.notifyDataSetChanged();
			}
		});
		return contentView;
	}

	class MyHolder {
		TextView diDian;
		TextView daZhe;
		SimpleDraweeView iv;
		SimpleDraweeView check;
	}

	private ListAdapterSelectAlipay adapterSelectAlipay;
	/**
	 * The selected row as a decimal string, or "" for none. It starts at "0", so the first row is
	 * checked until the user changes it.
	 */
	private String nowPosition = "0";

	public String getNowPosition() {
		return nowPosition;
	}
}
