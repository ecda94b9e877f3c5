/*
 * Binds a user's shared-card records to the same row layout as the share list, showing a
 * type-coloured band, a logo, a title and the record's status_str. Records whose usable flag is
 * "0" get a grey band instead of the type colour. setList must be called before use, as getCount
 * reads the list without a null check.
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

public class ListAdapteShareCardLog extends BaseAdapter {
    private Context context;
    private List<Map<String,Object>> list;

    public ListAdapteShareCardLog(Context context) {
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

        // An unknown card type sets no background, so a recycled row keeps its previous colour
        // unless the grey override below applies.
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


        //不可用的卡显示灰色背景
        if(list.get(position).get("usable").equals("0")){
            // Runs after the type switch so the grey wins over any type colour. The check compares
            // against the String "0", so a non-string value never matches, and a missing usable
            // key throws NullPointerException.
            myHolder.type.setBackgroundResource(R.color.color_b4);
        }

        AppUtils.setImage(myHolder.iv_share_card_logo,list.get(position).get("logo_img").toString());

        myHolder.name.setText(list.get(position).get("president_name").toString()+"-"+list.get(position).get("card_type_str").toString());

         // The view named price shows status_str in this list, not a fee.
         myHolder.price.setText(list.get(position).get("status_str").toString());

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
