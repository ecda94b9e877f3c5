/*
 * Lists category names in a menu and highlights the row at selectedIndex by setting a background
 * and a text colour. Recycled rows keep their MyHolder in the view tag. The caller supplies the
 * list through setList and moves the highlight through setSelectedIndex.
 */
package com.galdavo.okcity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdavo.okcity.R;

import java.util.List;
import java.util.Map;

/**
 * 点餐页左侧的分类菜单 "category_name"，selectedIndex 那一行高亮。
 */
public class ListAdapterFoodClassfiy extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> list;
    /**
     * Defaults to 0, so the first row is highlighted until setSelectedIndex is called. An index
     * outside the list highlights no row.
     */
    private int selectedIndex;

    public ListAdapterFoodClassfiy(Context context) {
        this.context = context;
    }

    public void setList(List<Map<String, Object>> list) {
        this.list = list;
    }

    /**
     * Only stores the index. A row shows the change the next time getView runs for it, for example
     * after notifyDataSetChanged.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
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
        View view = convertView;
        MyHolder myHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_list_food_classfiy, null);
            myHolder = new MyHolder();
            myHolder.name = (TextView) view.findViewById(R.id.tv_category_name);
            view.setTag(myHolder);
        } else {
            myHolder = (MyHolder) view.getTag();
        }
        // Each map needs a non-null "category_name" value, because toString is called on it.
        myHolder.name.setText(list.get(position).get("category_name").toString());
        // 复用的行带着上一次的样式，所以两种情况都要设置
        if (position == selectedIndex) {
            // Example: with selectedIndex 2, row 2 gets the bai background and title text colour,
            // and every other row gets ee and c94.
            view.setBackgroundResource(R.color.bai);
            myHolder.name.setTextColor(context.getResources().getColor(R.color.title));
        } else {
            view.setBackgroundResource(R.color.ee);
            myHolder.name.setTextColor(context.getResources().getColor(R.color.c94));
        }
        return view;
    }

    class MyHolder {
        TextView name;
    }
}
