package com.galdavo.okcity.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.galdavo.okcity.R;

/**
 * 会员卡规则: the rules of the four card kinds (discount, full-cut, time-limit, stored-value), a static text.
 */
public class CardRuleActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView tv_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        initToolbar();
        initId();
    }

    private void initId() {
        tv_text = (TextView) findViewById(R.id.tv_text);
        tv_text.setText(R.string.text_card_rule);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_card_rule);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
