/*
 * Shows a confirmation screen whose one button refreshes the card fragment's user card when an
 * instance exists, closes this screen and brings up MainActivity with its shop tab clicked.
 */
package com.galdavo.okcity.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.galdavo.okcity.R;
import com.galdavo.okcity.fragments.CardFragment;

public class GetCardAcessedActivity extends AppCompatActivity {

    private Button btn_sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_card_acessed);
        initId();
        initSet();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press with repeat count 0 returns false without reaching the superclass, so the
        // default back handling does not run for it; other keys and repeats go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    private void initSet() {
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Errors from the card refresh are printed and ignored, so finishing and
                // navigation still happen.
                try {
                    if (CardFragment.getInstance() != null) {
                        CardFragment.getInstance().showMyUserCard();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                // MainActivity.relativeLayoutShop, set while MainActivity lives, is clicked before
                // MainActivity is started again.
                if (MainActivity.relativeLayoutShop != null) MainActivity.relativeLayoutShop.performClick();
                startActivity(new Intent(GetCardAcessedActivity.this,MainActivity.class));
            }
        });
    }

    private void initId() {
        btn_sure = (Button) findViewById(R.id.btn_sure);
    }
}
