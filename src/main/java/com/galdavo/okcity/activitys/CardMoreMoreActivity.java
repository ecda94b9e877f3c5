package com.galdavo.okcity.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.galdavo.okcity.R;

/**
 * 会员卡使用说明: how to use a member card, opened from a card's detail page with no extras.
 */
public class CardMoreMoreActivity extends AppCompatActivity {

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
        tv_text.setText(R.string.text_card_more);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_card_more);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
