/*
 * Lists a shop's cards as full-width rows, each with a band colour chosen by card_type, the card
 * name, and whether the card is claimed in store or online. On every bind, getView sets the band
 * to screen width by a quarter of it (integer division, so a 1080-pixel width gives 1080 by 270),
 * then sets colour and text. setList must be called before use.
 */
package com.galdavo.okcity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdavo.okcity.R;
import com.galdavo.okcity.utils.AppMacros;

import java.util.List;
import java.util.Map;

public class ListAdapteShopCard extends BaseAdapter {
    private Context context;
    private List<Map<String,Object>> list;

    public ListAdapteShopCard(Context context) {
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
            view=LayoutInflater.from(context).inflate(R.layout.item_list_shop_card,null);
            myHolder=new MyHolder();
            myHolder.name= (TextView) view.findViewById(R.id.name);
            myHolder.mode= (TextView) view.findViewById(R.id.receive_mode);
            myHolder.type= (RelativeLayout) view.findViewById(R.id.ll_name);
            view.setTag(myHolder);
        }else{
            myHolder= (MyHolder) view.getTag();
        }

        //卡片高度为屏幕宽度的四分之一
        myHolder.type.setLayoutParams(new LinearLayout.LayoutParams(AppMacros.SCREEN_WIDTH, AppMacros.SCREEN_WIDTH / 4));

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

        myHolder.name.setText(list.get(position).get("card_name").toString());
        // online "0" shows the in-store text and "1" the online text. Any other value sets
        // nothing, so a recycled row keeps its old mode text. Both checks compare against Strings,
        // so a numeric value matches neither.
        if(list.get(position).get("online").equals("0")){
            myHolder.mode.setText("到店领取");
        }else if(list.get(position).get("online").equals("1")){
            myHolder.mode.setText("线上领取");
        }


        return view;
    }
    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    class MyHolder{
        TextView name;
        TextView mode;
        RelativeLayout type;
    }
}
