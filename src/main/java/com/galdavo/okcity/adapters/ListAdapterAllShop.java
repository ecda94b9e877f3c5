/*
 * Lists shops with an image, name, address, level badge, and up to four tag slots filled from the
 * row's type list. getView first hides all four slots with toGone, then the size of that list
 * decides how many toShow helpers run. Each helper writes one list entry into its button and shows
 * its slot. Slots are filled by position, not by tag meaning: entry 0 goes to the discount slot, 1
 * to full cut, 2 to value and 3 to time. setList must be called before use, since getCount reads
 * the list directly.
 */
package com.galdavo.okcity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galdavo.okcity.R;
import com.galdavo.okcity.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListAdapterAllShop extends BaseAdapter {
    /**
     * Each row needs img and level, read with toString so missing keys throw, plus a List<String>
     * under type. real_name and address are concatenated instead, so they show "null" when absent.
     */
    private List<Map<String ,Object>> list;
    private Context context;

    public ListAdapterAllShop(Context context) {
        this.context = context;
    }

    public void setList(List<Map<String,Object>> list){

        this.list=list;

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
        // Inflates and caches the child views only for a new row; a recycled convertView reuses
        // the holder stored in its tag.
        if(view==null){
            view= LayoutInflater.from(context).inflate(R.layout.item_list_all_shop,null);
            myHolder=new MyHolder();
            myHolder.imageView= (SimpleDraweeView) view.findViewById(R.id.imge_item_list);
            myHolder.tv_shop_address= (TextView) view.findViewById(R.id.tv_shop_address);
            myHolder.tv_shop_name= (TextView) view.findViewById(R.id.tv_shop_name);
            myHolder.ll_discount= (LinearLayout) view.findViewById(R.id.ll_discount);
            myHolder.btnLeve= (Button) view.findViewById(R.id.level);
            myHolder.ll_time= (LinearLayout) view.findViewById(R.id.ll_time);
            myHolder.ll_fut_cut= (LinearLayout) view.findViewById(R.id.ll_fut_cut);
            myHolder.ll_value= (LinearLayout) view.findViewById(R.id.ll_value);
            myHolder.btn_discount= (Button) view.findViewById(R.id.btn_discount);
            myHolder.btn_time= (Button) view.findViewById(R.id.btn_time);
            myHolder.btn_fut_cut= (Button) view.findViewById(R.id.btn_fut_cut);
            myHolder.btn_value= (Button) view.findViewById(R.id.btn_value);
            view.setTag(myHolder);
        }else{
            myHolder= (MyHolder) view.getTag();
        }

        //店铺展示图片
        AppUtils.setImage(myHolder.imageView,list.get(position).get("img").toString());

        //店铺名称
        myHolder.tv_shop_name.setText(""+list.get(position).get("real_name"));

        //店铺地址
        myHolder.tv_shop_address.setText(""+list.get(position).get("address"));

        //等级豆豆
        initLeve(list.get(position).get("level").toString(),myHolder.btnLeve);

        //隐藏下面
        toGone(myHolder);

        List<String> arrayClass=new ArrayList<>();
        // The unchecked cast throws ClassCastException when type holds something other than a
        // List, and a missing type makes size() below throw NullPointerException.
        arrayClass=(List<String>) list.get(position).get("type");

        // Each case runs the helper for its own slot and every lower one. For example,
        // ["a","b","c"] shows "a" in discount, "b" in full cut and "c" in value, while time stays
        // hidden. A size of 0 or above 4 leaves all slots hidden by toGone.
        switch (arrayClass.size()) {
            case 1://折扣

                toShowOne(myHolder,arrayClass);
                break;
            case 2://折扣-满减
                toShowOne(myHolder,arrayClass);
                toShowTwo(myHolder,arrayClass);
                //显示二
                break;
            case 3://折扣-满减-预存
                toShowOne(myHolder,arrayClass);
                toShowTwo(myHolder,arrayClass);
                toShowThree(myHolder,arrayClass);
                break;
            case 4://折扣-满减-预存-时段
                toShowOne(myHolder,arrayClass);
                toShowTwo(myHolder,arrayClass);
                toShowThree(myHolder,arrayClass);
                toShowFor(myHolder,arrayClass);

                break;
            default:
                break;
        }
        return view;
    }

    /**
     * Resetting first keeps a recycled row from showing slots left over from a previous shop;
     * INVISIBLE, unlike GONE, keeps the hidden slots' layout space.
     */
    private void toGone(MyHolder viewHolder) {
        viewHolder.ll_discount.setVisibility(View.INVISIBLE);
        viewHolder.ll_time.setVisibility(View.INVISIBLE);
        viewHolder.ll_fut_cut.setVisibility(View.INVISIBLE);
        viewHolder.ll_value.setVisibility(View.INVISIBLE);
    }

    /**
     * Fills the time slot from index 3; getView only calls it when the list has exactly four
     * entries.
     */
    private void toShowFor(MyHolder myHolder, List<String> arrayClass) {
        myHolder.btn_time.setText(arrayClass.get(3));
        myHolder.ll_time.setVisibility(View.VISIBLE);
    }

    private void toShowThree(MyHolder myHolder, List<String> arrayClass) {
        myHolder.btn_value.setText(arrayClass.get(2));
        myHolder.ll_value.setVisibility(View.VISIBLE);
    }

    private void toShowTwo(MyHolder myHolder, List<String> arrayClass) {
        myHolder.btn_fut_cut.setText(arrayClass.get(1));
        myHolder.ll_fut_cut.setVisibility(View.VISIBLE);
    }

    /**
     * Each toShow helper reads one fixed index, so it may only run when the list is long enough,
     * which the size switch in getView ensures.
     */
    private void toShowOne(MyHolder myHolder, List<String> arrayClass) {
        myHolder.btn_discount.setText(arrayClass.get(0));
        myHolder.ll_discount.setVisibility(View.VISIBLE);
    }

    /**
     * 设置等级豆豆
     *
     * @param level     1-4 其他为不设置
     * @param buttonLeve
     */
    private void initLeve(String level, Button buttonLeve) {
        // Each known level sets text, background and visibility together, so a recycled button
        // never keeps a stale badge, and any other value hides it while keeping its space.
        // Example: "2" shows the 热 badge on the filter_text_bg_re background.
        switch (level) {
            case "1"://精品
                buttonLeve.setText("精");
                buttonLeve.setVisibility(View.VISIBLE);
                buttonLeve.setBackgroundResource(R.drawable.filter_text_bg_jing);
                break;
            case "2"://热门
                buttonLeve.setText("热");
                buttonLeve.setVisibility(View.VISIBLE);
                buttonLeve.setBackgroundResource(R.drawable.filter_text_bg_re);
                break;
            case "3"://质优
                buttonLeve.setText("质");
                buttonLeve.setVisibility(View.VISIBLE);
                buttonLeve.setBackgroundResource(R.drawable.filter_text_bg_zhi);
                break;
            case "4"://优惠
                buttonLeve.setText("优");
                buttonLeve.setVisibility(View.VISIBLE);
                buttonLeve.setBackgroundResource(R.drawable.filter_text_bg_you);
                break;
            default:
                buttonLeve.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    class MyHolder{
        SimpleDraweeView imageView;
        TextView tv_shop_name;
        TextView tv_shop_address;
        LinearLayout ll_discount;
        Button btnLeve;
        Button btn_discount;

        LinearLayout ll_time;
        LinearLayout ll_fut_cut;
        LinearLayout ll_value;
        Button btn_time;
        Button btn_fut_cut;
        Button btn_value;
    }
}
