/*
 * Shows one string resource under a toolbar titled with another. A subclass supplies both resource
 * ids through the protected constructor, and onCreate binds them to the views.
 */
package com.galdavo.okcity.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.galdavo.okcity.R;

/**
 * 静态文字页：帮助、协议、规则等，子类给出标题和正文。
 */
public class TextActivity extends AppCompatActivity {

    private final int title;
    private final int text;

    private Toolbar toolbar;
    private TextView tv_text;

    /**
     * Android creates activities through a public no-argument constructor, so each subclass needs
     * one that passes its two ids here.
     */
    protected TextActivity(int title, int text) {
        this.title = title;
        this.text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        initToolbar();
        initId();
    }

    private void initId() {
        tv_text = (TextView) findViewById(R.id.tv_text);
        // setText(int) treats text as a string resource id, not as a number to print.
        tv_text.setText(text);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
