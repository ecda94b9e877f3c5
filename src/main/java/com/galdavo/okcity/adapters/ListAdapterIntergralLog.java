/*
 * Shows exchange record maps as list rows with an image, item name, points, time and a delivery
 * status. For shipped records the row also shows a button that opens a dialog with the post
 * company and post number. setList supplies the rows before the list view asks for a count.
 * getView reuses a recycled row through the holder in its tag, and it writes each text only when
 * its entry is present and non-empty. The "status" entry switches the status text and the button's
 * visibility.
 */
package com.galdavo.okcity.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class ListAdapterIntergralLog extends BaseAdapter {
	private Context context;

	private List<Map<String, Object>> list;
	
	

	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}

	public ListAdapterIntergralLog(Context context) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_intergral_log, null);
			holder = new MyHolder();
			holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.imge_item_list);
			holder.diDian = (TextView) convertView.findViewById(R.id.text_item_list_diDian);
			holder.daZhe = (TextView) convertView.findViewById(R.id.text_item_list_daZhe);
			holder.data = (TextView) convertView.findViewById(R.id.text_item_list_data);
			holder.faHuo = (TextView) convertView.findViewById(R.id.textViewDHZT);
			holder.lookDingDan= (Button) convertView.findViewById(R.id.buttonLook);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		if(list.get(position).get("img_url")!=null&&!list.get(position).get("img_url").equals("")){
			AppUtils.setImage(holder.imageView, list.get(position).get("img_url").toString());
		}
		if(list.get(position).get("item_name")!=null&&!list.get(position).get("item_name").equals("")){
			holder.diDian.setText("商品   ："+list.get(position).get("item_name").toString());
		}
		if(list.get(position).get("point_needed")!=null&&!list.get(position).get("point_needed").equals("")){
			holder.daZhe.setText("兑换积分："+list.get(position).get("point_needed").toString());
		}
		if(list.get(position).get("time")!=null&&!list.get(position).get("time").equals("")){
		holder.data.setText("兑换时间："+list.get(position).get("time").toString());
		}
		// The status is compared with the strings "1" and "2", so a status stored as an Integer
		// matches neither branch.
		if(list.get(position).get("status")!=null){
			if(list.get(position).get("status").equals("1")){
				holder.faHuo.setText("待发货");
				// A pending record hides the button, so a recycled row that showed a shipped
				// record loses it.
				holder.lookDingDan.setVisibility(View.GONE);
			}
			if(list.get(position).get("status").equals("2")){
				holder.faHuo.setText("已发货");
				holder.lookDingDan.setVisibility(View.VISIBLE);
				// A new listener replaces the one a recycled button held, so the dialog reads the
				// row bound last.
				holder.lookDingDan.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The post entries are read when the button is clicked, not when the row
						// is bound, and both must be non-null at that moment.
						String messg="快递公司："+list.get(position).get("post_company").toString()
								+"\n快递单号："+list.get(position).get("post_number").toString();
								// The dialog is built on the adapter's context, so that context
								// must be able to host a dialog window; the positive button only
								// dismisses it.
								AlertDialog.Builder builder = new AlertDialog.Builder(context);  
						         builder.setMessage(messg) ;  
						         builder.setPositiveButton("确定",   
						                 new DialogInterface.OnClickListener() {  
						                     public void onClick(  
						                             DialogInterface dialog, int which) {  
						                     }  
						                 });  
						         AlertDialog alert = builder.create() ;  
						         alert.show() ;  
					}
				});
			}
					}
		return convertView;
	}


	class MyHolder {
		SimpleDraweeView imageView;
		TextView diDian;
		TextView daZhe;
		TextView data;
		TextView faHuo;
		Button lookDingDan;
			}

}
