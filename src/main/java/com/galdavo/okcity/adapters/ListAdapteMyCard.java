/*
 * Draws the user's cards as rows from item_list_my_card, one per map from setList. Each row is
 * sized from AppMacros.SCREEN_WIDTH and density when it is first inflated. Its views are cached in
 * a MyHolder tag for reuse. Every call sets the header and footer spacers from the position, then
 * chooses the card background by "card_type". It also fills the logo, shop, owner and number
 * texts, builds the price text from "price", "card_type" and "total", and shows an expired stamp
 * from "permanent" and "useable". setList must precede getCount, since list starts null.
 */
package com.galdavo.okcity.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galdavo.okcity.R;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;

import java.util.List;
import java.util.Map;

public class ListAdapteMyCard extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>>    list;
    private ProgressDialog dialog;
    private Map<String, String> hashMap;

    public ListAdapteMyCard(Context context) {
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
                    R.layout.item_list_my_card, null);
            myHolder = new MyHolder();
            myHolder.tv_zw = (RelativeLayout) view
                    .findViewById(R.id.tv_zw);
            myHolder.tv_zw_foot = (TextView) view.findViewById(R.id.tv_zw_foot);
            // The card is given the full SCREEN_WIDTH as its width. Its height is cast to int
            // after subtracting 32 density units, then divided by 3 in integer arithmetic before
            // the multiply by 2. With a width of 1080 and density 3 this gives (1080 - 96) / 3 * 2
            // = 328 * 2 = 656.
            myHolder.rl_card = (RelativeLayout) view.findViewById(R.id.rl_card);
            //计算卡片高度
            myHolder.rl_card.setLayoutParams(new LinearLayout.LayoutParams(AppMacros.SCREEN_WIDTH,
                    (int) (AppMacros.SCREEN_WIDTH - AppMacros.density * 32) / 3 * 2));

            // Pads the card by 32 density units on the left and right only, for example 96 pixels
            // each side at density 3. The cast drops any fraction.
            myHolder.rl_card.setPadding((int) (AppMacros.density * 32), 0, (int) (AppMacros.density * 32), 0);
            myHolder.tv_card_price = (TextView) view
                    .findViewById(R.id.tv_card_price);
            myHolder.tv_shop_name = (TextView) view
                    .findViewById(R.id.tv_shop_name);
            myHolder.tv_user_name = (TextView) view
                    .findViewById(R.id.tv_user_name);
            myHolder.tv_card_num = (TextView) view
                    .findViewById(R.id.tv_card_num);
            myHolder.iv_card_logo_bg = (SimpleDraweeView) view
                    .findViewById(R.id.iv_card_logo_bg);
            myHolder.iv_card_logo = (SimpleDraweeView) view
                    .findViewById(R.id.iv_card_logo);
            myHolder.iv_time_out = (SimpleDraweeView) view
                    .findViewById(R.id.iv_time_out);
            view.setTag(myHolder);
        } else {
            myHolder = (MyHolder) view.getTag();
        }
        // Shows tv_zw only above the first row and tv_zw_foot only below the last row, so a
        // one-item list shows both. Each spacer is set in both branches because a recycled row may
        // carry either state from its old position.
        if (position == 0) {
            myHolder.tv_zw.setVisibility(View.VISIBLE);
        } else {
            myHolder.tv_zw.setVisibility(View.GONE);
        }
        if (position == (list.size() - 1)) {
            myHolder.tv_zw_foot.setVisibility(View.VISIBLE);
        } else {
            myHolder.tv_zw_foot.setVisibility(View.GONE);
        }
        // Chooses one of four card backgrounds by type; any other card_type sets no background
        // here.
        switch (list.get(position).get("card_type").toString()) {
            case "all_discount":
                AppUtils.setImage(myHolder.iv_card_logo_bg, AppMacros.res + R.drawable.card_bg_my_all);
                break;
            case "time_discount":
                AppUtils.setImage(myHolder.iv_card_logo_bg, AppMacros.res + R.drawable.card_bg_my_time);
                break;
            case "quota_discount":
                AppUtils.setImage(myHolder.iv_card_logo_bg, AppMacros.res + R.drawable.card_bg_my_quota);
                break;
            case "prepaid_discount":
                AppUtils.setImage(myHolder.iv_card_logo_bg, AppMacros.res + R.drawable.card_bg_my_prepaid);
                break;
        }
        AppUtils.setImage(myHolder.iv_card_logo,list.get(position).get("logo_img").toString());
        myHolder.tv_shop_name.setText(list.get(position).get("president_name").toString());
        myHolder.tv_user_name.setText(list.get(position).get("card_owner").toString());
        // The card number is shown after a fixed "No：" prefix, so card_num 123 reads "No：123".
        myHolder.tv_card_num.setText("No："
                + list.get(position).get("card_num").toString());
        // A price of "0" labels the card "免费卡". Otherwise a prepaid card shows its total after
        // "面值：", so 100 reads "面值：100元". Any other card shows its price with "元卡" appended, so 30
        // reads "30元卡". equals runs on the raw Object, so only String values match these tests.
        if (list.get(position).get("price").equals("0")) {
            //免费卡
            myHolder.tv_card_price.setText("免费卡");
        } else {
            if (list.get(position).get("card_type").equals("prepaid_discount")) {
                myHolder.tv_card_price.setText("面值："
                        + list.get(position).get("total").toString() + "元");
            } else {
                myHolder.tv_card_price.setText(list.get(position).get("price").toString() + "元卡");
            }
        }
        // The stamp appears only when both "permanent" and "useable" equal "0"; every other row
        // hides it, including recycled rows that showed it before.
        if (list.get(position).get("permanent").equals("0") && list.get(position).get("useable").equals("0")) {
            //不是永久且过期
            AppUtils.setImage(myHolder.iv_time_out, AppMacros.res + R.drawable.card_time_out);
            myHolder.iv_time_out.setVisibility(View.VISIBLE);
        } else {
            myHolder.iv_time_out.setVisibility(View.GONE);
        }
        return view;
    }
    /**
     * Keeps every view the binding touches, so recycled rows need no further lookups.
     */
    class MyHolder {
        SimpleDraweeView iv_card_logo_bg, iv_card_logo, iv_time_out;
        RelativeLayout tv_zw, rl_card;
        TextView tv_zw_foot;
        TextView tv_card_price, tv_user_name, tv_shop_name, tv_card_num;
    }
}
