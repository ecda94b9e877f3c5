/*
 * Shows item maps as list rows with an image, an item name, the "point_needed" value and the
 * stock. setList supplies the rows before the list view asks for a count, and getView reuses a
 * recycled row through the holder in its tag. Each field is written only when its entry is present
 * and is not an empty string.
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

import java.util.List;
import java.util.Map;

public class ListAdapterIntergralFive extends BaseAdapter {
	private Context context;

	private List<Map<String, Object>> list;

	

	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}

	public ListAdapterIntergralFive(Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_intergral_five, null);
			holder = new MyHolder();
			holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.imge_item_list);
			holder.diDian = (TextView) convertView.findViewById(R.id.text_item_list_diDian);
			holder.daZhe = (TextView) convertView.findViewById(R.id.text_item_list_daZhe);
			holder.data = (TextView) convertView.findViewById(R.id.text_item_list_data);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		// The null test runs first, so equals is never called on a missing entry. A non-String
		// value such as an Integer never equals the empty string, so it passes and is shown
		// through toString.
		if(list.get(position).get("img_url")!=null&&!list.get(position).get("img_url").equals("")){
			AppUtils.setImage(holder.imageView, list.get(position).get("img_url").toString());
		}
		if(list.get(position).get("item_name")!=null&&!list.get(position).get("item_name").equals("")){
			holder.diDian.setText(list.get(position).get("item_name").toString());
		}
		if(list.get(position).get("point_needed")!=null&&!list.get(position).get("point_needed").equals("")){
			// For example, a "point_needed" of 50 shows as the label followed by 50.
			holder.daZhe.setText("积分："+list.get(position).get("point_needed").toString());
		}
		if(list.get(position).get("stock")!=null&&!list.get(position).get("stock").equals("")){
		holder.data.setText("库存："+list.get(position).get("stock").toString());
		}
		
		
		

		return convertView;
	}


	class MyHolder {
		SimpleDraweeView imageView;
		TextView diDian;
		TextView daZhe;
		TextView data;
			}

}
