/*
 * Lets the user share one chosen card with a number of people, then hands the resulting share
 * record to the QR code screen. Tapping the card area opens AddShareCardActivity, and the picked
 * card comes back through sendMessageShare. That method stores card_num and president_id, fills in
 * the logo, name, price and type colour, hides the add-card prompt, presets the share count and
 * enables the confirm button. Confirm checks the count, shows a progress dialog and posts the form
 * to AppMacros.setShareAmount(). On status "1" it opens ShareCodeActivity with the returned
 * record_id and resets the form, so another card must be picked before the next share.
 */
package com.galdavo.okcity.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Selection;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galdavo.okcity.NotifyMessage;
import com.galdavo.okcity.NotifyMessageManager;
import com.galdavo.okcity.R;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener, NotifyMessage {

    private Toolbar toolbar;
    private EditText et_num;       //共享人数editText
    private Button btn_sure;       //确定按钮
    private RelativeLayout rl_add_card;
    private TextView tv_show;

    private TextView tv_share_log;           //共享记录文本

    private ProgressDialog dialog;           //进度提示框
    private SimpleDraweeView  iv_share_card_logo;           //共享卡图标
    private TextView tv_name;           //共享卡名称
    private TextView tv_price;           //共享卡费用
    private RelativeLayout rl_type;
    /**
     * Card name passed on to ShareCodeActivity; it is refreshed from tv_name each time a share
     * succeeds.
     */
    private String s_card_name = "";
    /**
     * Card number and president id sent with the share request. They stay empty until
     * sendMessageShare fills them, and sendMessageShare is also the only place the confirm button
     * is enabled.
     */
    private String s_card_num = "";
    private String s_president_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_layout);
        initToolbar();
        initId();
    }

    private void initId() {
        rl_add_card = (RelativeLayout) findViewById(R.id.rl_add_card);
        rl_add_card.setOnClickListener(this);

        tv_share_log = (TextView) findViewById(R.id.tv_share_log);
        tv_share_log.setOnClickListener(this);

        et_num = (EditText) findViewById(R.id.et_num);
        tv_show = (TextView) findViewById(R.id.tv_show);

        btn_sure = (Button) findViewById(R.id.button_sure);
        btn_sure.setOnClickListener(this);
        // Confirm starts disabled and grey, so no share can be posted before a card is chosen.
        btnFlase();

        tv_name = (TextView) findViewById(R.id.name);
        tv_price = (TextView) findViewById(R.id.price);
        rl_type = (RelativeLayout) findViewById(R.id.ll_name);
        rl_type.setOnClickListener(this);

        iv_share_card_logo = (SimpleDraweeView ) findViewById(R.id.iv_share_card_logo);

        // Registers this activity with NotifyMessageManager as its NotifyMessage; the chosen
        // card's data reaches this screen through sendMessageShare.
        NotifyMessageManager.getInstance().setNotifyMessage(this);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // The network check wraps every click, including opening the share log or the card picker,
        // so when offline each of them only shows the check_wifi toast.
        if (NetworkUtils.isNetworkAvailable(ShareActivity.this)) {
            switch (v.getId()) {
                case R.id.tv_share_log:
                    startActivity(new Intent(ShareActivity.this, ShareLogActivity.class));
                    break;
                // The card name row and the add-card prompt both open the picker, so a chosen card
                // can be replaced by tapping it.
                case R.id.ll_name:
                    toAddShareCard();
                    break;
                case R.id.rl_add_card:
                    toAddShareCard();
                    break;
                case R.id.button_sure:
                    initSure();
                    break;
            }
        } else {
            Toast.makeText(this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Validation runs in three steps: non-empty here, at most 20 in isPeopleNum, and greater than
     * zero in toInternet; only then is the request sent.
     */
    private void initSure() {
        if (!et_num.getText().toString().trim().equals("")) {
            isPeopleNum();
        } else {
            Toast.makeText(ShareActivity.this, "请输入共享人数", Toast.LENGTH_SHORT).show();
        }
    }

    private void isPeopleNum() {
        // For example, "25" is read as 25.0 and rejected with the 20-person limit toast, while
        // "20" passes on.
        if (Double.parseDouble(et_num.getText().toString().trim()) > 20) {
            Toast.makeText(ShareActivity.this, "共享人数最多为20人", Toast.LENGTH_SHORT).show();
        } else {
            toInternet();
        }
    }

    private void toInternet() {
        // A count of "0" gets the same prompt as an empty field, so a value from 1 to 20 is needed
        // to reach the request.
        if (Integer.parseInt(et_num.getText().toString().trim()) > 0) {
            showDialog();
            toSetShareAmount();
        } else {
            Toast.makeText(ShareActivity.this, "请输入共享人数", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by the tag set in toSetShareAmount stops Volley from delivering a response to
        // this finished activity.
        OKCity.getRequestQueue().cancelAll("toSetShareAmount");
    }

    /**
     * Posts client_id, card_num, president_id and share_amount as a form body. The reply goes to
     * initS and any network error to dis, and both paths close the progress dialog.
     */
    private void toSetShareAmount() {
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, AppMacros.setShareAmount(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                initS(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dis(getResources().getString(R.string.check_wifi));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return getStringStringMap();
            }

            //添加编码格式
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getStringStringMapTwo("Content-Type", "application/x-www-form-urlencoded");
            }
        };
        stringRequest.setTag("toSetShareAmount");
        OKCity.getRequestQueue().add(stringRequest);
    }

    private Map<String, String> getStringStringMapTwo(String key1, String value1) {
        Map<String, String> params = new HashMap<>();
        params.put(key1, value1);
        return params;
    }

    /**
     * The reply must be JSON with "status" and "err_msg" keys; if either is missing or the body is
     * not JSON, the dialog closes with a "request error" toast.
     */
    private void initS(String s) {
        try {
            String status = new JSONObject(s).getString("status");
            String message = new JSONObject(s).getString("err_msg");
            isState(s, status, message);
        } catch (JSONException e) {
            e.printStackTrace();
            dis("request error");
        }
    }

    private void showDialog() {
        dialog = new ProgressDialog(ShareActivity.this);
        if (!dialog.isShowing()) {

            AppUtils.showMyDilag("加载中", "请稍候...", dialog);
        }
    }

    /**
     * client_id comes from the first entry of AppMacros.loginStatus, so that list must hold the
     * logged-in user before confirm is pressed. share_amount is the trimmed text already checked
     * to lie between 1 and 20.
     */
    private Map<String, String> getStringStringMap() {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("client_id", AppMacros.loginStatus.get(0).get("id").toString());
        hashMap.put("card_num", s_card_num);
        hashMap.put("president_id", s_president_id);
        hashMap.put("share_amount", et_num.getText().toString().trim());
        return hashMap;
    }

    /**
     * Only status "1" counts as success; any other value shows the server's err_msg.
     */
    private void isState(String s, String status, String message) throws JSONException {
        if (status.equals("1")) {
            initListData(s);
        } else {
            dis(message);
        }
    }

    /**
     * Success needs data.record_id. The code screen opens first, then the form is reset, then the
     * dialog closes with a toast saying the share can be found in the share log.
     */
    private void initListData(String s) {
        try {
            String record_id = new JSONObject(s).getJSONObject("data").getString("record_id");
            initTo(record_id);
            initUi();
            dis("该卡共享完成后，可到共享记录查看");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initTo(String record_id) {
        Intent intent = new Intent(ShareActivity.this, ShareCodeActivity.class);
        intent.putExtra("id", record_id);
        if (!tv_name.getText().toString().trim().equals(null)) {
            s_card_name = tv_name.getText().toString().trim();
        }
        intent.putExtra("s_card_name", s_card_name);
        startActivity(intent);
    }

    /**
     * Puts the form back to its state before a card is chosen: the button is off, the count is "0"
     * and locked, the hint text is restored and the add-card prompt is shown again. The stored
     * card_num and president_id are kept, but they cannot be sent until a new card re-enables the
     * button.
     */
    private void initUi() {
        btnFlase();

        et_num.setText("0");
        et_num.setTag("");
        et_num.setEnabled(false);

        tv_show.setText(getResources().getString(R.string.share_show));
        tv_show.setTag("");

        if (rl_add_card.getVisibility() != View.VISIBLE) {
            rl_add_card.setVisibility(View.VISIBLE);
        }

    }

    private void btnFlase() {
        btn_sure.setEnabled(false);
        btn_sure.setBackgroundResource(R.drawable.home_item_button_normal_hui94);
        btn_sure.setTextColor(getResources().getColor(R.color.bai));
    }

    /**
     * Every end of the request, whether success or failure, goes through here, so the progress
     * dialog is closed before the message appears.
     */
    private void dis(String message) {
        myDismiss();
        Toast.makeText(ShareActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    private void myDismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void toAddShareCard() {
        Intent intent = new Intent(ShareActivity.this, AddShareCardActivity.class);
        startActivity(intent);
    }

    /**
     * Colours the card row by discount type; any other type string leaves the background as it
     * was.
     */
    private void initType(String s_type) {

        switch (s_type) {
            case "all_discount":
                rl_type.setBackgroundResource(R.color.discount);
                break;
            case "time_discount":
                rl_type.setBackgroundResource(R.color.time_limit);
                break;
            case "quota_discount":
                rl_type.setBackgroundResource(R.color.full_cut);
                break;
            case "prepaid_discount":
                rl_type.setBackgroundResource(R.color.stored_value);
                break;
        }
    }

    private void goneAddCard() {
        if (rl_add_card.getVisibility() == View.VISIBLE) {
            rl_add_card.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the cursor to the end of the new text so typing continues after the preset value.
     */
    private void etNumSetNum(boolean b, String s) {
        et_num.setEnabled(b);
        et_num.setText(s);
        Editable etext = et_num.getText();
        Selection.setSelection(etext, etext.length());
    }

    private void tvShow(String s) {
        tv_show.setText(s);
    }

    private void btnSureTrue() {
        btn_sure.setEnabled(true);
        btn_sure.setBackgroundResource(R.drawable.bg_item_lan);
        btn_sure.setTextColor(getResources().getColor(R.color.bai));
    }

    /**
     * The ids are stored before the button is enabled at the end, so a confirm can only send the
     * newly chosen card.
     */
    @Override
    public void sendMessageShare(String s_iv, String s_name, String s_price, String s_type, String s_card_num, String s_president_id) {
        initPostData(s_card_num, s_president_id);
        updateData(s_iv, s_name, s_price);
        initType(s_type);
        goneAddCard();
        peopelNum(s_price);
        btnSureTrue();
    }

    private void updateData(String s_iv, String s_name, String s_price) {
        AppUtils.setImage(iv_share_card_logo, s_iv);
        tv_name.setText(s_name);
        // A price of "0" shows as free; any other value, e.g. "15", shows as "卡费：15元".
        if (s_price.equals("0")) {
            tv_price.setText("免费");
        } else {
            tv_price.setText("卡费：" + s_price + "元");
        }
    }

    private void initPostData(String s_card_num, String s_president_id) {
        this.s_card_num = s_card_num;
        this.s_president_id = s_president_id;
    }

    /**
     * Free cards (price "0") preset an editable count of 20, the upper limit; paid cards fix the
     * count at 1 and lock the field.
     */
    private void peopelNum(String s_price) {
        if (s_price.equals("0")) {
            etNumSetNum(true, "20");
            tvShow("免费卡最多共享20人");
        } else {
            etNumSetNum(false, "1");
            tvShow("收费卡只能共享一人");
        }
    }
}
