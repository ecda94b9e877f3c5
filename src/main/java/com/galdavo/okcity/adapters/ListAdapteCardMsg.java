/*
 * Turns each card map from setList into a row built from item_list_card_msg. Each row gets a fixed
 * item background, a card background picked by "card_type", a marker image controlled by
 * "useable", and texts from "card_type_str" and "card_rule". The first inflation of a row saves
 * its views in a MyHolder tag, and recycled rows reuse it. Because rows are recycled, every
 * per-row setting in getView is written on each call rather than only at inflation. setList must
 * come before getCount, since list starts null.
 */
package com.galdavo.okcity.adapters;

import android.app.ProgressDialog;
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

public class ListAdapteCardMsg extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>>    list;
    private ProgressDialog dialog;
    private Map<String, String> hashMap;

    public ListAdapteCardMsg(Context context) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        MyHolder myHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_list_card_msg, null);
            myHolder = new MyHolder();
            myHolder.tv_name_and_type = (TextView) view
                    .findViewById(R.id.tv_name_and_type);
            myHolder.tv_shop_address = (TextView) view
                    .findViewById(R.id.tv_shop_address);
            myHolder.iv_card_logo_bg = (SimpleDraweeView) view
                    .findViewById(R.id.iv_card_logo_bg);
            myHolder.iv_useable = (SimpleDraweeView)view.findViewById(R.id.iv_useable);
            myHolder.iv_item_bg = (SimpleDraweeView)view.findViewById(R.id.iv_item_bg);
            view.setTag(myHolder);
        } else {
            myHolder = (MyHolder) view.getTag();
        }

        // Every row gets the same background. It is built by appending the drawable's resource id
        // to AppMacros.res and passing the resulting string to AppUtils.setImage.
        AppUtils.setImage(myHolder.iv_item_bg,AppMacros.res+R.drawable.card_msg_item_bg);

        // The "useable" value is stored as the marker view's tag and then compared with "0". A row
        // whose value is "0" shows the marker, and any other value makes it INVISIBLE, so it keeps
        // its space in the layout. The else branch matters because a recycled row may still show
        // the marker from the row it held before.
        myHolder.iv_useable.setTag(list.get(position).get("useable").toString());

        if(myHolder.iv_useable.getTag().equals("0")){
            myHolder.iv_useable.setVisibility(View.VISIBLE);
        }else{
            myHolder.iv_useable.setVisibility(View.INVISIBLE);
        }
        // Chooses one of four background drawables by card type. A card_type outside these four
        // matches no case, so this step sets no image for it.
        switch (list.get(position).get("card_type").toString()){
            case "all_discount":
                AppUtils.setImage(myHolder.iv_card_logo_bg,AppMacros.res+R.drawable.card_bg_msg_all);
                break;
            case "time_discount":
                AppUtils.setImage(myHolder.iv_card_logo_bg,AppMacros.res+R.drawable.card_bg_msg_time);
                break;
            case "quota_discount":
                AppUtils.setImage(myHolder.iv_card_logo_bg,AppMacros.res+R.drawable.card_bg_msg_quota);
                break;
            case "prepaid_discount":
                AppUtils.setImage(myHolder.iv_card_logo_bg,AppMacros.res+R.drawable.card_bg_msg_prepaid);
                break;
        }
        // card_type_str and card_rule must be non-null in each map because toString is called on
        // them.
        myHolder.tv_name_and_type.setText(list.get(position).get("card_type_str").toString());
        myHolder.tv_shop_address.setText(list.get(position).get("card_rule").toString());
        return view;
    }

    class MyHolder {
        SimpleDraweeView iv_card_logo_bg, iv_useable, iv_item_bg;
        TextView tv_name_and_type, tv_shop_address;
    }
}
