/*
 * Shows a result screen whose score is derived from the pay_amount extra instead of being passed
 * in. onCreate binds the views whose ids end in _two, plus tv_look, and computes score. It then
 * sets the two images and the score text and wires the close and look handlers. Close finishes and
 * opens MainActivity. Look opens IntegralApliyActivity only when NetworkUtils reports a network.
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

public class ApliyAesseceTwoActivity extends AppCompatActivity {
    private SimpleDraweeView sd_icon_succeed;
    private SimpleDraweeView sd_icon_button_close;
    private TextView tv_score;
    private String pay_amount = "";
    private String score = "";
    private TextView tv_look;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apliy_aessece_no_order);
        initId();
        initData();
        initSet();

    }

    private void initSet() {
        sd_icon_button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing before starting keeps this screen out of the back stack, so pressing
                // Back in MainActivity does not return here.
                ApliyAesseceTwoActivity.this.finish();
                startActivity(new Intent(ApliyAesseceTwoActivity.this, MainActivity.class));
            }
        });
        tv_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network, only a toast appears and the screen stays open.
                if (NetworkUtils.isNetworkAvailable(ApliyAesseceTwoActivity.this)) {
                    ApliyAesseceTwoActivity.this.finish();
                    startActivity(new Intent(ApliyAesseceTwoActivity.this, IntegralApliyActivity.class));
                } else {
                    Toast.makeText(ApliyAesseceTwoActivity.this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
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

        // score already holds the rounded-up whole number computed in initIntentData.
        tv_score.setText(score);

    }

    private void initIntentData() {
        Intent intent = getIntent();
        pay_amount = intent.getStringExtra("pay_amount");
        // Rounds up to a whole number: "12.3" gives 13.0, which is cast to 13 and stored as "13",
        // while "12" stays "12". pay_amount must be present and numeric, or parseDouble throws and
        // onCreate does not complete.
        double score1 = Math.ceil(Double.parseDouble(pay_amount));
        score = (int) score1 + "";
    }

    private void initId() {
        sd_icon_succeed = (SimpleDraweeView) findViewById(R.id.sd_icon_succeed_two);
        sd_icon_button_close = (SimpleDraweeView) findViewById(R.id.sd_icon_button_close_two);
        tv_score = (TextView) findViewById(R.id.tv_score_two);
        tv_look = (TextView) findViewById(R.id.tv_look);
    }
}
