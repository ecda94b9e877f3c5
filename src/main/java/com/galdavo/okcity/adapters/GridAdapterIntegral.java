/*
 * Binds a list of maps to grid cells built from item_girt_integral, each showing an image from
 * "img_url", a title from "item_name" and a number from "point_needed". The constructor takes the
 * context used for inflating and a name. setList supplies the data and must be called before
 * getCount, which reads the list's size. A MyHodler of found views is attached as a tag when a
 * cell is first inflated, and is read back when the grid hands that cell in again.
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

public class GridAdapterIntegral extends BaseAdapter {

    private Context    context;
    private String     name;
    private List<Map<String, Object>>    list;

    public GridAdapterIntegral(Context context, String name) {
        this.context = context;
        this.name = name;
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
        MyHodler myHodler;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_girt_integral, null);
            myHodler = new MyHodler();
            myHodler.ivApk = (SimpleDraweeView) view.findViewById(R.id.netiv_grit);
            myHodler.tvApkTitle = (TextView) view.findViewById(R.id.tv_grit_name);
            myHodler.num = (TextView) view.findViewById(R.id.textNum);
            view.setTag(myHodler);
        } else {
            myHodler = (MyHodler) view.getTag();
        }

        // All three keys must map to non-null values, as each one goes through toString;
        // point_needed is shown exactly as stored.
        AppUtils.setImage(myHodler.ivApk, list.get(position).get("img_url").toString());
        myHodler.tvApkTitle.setText(list.get(position).get("item_name").toString());
        myHodler.num.setText(list.get(position).get("point_needed").toString());

          return view;
    }

    /**
     * Keeps the image, title and number views of one cell so a recycled cell skips findViewById.
     */
    class MyHodler {
        SimpleDraweeView ivApk;
        TextView          tvApkTitle;
        TextView num;
    }
}
