/*
 * Shows shop maps as list rows with an image, the shop name, an activity text and an activity
 * period. setList must supply the rows before the list view asks for a count. getView reuses a
 * recycled row through the holder kept in its tag and sets every field on each bind, with fallback
 * texts when the activity entries are empty strings.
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

public class ListAdapterHomepage extends BaseAdapter {
	private Context context;

	private List<Map<String, Object>> list;

	

	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}

	public ListAdapterHomepage(Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_home_page, null);
			holder = new MyHolder();
			holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.imge_item_list);
			holder.diDian = (TextView) convertView.findViewById(R.id.text_item_list_diDian);
			holder.daZhe = (TextView) convertView.findViewById(R.id.text_item_list_daZhe);
			holder.data = (TextView) convertView.findViewById(R.id.text_item_list_data);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		// "img" and "real_name" must be non-null. An empty string clears the image or the name, so
		// a recycled row keeps neither from the row bound before.
		AppUtils.setImage(holder.imageView, list.get(position).get("img").toString());
		// String concatenation turns a null "real_name" into the text "null" rather than throwing.
		holder.diDian.setText("店名："+list.get(position).get("real_name"));
		// equals is called on the stored value itself, so "activity_contents" must be present; an
		// empty string selects the fixed no-activity text.
		if(!list.get(position).get("activity_contents").equals("")){
			holder.daZhe.setText("活动内容："+list.get(position).get("activity_contents").toString());
		}else{
			holder.daZhe.setText("活动内容：暂无活动");
		}
		// Only the start entry decides the branch. When it is non-empty the end entry must be
		// non-null too, and the two are joined by a tilde, so "08:00" and "20:00" show after the
		// label as 08:00~20:00.
		if(!list.get(position).get("starting_time_str").equals("")){
			holder.data.setText("活动时间："+list.get(position).get("starting_time_str").toString()+"~"+list.get(position).get("ending_time_str").toString());
		}else{
			holder.data.setText("活动时间：");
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
