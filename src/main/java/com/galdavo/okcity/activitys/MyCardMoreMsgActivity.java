/*
 * Shows the details of one card picked from a list that the launching Intent carries whole, along
 * with a raw JSON result string and the chosen index as a string. onCreate binds the toolbar and
 * the views first, then initData reads the extras before anything that indexes the list, and
 * initSet wires the two buttons last. The card_type value picks the rule label and the background
 * image. The rule text comes from parsing the same JSON and taking the entry at the same index.
 * One button opens the shop's products and closes this page; the other opens a further page and
 * keeps this one.
 */
package com.galdavo.okcity.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galdavo.okcity.R;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.JsonUtils;
import com.galdavo.okcity.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的卡折扣详情 二次跳转
 */

public class MyCardMoreMsgActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private SimpleDraweeView sd_bg,rl_card_logo_bg;
    private LinearLayout ll_card_price,r_bg;
    private TextView tv_ok;
    private SimpleDraweeView ivCardLogo;
    private TextView tv_card_num,tv_card_name_logo,tv_card_price,tv_card_more,tv_card_type_rule;
    private TextView tvShopName;
    private TextView cardName;
    private TextView time, type, price, msg;

    /**
     * Replaced by the Intent's list in getIntentData. This empty list only exists until then.
     */
    private List<Map<String,Object>> list=new ArrayList<>();
    private String result;
    /**
     * Index of the selected card, used for both list and listCardRule, so the two must line up
     * entry for entry.
     */
    private int position;
    private List<String> listCardRule=new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_card_to_shop);
        // The toolbar must be set before initData, because initTitleName writes through
        // getSupportActionBar. The views must be bound before initData fills them.
        initToolbar();
        initId();
        initData();
        initSet();
    }

    private void initSet() {
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons check the network first. With no network only a toast appears and
                // no activity starts.
                if (NetworkUtils.isNetworkAvailable(MyCardMoreMsgActivity.this)){
                    Intent intent=new Intent(MyCardMoreMsgActivity.this, ShopProductActivity.class);
                    // The shop id comes from the selected card's map. finish() removes this page,
                    // so going back from the products page skips it.
                    intent.putExtra("president_id",list.get(position).get("president_id").toString());
                    startActivity(intent);
                    finish();
                }else{
                    Toast.makeText(MyCardMoreMsgActivity.this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
                }
            }
        });

        tv_card_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isNetworkAvailable(MyCardMoreMsgActivity.this)){
                    Intent intent=new Intent(MyCardMoreMsgActivity.this,CardMoreMoreActivity.class);
                    startActivity(intent);
                }else{
                    Toast.makeText(MyCardMoreMsgActivity.this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * getIntentData has to run first, because every later step reads list, position or result.
     */
    private void initData() {
        getIntentData();
        initLogOtype();
        initTitleName();
        setTextData();
        initCardRule();

    }

    /**
     * Only the four listed card_type values change anything. Any other value leaves the label and
     * background as the layout defines them. Only the prepaid case shows the balance row; a
     * balance of "50", for example, displays as "余额：50元". Each image is passed to
     * AppUtils.setImage as the drawable id appended to AppMacros.res.
     */
    private void initLogOtype() {
        switch(list.get(position).get("card_type").toString()){
            case "all_discount":
                tv_card_type_rule.setText(getResources().getString(R.string.string_discount));
                AppUtils.setImage(rl_card_logo_bg,AppMacros.res+R.drawable.card_bg_detail_all);
                break;
            case "quota_discount":
                tv_card_type_rule.setText(getResources().getString(R.string.string_full_cut));
                AppUtils.setImage(rl_card_logo_bg,AppMacros.res+R.drawable.card_bg_detail_quota);
                break;
            case "time_discount":
                tv_card_type_rule.setText(getResources().getString(R.string.string_time_limit));
                AppUtils.setImage(rl_card_logo_bg,AppMacros.res+R.drawable.card_bg_detail_time);
                break;
            case "prepaid_discount":
                ll_card_price.setVisibility(View.VISIBLE);
                tv_card_price.setText("余额："+ list.get(position).get("balance").toString()+"元");
                tv_card_type_rule.setText(getResources().getString(R.string.string_stored_value));
                AppUtils.setImage(rl_card_logo_bg,AppMacros.res+R.drawable.card_bg_detail_prepaid);
                break;
        }
    }

    private void initTitleName() {
        // The title is "我的" followed by the card's type string.
        getSupportActionBar().setTitle("我的"+ list.get(position).get("card_type_str").toString());
    }

    private void initCardRule() {
        // Parses the rule texts from the same JSON the list came from and overwrites the initial
        // empty list.
        listCardRule= JsonUtils.getJsonShopCardRule(result);
        msg.setText(listCardRule.get(position));
    }

    private void setTextData() {
        tv_card_name_logo.setText(list.get(position).get("president_name").toString());
        tv_card_num.setText("卡号："+ list.get(position).get("card_num").toString());
        AppUtils.setImage(ivCardLogo,list.get(position).get("logo_img").toString());
        tvShopName.setText(""+ list.get(position).get("president_name").toString());

        //设置相关类型与名称
        cardName.setText(""+ list.get(position).get("card_name").toString());


        //设置时间
        if(list.get(position).get("permanent").equals("0")){
            // A permanent value equal to the String "0" shows the activation and expiry strings
            // joined by a dash. Any other value shows the permanent-card text at the else branch.
            time.setText(list.get(position).get("activation_time_str").toString()+" — "+ list.get(position).get("life_time_str").toString());
        }else{
            time.setText("永久有效卡");
        }

        //设置卡类型
        type.setText(""+ list.get(position).get("card_type_str").toString());

        //设置价格
        if(!list.get(position).get("price").equals("0")){
            // Any price other than "0" is shown with a unit. A prepaid card reads "价格：30元"; other
            // types read "30元卡". A price of "0" shows the free-card text.
            if(list.get(position).get("card_type").equals("prepaid_discount")){
                price.setText("价格："+ list.get(position).get("price").toString()+"元");
            }else{
                price.setText(""+ list.get(position).get("price").toString()+"元卡");
            }
        }else{
            price.setText("免费卡");
        }
    }

    private void getIntentData() {
        //获取数据
        Intent intent=getIntent();
        // Unchecked cast: the extra must be a serializable List of Maps, or a ClassCastException
        // follows.
        list= (List<Map<String, Object>>) intent.getSerializableExtra("list");
        result=intent.getStringExtra("result");
        // The index arrives as a String. A missing or non-numeric extra makes parseInt throw and
        // stops onCreate.
        position=Integer.parseInt(intent.getStringExtra("position"));
    }

    private void initId() {
        ll_card_price= (LinearLayout) findViewById(R.id.ll_card_price);
        tv_card_type_rule= (TextView) findViewById(R.id.tv_card_type_rule);
        tv_card_num= (TextView) findViewById(R.id.tv_card_num);
        tv_card_price= (TextView) findViewById(R.id.tv_card_price);
        tv_card_more= (TextView) findViewById(R.id.tv_card_more);
        price= (TextView) findViewById(R.id.tv_price);
        tv_ok= (TextView) findViewById(R.id.tv_ok);
        tv_card_name_logo= (TextView) findViewById(R.id.tv_card_name_logo);
        tvShopName = (TextView) findViewById(R.id.tv_shop_name);
        cardName = (TextView) findViewById(R.id.tv_card_name);
        time= (TextView) findViewById(R.id.tv_time);
        type= (TextView) findViewById(R.id.tv_type);
        msg= (TextView) findViewById(R.id.tv_discount_msg);
        rl_card_logo_bg= (SimpleDraweeView) findViewById(R.id.rl_card_logo_bg);
        ivCardLogo = (SimpleDraweeView) findViewById(R.id.iv_card_logo);
        // Makes the logo a square 13.3% of the screen width. On a 1080 px wide screen that is
        // (int)143.64 = 143 px per side.
        ivCardLogo.setLayoutParams(new RelativeLayout.LayoutParams((int)(AppMacros.SCREEN_WIDTH*0.133),(int)(AppMacros.SCREEN_WIDTH*0.133)));

        r_bg= (LinearLayout) findViewById(R.id.r_bg);
        // The banner and its image both take the full width and 36.1% of it as height. At 1080 px
        // wide that is (int)389.88 = 389 px.
        r_bg.setLayoutParams(new RelativeLayout.LayoutParams(AppMacros.SCREEN_WIDTH,(int)(AppMacros.SCREEN_WIDTH*0.361)));
        sd_bg=(SimpleDraweeView) findViewById(R.id.sd_bg);
        sd_bg.setLayoutParams(new RelativeLayout.LayoutParams(AppMacros.SCREEN_WIDTH,(int)(AppMacros.SCREEN_WIDTH*0.361)));
        AppUtils.setImage(sd_bg,AppMacros.res+R.drawable.card_detail_banner_bg);
    }

    private void initToolbar() {
        toolbar= (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow; its android.R.id.home click is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        if ( id ==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
