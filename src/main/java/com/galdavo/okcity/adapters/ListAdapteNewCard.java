/*
 * Renders member cards a user can claim, and sends the claim request when a row's background image
 * is tapped. getView binds each row from the list's maps. The tap runs initMap, initDialog and
 * toGetCardTask in that order, because the request body is read from the hashMap field and both
 * response listeners dismiss the dialog field. A status of "2" opens showMesg, whose confirm
 * button sets confirm_add_new_card to "1" in the same map and posts again. Both fields are shared
 * by all rows, so each tap replaces the map and the dialog of the previous one.
 */
package com.galdavo.okcity.adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galdavo.okcity.R;
import com.galdavo.okcity.activitys.GetCardAcessedActivity;
import com.galdavo.okcity.activitys.OKCity;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ListAdapteNewCard extends BaseAdapter {
    private Context context;
    /**
     * Rows are read by the keys card_type, logo_img, president_name, card_type_str,
     * president_address, president_id, id and add_time. getView and initMap call toString on each,
     * so a missing key throws NullPointerException.
     */
    private List<Map<String,Object>> list;
    /**
     * Form fields of the pending claim request; initMap rebuilds it on every tap, and getParams
     * reads it when Volley builds the body.
     */
    private Map<String,String> hashMap;
    /**
     * Progress dialog of the request in flight; both response listeners dismiss whichever instance
     * this field holds when they run.
     */
    private ProgressDialog dialog;

    public ListAdapteNewCard(Context context) {
        this.context = context;
    }

    /**
     * Must be called before the adapter serves a list view, since getCount reads list.size() with
     * no null check.
     */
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view=convertView;
        MyHolder myHolder;
         // Inflates and caches the child views only for a new row; a recycled convertView reuses
         // the holder stored in its tag.
         if(view==null){
             view= LayoutInflater.from(context).inflate(R.layout.item_list_new_card,null);
             myHolder=new MyHolder();
             myHolder.iv_item_bg= (SimpleDraweeView) view.findViewById(R.id.iv_item_bg_new);
             myHolder.tv_name= (TextView) view.findViewById(R.id.tv_name);
             myHolder.tv_name_and_type= (TextView) view.findViewById(R.id.tv_name_and_type);
             myHolder.tv_shop_address= (TextView) view.findViewById(R.id.tv_shop_address);
             myHolder.iv_card_logo_bg= (SimpleDraweeView) view.findViewById(R.id.iv_card_logo_bg);
             myHolder.iv_card_logo= (SimpleDraweeView) view.findViewById(R.id.iv_card_logo);
             view.setTag(myHolder);
         }else{
             myHolder= (MyHolder) view.getTag();
         }
        //会员头背景
        AppUtils.setImage(myHolder.iv_item_bg,AppMacros.res+R.drawable.card_new_item_bg);

        //根据卡优惠类型设置会员卡logo背景
        switch (list.get(position).get("card_type").toString()){
            case "all_discount": //全场折扣
                AppUtils.setImage(myHolder.iv_card_logo_bg,AppMacros.res+R.drawable.card_bg_new_all);
                break;
            case "time_discount"://时段折扣
                AppUtils.setImage(myHolder.iv_card_logo_bg,AppMacros.res+R.drawable.card_bg_new_time);
                break;
            case "quota_discount"://满减折扣
                AppUtils.setImage(myHolder.iv_card_logo_bg,AppMacros.res+R.drawable.card_bg_new_quota);
                break;
            // An unknown card type sets no image, so a recycled row keeps its previous item's logo
            // background.
            case "prepaid_discount"://预存折扣
                AppUtils.setImage(myHolder.iv_card_logo_bg,AppMacros.res+R.drawable.card_bg_my_prepaid);
                break;
        }

        //logo
        AppUtils.setImage(myHolder.iv_card_logo,list.get(position).get("logo_img").toString());

        //商家名称
        myHolder.tv_name.setText(list.get(position).get("president_name").toString());

        //商家名称---卡名称
        myHolder.tv_name_and_type.setText(list.get(position).get("card_type_str").toString());

        //商家地址
        myHolder.tv_shop_address.setText(list.get(position).get("president_address").toString());

        //购买
        myHolder.iv_item_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: initMap must fill hashMap before the request is queued, and
                // initDialog must set dialog before either listener can dismiss it.
                initMap(position);
                initDialog();
                toGetCardTask();
            }
        });

        return view;
    }

    /**
     * Collects the form fields for the card at position, starting confirm_add_new_card at "0" so
     * the first post goes without confirmation. The client id comes from the first entry of
     * AppMacros.loginStatus, which must therefore be non-empty.
     */
    private void initMap(int position) {
        hashMap=new HashMap<>();
        hashMap.put("client_id", AppMacros.loginStatus.get(0).get("id").toString());
        hashMap.put("president_id",list.get(position).get("president_id").toString());
        hashMap.put("card_id",list.get(position).get("id").toString());
        hashMap.put("card_add_time", list.get(position).get("add_time").toString());
        hashMap.put("confirm_add_new_card", "0");

    }

    private void toGetCardTask() {
        // Posts the form to the member-card endpoint through the shared Volley queue; Volley
        // delivers both listeners on the main thread, which the dialog, toast and startActivity
        // calls rely on.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppMacros.getMemberCardOnline(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Dismissed first so the progress dialog closes on every reply, including
                        // replies that fail to parse.
                        dialog.dismiss();
                        try {
                            // A body that is not JSON also throws JSONException here and ends in
                            // the check_wifi toast.
                            String status=new JSONObject(s).getString("status");//成功和状态
                            String err_msg=new JSONObject(s).getString("err_msg");//返回消息

                            // "1" opens the success screen, "2" asks the user to confirm, and any
                            // other status shows err_msg as a toast. A body missing status or
                            // err_msg goes to the catch block, which shows the failure toast.
                            switch (status) {
                                case "1": //1-领取成功
                                    context.startActivity(new Intent(context, GetCardAcessedActivity.class));
                                    break;
                                case "2":
                                    showMesg(err_msg);
                                    break;
                                default:
                                    Toast.makeText(context,err_msg, Toast.LENGTH_SHORT).show();
                                    break;
                            }

                        }catch (JSONException e){
                            e.printStackTrace();
                            Toast.makeText(context,R.string.check_wifi, Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or HTTP errors close the dialog and show the same check_wifi toast as a
                // parse failure.
                dialog.dismiss();
                Toast.makeText(context,R.string.check_wifi, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Returns the field itself, so the body carries whatever the map holds when Volley
                // serialises it, including the "1" flag set by showMesg.
                return hashMap;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Marks the body as form data, matching the key-value pairs that getParams
                // supplies.
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // The tag lets code holding the queue cancel these requests as a group with cancelAll.
        stringRequest.setTag("volleyGetNewCardTask");
        OKCity.getRequestQueue().add(stringRequest);
    }

    /**
     * Shows the server's message with confirm and cancel buttons. Confirming re-posts the last
     * tapped card with confirm_add_new_card set to "1"; cancelling leaves the map as it is and
     * sends nothing.
     */
    private void showMesg(String msg) {
        AlertDialog dialog=new AlertDialog.Builder(context)
                .setTitle("提醒")
                .setMessage(msg+"\n~还是试试下拉刷新吧!~")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hashMap.put("confirm_add_new_card", "1");
                        initDialog();
                        toGetCardTask();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
        // Non-cancelable, so back or an outside tap cannot close it; only the two buttons can.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Creates a fresh non-cancelable progress dialog and stores it in the shared field, replacing
     * the earlier reference.
     */
    private void initDialog() {
        dialog=new ProgressDialog(context);
        dialog.setTitle("提醒");
        dialog.setMessage("请稍后...");
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    class MyHolder {
        SimpleDraweeView iv_item_bg;
        TextView tv_name;
        TextView tv_name_and_type;
        TextView tv_shop_address;
        SimpleDraweeView iv_card_logo;
        SimpleDraweeView iv_card_logo_bg;
        SimpleDraweeView btn_get_card;
    }
}
