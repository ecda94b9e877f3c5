/*
 * Shows an order summary (item list and total price handed over in the launching intent) and
 * fetches the member-card discounts usable on that order. The confirm button then opens the
 * order-code screen, passing the order ids plus the chosen card's details. The card list is held
 * in the static listCard and the discount label in the static tvCardRule, both reachable from
 * outside this class. AppMacros.pCard holds the chosen card index, where -1 means "use the first
 * card". The intent fields must be read before the URL is built, because the URL embeds
 * client_menu_id and president_id, and pCard is reset to -1 when the screen opens and when it
 * leaves.
 */
package com.galdavo.okcity.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galdavo.okcity.R;
import com.galdavo.okcity.adapters.ListAdapterFoodOrderMore;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.JsonUtils;
import com.galdavo.okcity.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreFoodOrderActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private String real_name;
    private String add_time_str;
    private String order_price;
    private Button sure;
    /**
     * Replaced in initGetIntentData by the "listContent" extra, then handed to the adapter;
     * cleared and nulled in onDestroy.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    private ListView listView;
    private TextView price;
    /**
     * Confirm only proceeds while this is non-empty; otherwise it shows a request-error toast.
     */
    private String client_menu_id = "";
    /**
     * Static, so outside code can change the discount text; it is nulled in onDestroy.
     */
    public static TextView tvCardRule;

    private String president_id = "";
    private LinearLayout ll_top;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_food_order);
        // Starts each visit with the default selection, so showCardCanIs and the confirm button
        // fall back to the first card.
        AppMacros.pCard=-1;
        initToolbar();
        initId();
        initData();
        initSet();
        initSure();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initSet() {
        ll_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initToMore("");
            }
        });
    }

    private void initSure() {
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(MoreFoodOrderActivity.this)) {
                    if (!client_menu_id.equals("")) {
                        Intent intent = new Intent(MoreFoodOrderActivity.this, OrderCodeActivity.class);
                        intent.putExtra("client_menu_id", client_menu_id);
                        intent.putExtra("president_id", president_id);

                        // Card extras are filled only from a card whose "useable" is "1". A null
                        // or empty listCard (no response yet, a failed request, or status "2")
                        // sends empty strings. With pCard -1 the first card is used, and with
                        // pCard >= 0 the card at that index. For example, pCard 2 with a usable
                        // third card sends that card's card_num, its "card_type_str card_rule"
                        // joined by a space, and its card_type. A pCard below -1 adds no card
                        // extras.
                        if (listCard!=null){
                            if (listCard.size() > 0) {
                                if (AppMacros.pCard == -1) {
                                    if (listCard.get(0).get("useable").equals("1")) {
                                        initPutData(intent,
                                                listCard.get(0).get("card_num").toString(),
                                                listCard.get(0).get("card_type_str").toString() + " " + listCard.get(0).get("card_rule").toString(),
                                                listCard.get(0).get("card_type").toString());
                                    } else {
                                        initPutData(intent, "", "", "");
                                    }
                                } else if (AppMacros.pCard >= 0) {
                                    if (listCard.get(AppMacros.pCard).get("useable").equals("1")) {
                                        initPutData(intent,
                                                listCard.get(AppMacros.pCard).get("card_num").toString(),
                                                listCard.get(AppMacros.pCard).get("card_type_str").toString() + " " + listCard.get(AppMacros.pCard).get("card_rule").toString(),
                                                listCard.get(AppMacros.pCard).get("card_type").toString());
                                    } else {
                                        initPutData(intent, "", "", "");
                                    }
                                }
                            } else {
                                initPutData(intent, "", "", "");
                            }
                        }else {
                            initPutData(intent, "", "", "");
                        }
                        // Finishing right after the start removes this screen from the back stack.
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(MoreFoodOrderActivity.this, "request error", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MoreFoodOrderActivity.this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Writes the three card extras together; empty strings stand for "no card".
     */
    private void initPutData(Intent intent, String num, String str, String type) {
        intent.putExtra("card_num", num);
        intent.putExtra("card_type_str", str);
        intent.putExtra("card_type", type);
    }

    private void initToMore(String msg) {
        Intent intent = new Intent();
        // Passes the same order and president ids, so the card screen works on this order.
        intent.putExtra("client_menu_id", client_menu_id);
        intent.putExtra("president_id",president_id);
        startActivity(intent.setClass(MoreFoodOrderActivity.this, CardMsgActivity.class));
    }

    private void initId() {
        tvCardRule = (TextView) findViewById(R.id.time);
        tvCardRule.setTag("");
        price = (TextView) findViewById(R.id.price);
        listView = (ListView) findViewById(R.id.listViewGoodsList);
        sure = (Button) findViewById(R.id.buttonSure);
        ll_top= (LinearLayout) findViewById(R.id.ll_top);
    }

    /**
     * Intent data comes first, because initUrl and initSetData read the fields it fills.
     */
    private void initData() {
        initGetIntentData();
        initUrl();
        initCardMsg();
        initSetData();
        initSetAdapter();
    }

    //设置URL
    private String url;

    private void initUrl() {
        // Fills the template's placeholders with the city id, the first login entry's id, the
        // president id and the order id, so a user must be logged in. For example, "{client_id}"
        // with id "42" becomes "42".
        url = AppMacros.filterUsableMemberCard().replace("{client_city_id}", AppMacros.LOCATION_ID)
                .replace("{client_id}", AppMacros.loginStatus.get(0).get("id").toString())
                .replace("{pid}", president_id).replace("{client_order_id}", client_menu_id);
    }

    private void initCardMsg() {
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                initListData(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                tvCardRule.setText("网络异常，获取优惠信息失败");
            }
        });
        // The tag lets onDestroy cancel this request by name.
        stringRequest.setTag("initCardMsg");
        OKCity.getRequestQueue().add(stringRequest);
    }

    //此处解析json
    public static List<Map<String, Object>> listCard;

    /**
     * Status "1" parses the cards and updates the label, and "2" stores an empty list and shows
     * the no-discount text. Status "0" shows an error label and toasts the server message. Any
     * other status, a null or empty body, or malformed JSON leaves everything unchanged.
     */
    private void initListData(String result) {
        if (result != null) {
            if (!result.equals("")) {
                try {
                    String status = new JSONObject(result).getString("status");
                    String message = new JSONObject(result).getString("err_msg");
                    if (status.equals("1")) {
                        listCard = JsonUtils.getJsonCardMsg(result);
                        showCardCanIs();
                    }
                    if (status.equals("2")) {
                        listCard = new ArrayList<>();
                        tvCardRule.setText("暂无会员卡优惠");
                    }
                    if (status.equals("0")) {
                        tvCardRule.setText("request error");
                        AppUtils.toToast(MoreFoodOrderActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void showCardCanIs() {
        // The label is only set while pCard is -1; after a card is chosen, the current text is
        // left as it is.
        if (listCard.size() > 0) {
            if (AppMacros.pCard == -1) {//默认
                if (listCard.get(0).get("useable").equals("1"))
                    tvCardRule.setText(listCard.get(0).get("card_type_str").toString()
                            + " " + listCard.get(0).get("card_rule").toString());
                else tvCardRule.setText("暂无会员卡优惠");
            }
        } else {
            tvCardRule.setText("暂无会员卡优惠");
        }
    }

    private ListAdapterFoodOrderMore listAdapterFoodOrderMore;

    private void initSetAdapter() {
        listAdapterFoodOrderMore = new ListAdapterFoodOrderMore(this);
        listAdapterFoodOrderMore.setList(list);
        listView.setAdapter(listAdapterFoodOrderMore);
    }

    private void initSetData() {
        // Appends order_price as given, so a missing extra shows "null".
        price.setText("总计金额：" + order_price + "元");
    }

    private void initGetIntentData() {
        Intent intent = getIntent();
        real_name = intent.getStringExtra("real_name");
        add_time_str = intent.getStringExtra("add_time_str");
        order_price = intent.getStringExtra("order_price");
        client_menu_id = intent.getStringExtra("client_menu_id");
        president_id = intent.getStringExtra("president_id");
        // Unchecked cast: the extra must be a serializable list of maps.
        list = (List<Map<String, Object>>) intent.getSerializableExtra("listContent");
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            initFinsh();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initFinsh() {
        // Resets the shared selection before leaving, so the next order starts with the default
        // card.
        AppMacros.pCard = -1;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling first stops a late response from writing to tvCardRule after it is nulled
        // below.
        OKCity.getRequestQueue().cancelAll("initCardMsg");
        AppMacros.pCard = -1;
        tvCardRule = null;
        if (listCard != null) {
            listCard.clear();
            listCard = null;
        }
        if (list != null) {
            list.clear();
            list = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only resets pCard; super still performs the normal back handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            initFinsh();
        }
        return super.onKeyDown(keyCode, event);
    }
}
