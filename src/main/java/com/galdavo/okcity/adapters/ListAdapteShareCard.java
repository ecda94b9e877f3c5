/*
 * Binds shareable cards to rows showing a colour band for the card type, a logo, a
 * "president_name-card_type_str" title and the card fee. getView reuses or inflates a row, colours
 * the band by card_type, then fills the logo and text. setList must be called before use, because
 * getCount reads the list directly.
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

public class ListAdapteShareCard extends BaseAdapter {
    private Context context;
    private List<Map<String,Object>> list;

    public ListAdapteShareCard(Context context) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view=convertView;
        MyHolder myHolder;
        if(view==null){
             view=LayoutInflater.from(context).inflate(R.layout.item_list_share_card_two,null);
             myHolder=new MyHolder();
             myHolder.name= (TextView) view.findViewById(R.id.name);
             myHolder.price= (TextView) view.findViewById(R.id.price);
             myHolder.type= (RelativeLayout) view.findViewById(R.id.ll_name);
             myHolder.iv_share_card_logo= (SimpleDraweeView) view.findViewById(R.id.iv_share_card_logo);
            view.setTag(myHolder);
        }else{
            myHolder= (MyHolder) view.getTag();
        }

        // An unknown card type sets no background, so a recycled row keeps the colour of the item
        // it showed before.
        switch (list.get(position).get("card_type").toString()){
            case "all_discount": //全场折扣
                myHolder.type.setBackgroundResource(R.color.discount);
                break;
            case "time_discount"://时段折扣
                myHolder.type.setBackgroundResource(R.color.time_limit);
                break;
            case "quota_discount"://满减折扣
                myHolder.type.setBackgroundResource(R.color.full_cut);
                break;
            case "prepaid_discount"://预存折扣
                myHolder.type.setBackgroundResource(R.color.stored_value);
                break;
        }

        AppUtils.setImage(myHolder.iv_share_card_logo,list.get(position).get("logo_img").toString());

        // Joins the two values with a dash; for example, "A" and "B" show as "A-B".
        myHolder.name.setText(list.get(position).get("president_name").toString()+"-"+list.get(position).get("card_type_str").toString());

        // equals compares against the String "0", so only a price stored as exactly that string
        // gets the free label, while a numeric 0 or "0.00" takes the fee branch. A missing price
        // throws NullPointerException here.
        if(list.get(position).get("price").equals("0")){
            myHolder.price.setText("免费");
        }else{
            // Wraps the price in the fee prefix and currency suffix; for example, "15" becomes
            // "卡费：15元".
            myHolder.price.setText("卡费："+list.get(position).get("price").toString()+"元");
        }
        return view;
    }
    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    class MyHolder{
        TextView name;
        TextView price;
        RelativeLayout type;
        SimpleDraweeView iv_share_card_logo;
    }
}
