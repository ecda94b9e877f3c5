/*
 * Lists cards that have been given away, one row per map from setList, inflated from
 * item_list_giving_card_layout. Each row colours a name strip by "card_type", greys it when
 * "usable" is "0", and loads the "logo_img" image. It titles the row
 * "president_name-card_type_str", shows "share_price" as the amount given and "status_str" in the
 * price view. Child views are looked up once per inflated row and kept in a MyHolder tag for
 * recycled rows. setList must come first, as getCount reads list's size.
 */
package com.galdavo.okcity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galdavo.okcity.R;
import com.galdavo.okcity.utils.AppUtils;

import java.util.List;
import java.util.Map;

public class ListAdapteGivingCardLog extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>>    list;

    public ListAdapteGivingCardLog(Context context) {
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
        // Returns the position as the id, so ids shift when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        MyHolder myHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_list_giving_card_layout, null);
            myHolder = new MyHolder();
            myHolder.type = (RelativeLayout) view
                    .findViewById(R.id.ll_name);
            myHolder.name = (TextView) view.findViewById(R.id.name);
            myHolder.price = (TextView) view.findViewById(R.id.price);
            myHolder.iv_share_card_logo = (SimpleDraweeView)view.findViewById(R.id.iv_share_card_logo);
            myHolder.giving_price = (TextView) view.findViewById(R.id.giving_price);
            view.setTag(myHolder);
        } else {
            myHolder = (MyHolder) view.getTag();
        }
        // Picks the strip colour from the card type; values outside these four cases set nothing
        // here.
        switch (list.get(position).get("card_type").toString()) {
            case "all_discount":
                myHolder.type.setBackgroundResource(R.color.discount);
                break;
            case "time_discount":
                myHolder.type.setBackgroundResource(R.color.time_limit);
                break;
            case "quota_discount":
                myHolder.type.setBackgroundResource(R.color.full_cut);
                break;
            case "prepaid_discount":
                myHolder.type.setBackgroundResource(R.color.stored_value);
                break;
        }
        // Runs after the type switch, so an entry whose "usable" is "0" always ends with color_b4
        // whatever its type. equals is called on the raw stored Object, so only the String "0"
        // matches, and a map without "usable" throws here.
        if(list.get(position).get("usable").equals("0")){
            myHolder.type.setBackgroundResource(R.color.color_b4);
        }
        AppUtils.setImage(myHolder.iv_share_card_logo,list.get(position).get("logo_img").toString());
        myHolder.name.setText(list.get(position).get("president_name").toString()
                + "-"
                + list.get(position).get("card_type_str").toString());
        // The shared amount is placed between "已赠送：" and "元", so a share_price of 20 reads
        // "已赠送：20元". The price view then shows status_str rather than an amount.
        myHolder.giving_price.setText("已赠送："
                + list.get(position).get("share_price").toString() + "元");
        myHolder.price.setText(list.get(position).get("status_str").toString());
        return view;
    }

    class MyHolder {
        TextView name, price, giving_price;
        RelativeLayout type;
        SimpleDraweeView iv_share_card_logo;
    }
}
