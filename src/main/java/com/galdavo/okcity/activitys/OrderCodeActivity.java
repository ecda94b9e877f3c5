/*
 * Shows an order's QR code and sends the payment confirmation for it. onCreate runs four steps in
 * order: toolbar, view lookup, intent data plus the QR-code task, and the confirm-button handler.
 * OrderCodeTask gets the menu id, card number and the two views it updates, and is started with
 * the QR-code URL. The confirm button sends order_num, president_id and card_type through a new
 * OrderPayTask. onDestroy cancels whichever tasks exist.
 */
package com.galdavo.okcity.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galdavo.okcity.R;
import com.galdavo.okcity.tasks.OrderCodeTask;
import com.galdavo.okcity.tasks.OrderPayTask;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.NetworkUtils;

public class OrderCodeActivity extends AppCompatActivity {

    private Toolbar toolbar;

    private SimpleDraweeView imageViewCode;

    private Button buttonSure;

    private ProgressBar progressBar;

    private SimpleDraweeView imageViewLogo;

    private OrderCodeTask orderCodeTask;

    private OrderPayTask orderPayTask;

    private String client_menu_id;
    private String president_id;
    private String card_num;
    private String card_type;
    private String card_type_str;
    // 生成二维码时服务器才建立订单，OrderCodeTask 把订单号交回这里
    private String order_num;

    /**
     * Public so code outside the activity can store the order number. Nothing in this class
     * assigns order_num otherwise, so a tap before it is set hands null to OrderPayTask.
     */
    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    private TextView tv_type;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_code);


        // initId must run before initData: initGetIntentData writes to tv_type, and initTask
        // passes progressBar and imageViewCode to the task. Reversing them would dereference or
        // pass null views.
        initToolbar();
        initId();
        initData();
        initSet();
    }

    private void initSet() {
        buttonSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network is checked on each tap, and a new task is built each time. The field
                // keeps only the latest task, which is the one onDestroy cancels.
                if (NetworkUtils.isNetworkAvailable(OrderCodeActivity.this)) {
                    orderPayTask = new OrderPayTask();
                    orderPayTask.setContext(OrderCodeActivity.this);
                    orderPayTask.setPresident_id(president_id);
                    orderPayTask.setOrder_num(order_num);
                    orderPayTask.setButtonSure(buttonSure);
                    orderPayTask.setCard_type(card_type);
                    orderPayTask.execute(AppMacros.clientPay());
                } else {
                    Toast.makeText(OrderCodeActivity.this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initData() {
        initGetIntentData();
        initTask();
    }

    private void initTask() {
        orderCodeTask = new OrderCodeTask();
        orderCodeTask.setContext(this);
        orderCodeTask.setClient_menu_id(client_menu_id);
        orderCodeTask.setCard_num(card_num);
        orderCodeTask.setProgressBar(progressBar);
        orderCodeTask.setImageViewCode(imageViewCode);
        orderCodeTask.execute(AppMacros.generateQrCode());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) asks for the running work to be interrupted. The null checks cover a pay
        // task that was never created because the button was not tapped.
        initCancelOrderCodeTask();
        initCancelOrderPayTask();
    }

    private void initCancelOrderCodeTask() {
        if (orderCodeTask != null) {
            if (!orderCodeTask.isCancelled()) {
                orderCodeTask.cancel(true);
            }
        }
    }

    private void initCancelOrderPayTask() {
        if (orderPayTask != null) {
            if (!orderPayTask.isCancelled()) {
                orderPayTask.cancel(true);
            }
        }
    }

    private void initGetIntentData() {
        Intent intent = getIntent();
        client_menu_id = intent.getStringExtra("client_menu_id");
        president_id = intent.getStringExtra("president_id");
        card_num = intent.getStringExtra("card_num");
        card_type = intent.getStringExtra("card_type");
        card_type_str = intent.getStringExtra("card_type_str");

        // A null extra leaves tv_type with its layout text. An empty string shows the no-discount
        // line. Any other value is shown after the prefix, e.g. "9折" becomes "会员卡折扣：9折".
        if (card_type_str!=null) {
            if (!card_type_str.equals("")) {
                tv_type.setText("会员卡折扣：" + card_type_str);
            }else{
                tv_type.setText("会员卡折扣：暂无会员卡优惠");
            }
        }
    }

    private void initId() {
        imageViewCode = (SimpleDraweeView) findViewById(R.id.imageViewCode);
        tv_type = (TextView) findViewById(R.id.tv_type);
        buttonSure = (Button) findViewById(R.id.buttonFinish);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        imageViewLogo = (SimpleDraweeView) findViewById(R.id.imageViewLogo);
        // The logo's address is AppMacros.res followed by the drawable's integer resource id.
        AppUtils.setImage(imageViewLogo, AppMacros.res + R.drawable.order_code_logo);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Home finishes the activity, and the event is still passed to super.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
