/*
 * Fills a grid with one cell per map in the list given to setList, showing an image from the "img"
 * key and two texts from "real_name" and "card_rule". getView inflates item_grid_home_page_change
 * only when the grid offers no recycled view. It then stores a MyHolder with the looked-up child
 * views as that view's tag. Later calls read the holder back from the tag, so each cell's views
 * are found once. setList must run before the grid calls getCount, because list starts out null.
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

public class GridAdapterHomePageChange extends BaseAdapter {

    private Context    context;
    private String     name;
    private List<Map<String, Object>>    list;

    public GridAdapterHomePageChange(Context context) {
        this.context = context;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, and every adapter call reads
     * straight from it.
     */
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
        // The position doubles as the item id, so an id follows the slot and not the entry if the
        // list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        MyHolder myHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_grid_home_page_change, null);
            myHolder = new MyHolder();
            myHolder.imageView = (SimpleDraweeView) view
                    .findViewById(R.id.imge_item_grid_chi);
            myHolder.diDian = (TextView) view
                    .findViewById(R.id.text_item_grid_diDian_chi);
            myHolder.daZhe = (TextView) view
                    .findViewById(R.id.text_item_grid_daZhe_chi);
            myHolder.data = (TextView) view
                    .findViewById(R.id.text_item_grid_data_chi);
            view.setTag(myHolder);
        } else {
            myHolder = (MyHolder) view.getTag();
        }

        // Each map must hold non-null values under "img", "real_name" and "card_rule", since
        // toString is called on each of them.
        AppUtils.setImage(myHolder.imageView,list.get(position).get("img").toString());
        myHolder.diDian.setText(list.get(position).get("real_name").toString());
        myHolder.daZhe.setText(list.get(position).get("card_rule").toString());
          return view;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Caches the views of one inflated cell, so a recycled cell is rebound without searching its
     * layout again.
     */
    class MyHolder {
        SimpleDraweeView imageView;
        TextView          diDian;
        TextView          daZhe;
        TextView          data;
    }
}
