/*
 * Shows menu maps as list rows with an icon, a name, a right arrow and a separator line. setList
 * supplies the rows before the list view asks for a count, and getView reuses a recycled row
 * through the holder in its tag.
 */
package com.galdavo.okcity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galdavo.okcity.R;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;

import java.util.List;
import java.util.Map;

public class ListAdapterMine extends BaseAdapter {
	private Context context;

	private List<Map<String, Object>> list;

	

	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}

	public ListAdapterMine(Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_mine, null);
			holder = new MyHolder();
			holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.imge_item_list);
			holder.jianTou = (SimpleDraweeView) convertView.findViewById(R.id.level);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.ll_zw_line=(LinearLayout)convertView.findViewById(R.id.ll_zw_line);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		// The "img" entry must be non-null and is appended to AppMacros.res, the same prefix used
		// for the arrow's drawable id below.
		AppUtils.setImage(holder.imageView,   AppMacros.res+list.get(position).get("img").toString());
		// arrow icon, loaded by its drawable resource id
		AppUtils.setImage(holder.jianTou, AppMacros.res+R.drawable.icon_arrow_right);
		holder.name.setText(list.get(position).get("name").toString());
		// Only the first two rows and the last one show the separator; with six rows, positions 0,
		// 1 and 5 show it and positions 2 to 4 hide it. Both branches set the visibility, so a
		// recycled row never keeps the wrong one.
		if(position==0||position==1||position==list.size()-1){
			holder.ll_zw_line.setVisibility(View.VISIBLE);
		}else{
			holder.ll_zw_line.setVisibility(View.GONE);
		}
		return convertView;
	}


	class MyHolder {
		SimpleDraweeView imageView;
		SimpleDraweeView jianTou;
		TextView name;
		LinearLayout ll_zw_line;
			}

}
