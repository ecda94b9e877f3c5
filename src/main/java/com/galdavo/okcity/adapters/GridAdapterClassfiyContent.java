/*
 * Fills each grid cell with an icon and a name taken from one map of the list. Recycled cells are
 * reused through a MyHolder kept in the view tag. The list arrives through setList and is read on
 * every call to getCount, getItem and getView.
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
 * 分类页的类别格子：图标 "ico" 和名称 "name"。
 */
public class GridAdapterClassfiyContent extends BaseAdapter {

    private Context context;
    /**
     * Must be set before the adapter is attached, because getCount calls list.size().
     */
    private List<Map<String, Object>> list;

    public GridAdapterClassfiyContent(Context context) {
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
        View view = convertView;
        MyHolder myHolder;
        // A fresh cell is inflated and its two views are looked up once; a recycled cell reuses
        // the holder from its tag, so findViewById is not repeated.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_grid_classfiy_content, null);
            myHolder = new MyHolder();
            myHolder.imageView = (SimpleDraweeView) view.findViewById(R.id.sd_classfiy_ico);
            myHolder.name = (TextView) view.findViewById(R.id.tv_classfiy_name);
            view.setTag(myHolder);
        } else {
            myHolder = (MyHolder) view.getTag();
        }
        // Every map needs non-null "ico" and "name" values, because toString is called on both.
        AppUtils.setImage(myHolder.imageView, list.get(position).get("ico").toString());
        myHolder.name.setText(list.get(position).get("name").toString());
        return view;
    }

    class MyHolder {
        SimpleDraweeView imageView;
        TextView name;
    }
}
