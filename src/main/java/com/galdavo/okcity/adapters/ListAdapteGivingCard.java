/*
 * Lists shareable cards, one row per map from setList, inflated from item_list_share_card_two.
 * Each row colours a name strip by "card_type", loads the "logo_img" image, and joins
 * "president_name" and "card_type_str" into a title. A price line shows the "balance" value. A
 * MyHolder with the row's views is set as the tag on first inflation and read back for recycled
 * rows. getCount reads list directly, so setList has to be called before the list view asks for
 * rows.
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

public class ListAdapteGivingCard extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>>    list;

    public ListAdapteGivingCard(Context context) {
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
        // Ids are positions, so they change when entries are inserted before them.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        MyHolder myHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_list_share_card_two, null);
            myHolder = new MyHolder();
            myHolder.type = (RelativeLayout) view.findViewById(R.id.ll_name);
            myHolder.name = (TextView) view.findViewById(R.id.name);
            myHolder.price = (TextView) view.findViewById(R.id.price);
            myHolder.iv_share_card_logo = (SimpleDraweeView)view.findViewById(R.id.iv_share_card_logo);
            view.setTag(myHolder);
        } else {
            myHolder = (MyHolder) view.getTag();
        }
        // Maps each known card type to a colour resource for the name strip, for example
        // "quota_discount" to full_cut and "prepaid_discount" to stored_value. Other values set no
        // colour here.
        switch(list.get(position).get("card_type").toString()) {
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

        AppUtils.setImage(myHolder.iv_share_card_logo,list.get(position).get("logo_img").toString());
        // The title is the president_name, a dash and the card_type_str, so "A" and "B" become
        // "A-B". Both keys must be non-null.
        myHolder.name.setText(list.get(position).get("president_name").toString() + "-" +
                list.get(position).get("card_type_str").toString());
        // Wraps the stored balance between the two fixed strings, so a balance of 50 reads
        // "余额：50元".
        myHolder.price.setText("余额：" + list.get(position).get("balance").toString() + "元");
        return view;
    }

    class MyHolder {
        TextView name, price;
        RelativeLayout type;
        SimpleDraweeView iv_share_card_logo;
    }
}
