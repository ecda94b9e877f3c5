/*
 * Shows the ordered dishes read-only, one map per row: image, name, description, price and amount.
 * The list comes from setList, and recycled rows reuse the MyHolder stored in their tag, so each
 * row looks up its five views only when it is first inflated.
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

/**
 * 点餐订单详情里的菜品（只读）：图片、名称、描述、单价和份数。
 */
public class ListAdapterFoodOrderMore extends BaseAdapter {
    private Context context;
    /**
     * Must be set before the list is shown, since getCount reads list.size().
     */
    private List<Map<String, Object>> list;

    public ListAdapterFoodOrderMore(Context context) {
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
    public View getView(int position, View contentView, ViewGroup parent) {
        MyHolder myHolder = null;
        // A null contentView means a new row, so its five views are found once and kept in the
        // holder.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(
                    R.layout.item_list_food_order_more, null);
            myHolder = new MyHolder();
            myHolder.imageView = (SimpleDraweeView) contentView.findViewById(R.id.sd_food_img);
            myHolder.name = (TextView) contentView.findViewById(R.id.tv_food_name);
            myHolder.description = (TextView) contentView.findViewById(R.id.tv_food_description);
            myHolder.now_price = (TextView) contentView.findViewById(R.id.tv_food_price);
            myHolder.buy_amount = (TextView) contentView.findViewById(R.id.tv_food_amount);
            contentView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) contentView.getTag();
        }
        // Every row map needs non-null "img", "item_name", "description", "now_price" and
        // "buy_amount" values, because toString is called on each.
        AppUtils.setImage(myHolder.imageView, list.get(position).get("img").toString());
        myHolder.name.setText(list.get(position).get("item_name").toString());
        myHolder.description.setText(list.get(position).get("description").toString());
        // Example: now_price "12.5" and buy_amount "2" show as "￥12.5" and "x2". The values are
        // joined as strings and not reformatted.
        myHolder.now_price.setText("￥" + list.get(position).get("now_price").toString());
        myHolder.buy_amount.setText("x" + list.get(position).get("buy_amount").toString());
        return contentView;
    }

    class MyHolder {
        SimpleDraweeView imageView;
        TextView name;
        TextView description;
        TextView now_price;
        TextView buy_amount;
    }
}
