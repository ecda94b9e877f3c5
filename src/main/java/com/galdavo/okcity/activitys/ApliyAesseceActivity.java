/*
 * Shows a result screen built from values in the starting Intent and offers two ways out. onCreate
 * binds the views and reads the pay_amount, score and balance extras. It sets two images through
 * AppUtils.setImage, writes score and balance into their TextViews, then wires the close and look
 * handlers. Close finishes and opens MainActivity. Look opens IntegralApliyActivity only when
 * NetworkUtils reports a network.
 */
package com.galdavo.okcity.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galdavo.okcity.R;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.NetworkUtils;

public class ApliyAesseceActivity extends AppCompatActivity {


    private SimpleDraweeView sd_icon_succeed;
    private SimpleDraweeView sd_icon_button_close;
    private TextView tv_score;
    private TextView tv_balance;
    private String pay_amount = "";
    private String score = "";
    private String balance = "";
    private TextView tv_look;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apliy_aessece);
        initId();
        initData();
        initSet();
    }

    private void initSet() {
        sd_icon_button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing first removes this screen from the back stack, so pressing Back in
                // MainActivity does not return here.
                ApliyAesseceActivity.this.finish();
                startActivity(new Intent(ApliyAesseceActivity.this, MainActivity.class));

            }
        });

        tv_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network, only a toast appears and the screen stays open.
                if (NetworkUtils.isNetworkAvailable(ApliyAesseceActivity.this)) {
                    ApliyAesseceActivity.this.finish();
                    startActivity(new Intent(ApliyAesseceActivity.this, IntegralApliyActivity.class));
                } else {
                    Toast.makeText(ApliyAesseceActivity.this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
                }

            }
        });


    }

    private void initData() {
        initIntentData();
        initSetData();

    }

    private void initSetData() {
        AppUtils.setImage(sd_icon_succeed, AppMacros.res + R.drawable.icon_succeed);
        AppUtils.setImage(sd_icon_button_close, AppMacros.res + R.drawable.icon_button_close);
        // The values come straight from the Intent extras read in initIntentData, which replace
        // the empty-string defaults.
        tv_balance.setText(balance);
        tv_score.setText(score);

    }

    private void initIntentData() {
        Intent intent = getIntent();
        // Read in the same pass as score and balance; all three come from the starting Intent.
        pay_amount = intent.getStringExtra("pay_amount");
        score = intent.getStringExtra("score");
        balance = intent.getStringExtra("balance");
    }

    private void initId() {
        sd_icon_succeed = (SimpleDraweeView) findViewById(R.id.sd_icon_succeed);
        sd_icon_button_close = (SimpleDraweeView) findViewById(R.id.sd_icon_button_close);
        tv_score = (TextView) findViewById(R.id.tv_score);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_look = (TextView) findViewById(R.id.tv_look);
    }
}
