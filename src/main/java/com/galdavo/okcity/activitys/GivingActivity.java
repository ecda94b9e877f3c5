/*
 * Lets the user give a stored card's value to someone else. A chosen card arrives through the
 * NotifyMessage callback sendMessageShare. That callback fills the card views, stores the card
 * number and president id, and unlocks the amount field and confirm button. Confirming checks the
 * network, then checks that the amount is non-empty and above zero, shows a progress dialog and
 * POSTs a form through the shared Volley queue under the tag toSetShareAmount. A status of "1"
 * opens GivingCodeActivity with the returned record id and locks the form again; every other
 * outcome hides the dialog and toasts a message.
 */
package com.galdavo.okcity.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.android.volley.Request;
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

@SuppressWarnings("all")
public class GivingActivity extends AppCompatActivity implements View.OnClickListener, NotifyMessage {

    private Button btn_sure;
    private EditText et_num;
    private TextView tv_num;
    private TextView tv_show;
    private TextView name;
    private TextView price;
    private SimpleDraweeView iv_share_card_logo;
    /**
     * Card name handed to GivingCodeActivity; initTo refreshes it from the name view before each
     * launch.
     */
    private String s_card_name = "";
    private RelativeLayout rl_add_card;
    private RelativeLayout type;
    /**
     * A new dialog is created for every submit in initShowDailog, and myDismiss reads it, so dis
     * must only run after a submit has started.
     */
    private ProgressDialog dialog;
    private Toolbar toolbar;
    private TextView tv_share_log;
    /**
     * Set only by sendMessageShare and sent as card_num; it stays empty until a card is picked.
     */
    private String cardNum = "";
    /**
     * Set only by sendMessageShare and sent as president_id.
     */
    private String presidentId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_giving_layout);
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
        // Confirm starts disabled and is only enabled by btnSureTrue once a card has been picked.
        btnFlase();
        name = (TextView) findViewById(R.id.name);
        price = (TextView) findViewById(R.id.price);
        type = (RelativeLayout) findViewById(R.id.ll_name);
        type.setOnClickListener(this);
        iv_share_card_logo = (SimpleDraweeView) findViewById(R.id.iv_share_card_logo);
        tv_num = (TextView) findViewById(R.id.tv_num);
        // Registers this instance with NotifyMessageManager as its NotifyMessage, the interface
        // whose sendMessageShare fills the card views.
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
    public void onClick(View view) {
        // Every click is refused with a toast while the network is unavailable, including opening
        // the log or the card picker.
        if(NetworkUtils.isNetworkAvailable(this)){
            switch (view.getId()) {
                case R.id.tv_share_log :
                    Intent i=new Intent(this,GivingLogActivity.class);
                    startActivity(i);
                    break;
                // Tapping the filled card area or the empty add-card area opens the same card
                // picker.
                case R.id.ll_name:
                    toAddShareCard();
                    break;
                case R.id.rl_add_card:
                    toAddShareCard();
                    break;
                case R.id.button_sure:
                    initSure();
                    break;
                default:break;
            }
        }else{
            Toast.makeText(this,R.string.check_wifi,Toast.LENGTH_SHORT).show();
        }

    }

    private void initSure() {
        // First check: an empty or whitespace-only amount is rejected before anything is parsed.
        if(!et_num.getText().toString().trim().equals("")){
            iniMaxPNum();
        }else{
            Toast.makeText(this,"请输入赠送金额",Toast.LENGTH_SHORT).show();
        }
    }

    private void iniMaxPNum(){
            // Rejects any amount that parses to zero, so both "0" and "0.00" are refused here.
            if(Double.parseDouble(et_num.getText().toString().trim())==0){
                Toast.makeText(this,"赠送金额不能为0",Toast.LENGTH_SHORT).show();
            }else{
            initMinPNum();
            }
    }

    private void initMinPNum() {
        // Only a strictly positive amount reaches the network. For "12.5" the dialog shows and the
        // POST is sent, while "-3" gets the prompt toast instead.
        if(Double.parseDouble(et_num.getText().toString().trim())>0){
            initShowDailog();
            toSetShareAmount();
        }else{
            Toast.makeText(this,"请输入赠送金额",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending submit by tag so that no Volley callback is delivered to this
        // destroyed activity.
        OKCity.getRequestQueue().cancelAll("toSetShareAmount");
    }

    private void toSetShareAmount() {
            // getParams supplies the form body and getHeaders the content type. A successful body
            // goes to initS, and a transport error closes the dialog with the check_wifi text.
            StringRequest stringRequest=new StringRequest(
                    Request.Method.POST,
                    AppMacros.setShareAmount(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            initS(s);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dis(getResources().getString(R.string.check_wifi));
                }
            }){
                @Override
                protected Map<String, String> getParams() {
                    return getStringStringMap();
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return getStringStringMapTwo();
                }
            };
            // The tag must match the one cancelled in onDestroy.
            stringRequest.setTag("toSetShareAmount");
            OKCity.getRequestQueue().add(stringRequest);

    }

    private void initShowDailog(){
        // A fresh dialog is made per submit and stored so that dis can close it when the response
        // arrives.
        dialog = new ProgressDialog(this);
        if (!dialog.isShowing())
            AppUtils.showMyDilag("加载中", "请稍候...", dialog);
    }

    @NonNull
    private Map<String,String> getStringStringMapTwo() {
        Map<String, String> params=new HashMap<>();
        params.put("Content-Type","application/x-www-form-urlencoded");
        return params;
    }

    @NonNull
    private Map<String,String> getStringStringMap() {
        Map<String,String> hashMap=new HashMap<>();
        // client_id comes from the first entry of the shared login status list, so a user must be
        // logged in before submitting.
        hashMap.put("client_id",AppMacros.loginStatus.get(0).get("id").toString());
        hashMap.put("card_num",cardNum);
        hashMap.put("president_id",presidentId);
        // share_amount is the count in tv_num, which is set to "1" when a card is picked;
        // share_price is the typed amount.
        hashMap.put("share_amount",tv_num.getText().toString().trim());
        hashMap.put("share_price",et_num.getText().toString().trim());
        return hashMap;
    }

    private void initS(String s) {
        try {
            // Each field is read from its own parse. A missing status or err_msg key throws
            // JSONException, which ends in the generic request error toast.
            String status=new JSONObject(s).getString("status");
            String message=new JSONObject(s).getString("err_msg");
            isState(s, status, message);
        } catch (JSONException e) {
            e.printStackTrace();
            dis("request error");
        }
    }

    private void isState(String s, String status, String message) throws JSONException {
        // Only status "1" counts as success; any other value shows the server's err_msg.
        if(status.equals("1")){
            // If data.record_id is missing, initTo throws before initUi runs, so the form is not
            // reset and the catch in initS toasts request error.
            initTo(s);
            initUi();
            dis("该卡赠送完成后，可到赠送记录查看");
        }else{
            dis(message);
        }
    }

    private void initTo(String s) throws JSONException {
        // The record id identifies the gift; GivingCodeActivity uses it to fetch that gift's QR
        // code.
        String record_id= new JSONObject(s).getJSONObject("data").getString("record_id");
        Intent intent=new Intent(this,GivingCodeActivity.class);
        intent.putExtra("id",record_id);
        if(!name.getText().toString().trim().equals(null)){
            s_card_name=name.getText().toString().trim();
        }
        intent.putExtra("s_card_name",s_card_name);
        startActivity(intent);
    }

    /**
     * Puts the form back into its locked state after a gift. The button is disabled, the amount is
     * forced to "0" and disabled, the hint is restored and the add-card area is shown again, so
     * another card must be picked before the next gift.
     */
    private void initUi() {
        btnFlase();
        et_num.setText("0");
        et_num.setTag("");
        et_num.setEnabled(false);
        tv_show.setText(getResources().getString(R.string.share_show));
        tv_show.setTag("");
        if(rl_add_card.getVisibility()!= View.VISIBLE){
            rl_add_card.setVisibility(View.VISIBLE);
        }
    }

    private void btnFlase(){
        btn_sure.setEnabled(false);
        btn_sure.setBackgroundResource(R.drawable.home_item_button_normal_hui94);
        btn_sure.setTextColor(getResources().getColor(R.color.bai));
    }

    /**
     * Common exit for every response path: it hides the progress dialog, then toasts the message.
     */
    private void dis(String message){
        myDismiss();
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void myDismiss(){
        if (dialog.isShowing())
            dialog.dismiss();
    }

    private void toAddShareCard(){
        Intent intent=new Intent(this,AddGivingCardActivity.class);
        startActivity(intent);
    }

    private void setShow(){
        tvShow("储值卡只能赠送给一人，且只赠送一次");
    }

    /**
     * Maps the card type string to a background colour for the card area; an unrecognised type
     * leaves the current background unchanged.
     */
    private void initBgColor(String card_type){
        switch (card_type) {
            case "all_discount": type.setBackgroundResource(R.color.discount);
                break;
            case "time_discount": type.setBackgroundResource(R.color.time_limit);
                break;
            case "quota_discount": type.setBackgroundResource(R.color.full_cut);
                break;
            case "prepaid_discount":type.setBackgroundResource(R.color.stored_value);
                break;
        }
    }

    private void setPrice(String balance){
        price.setText("余额："+balance+"元");
    }



    private void setName(String card_name){
        name.setText(card_name);
    }

    private void setLog(String logo_img){
        AppUtils.setImage(iv_share_card_logo,logo_img);
    }

    private void goneAddCard(){
        if(rl_add_card.getVisibility()== View.VISIBLE){
            rl_add_card.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the amount, sets whether it can be edited and puts the cursor at the end of the now
     * empty text.
     */
    private void etNumSetNum(boolean isTrue){
        et_num.setEnabled(isTrue);
        et_num.setText("");
        Editable etext = et_num.getText();
        Selection.setSelection(etext, etext.length());
    }

    private void tvShow(String show){
        tv_show.setText(show);
    }

    private void btnSureTrue(){
        btn_sure.setEnabled(true);
        btn_sure.setBackgroundResource(R.drawable.bg_item_lan);
        btn_sure.setTextColor(getResources().getColor(R.color.bai));
    }

    /**
     * Receives the chosen card. It stores the identifiers the POST needs, fills the logo, name,
     * balance and colour, unlocks and clears the amount, sets the count to "1", hides the add-card
     * area and enables confirm.
     */
    @Override
    public void sendMessageShare(String s_iv, String s_name, String s_price, String s_type, String s_card_num, String s_president_id) {
        setCardNum(s_card_num);
        setPresidentId(s_president_id);
        setLog(s_iv);
        setName(s_name);
        setPrice(s_price);
        initBgColor(s_type);
        etNumSetNum(true);
        tvNumSetNum();
        setShow();
        goneAddCard();
        btnSureTrue();
    }

    private void tvNumSetNum(){
        tv_num.setText("1");
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public void setPresidentId(String presidentId) {
        this.presidentId = presidentId;
    }
}
