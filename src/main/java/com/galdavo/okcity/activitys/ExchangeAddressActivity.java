/*
 * Lets the user add or edit the delivery address used for an exchange. The "address_result" extra
 * is parsed into listExchange. When it has an entry, the form is prefilled and the button is
 * labelled for modifying; otherwise it is labelled for adding. On confirm, the form is packed into
 * list and the URL is chosen from the same size test. If all four fields are non-blank,
 * GetAdrressTask receives list and listExchange and runs against that URL. initId must run before
 * initData and initSet, since both use the views it looks up.
 */
package com.galdavo.okcity.activitys;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galdavo.okcity.R;
import com.galdavo.okcity.tasks.GetAdrressTask;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExchangeAddressActivity extends ActionBarActivity implements View.OnClickListener{
    private Toolbar toolbar;
    private EditText name, call, address, post_code;
    private Button sure;
    /**
     * url starts empty and is set by initUrl before each submission.
     */
    private String addressResult, url = "";
    private List<Map<String, Object>> listExchange, list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_address);
        initToolbar();
        initId();
        initData();
        initSet();
    }
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() ==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initSet() {
        initSetSure();
    }

    private void initSetSure() {
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // list and url are rebuilt on every tap so they reflect the current text and mode;
                // the blank check then decides whether the task runs.
                initAddAddress();
                initUrl();
                if (name.getText().toString().trim().equals("")
                    || call.getText().toString().trim().equals("")
                        || address.getText().toString().trim().equals("")
                        || post_code.getText().toString().trim().equals("")) {
                    Toast.makeText(ExchangeAddressActivity.this, "信息填写不完整", Toast.LENGTH_SHORT).show();
                } else {
                    initTask();
                }

            }
        });
    }

    /**
     * A non-empty listExchange selects the update endpoint, an empty one the add endpoint.
     */
    private void initUrl() {
        if (listExchange.size() > 0) {
            url = AppMacros.updateAddress();
        } else if (listExchange.size() == 0) {
            url = AppMacros.addAddress();
        }
    }

    private void initTask() {
        GetAdrressTask getAdrressTask = new GetAdrressTask(this);
        getAdrressTask.setList(list);
        getAdrressTask.setListExchange(listExchange);
        getAdrressTask.execute(url);
    }

    private void initData() {
        initIntentData();
        initSetAddress();
    }

    private void initIntentData() {
        addressResult = getIntent().getStringExtra("address_result");
        listExchange = new ArrayList<>();
        // The value from getJsonExchangeList replaces the list just created; its size drives the
        // button label, the URL choice and whether an id is sent.
        listExchange = JsonUtils.getJsonExchangeList(addressResult);
    }

    /**
     * When editing, the existing entry's id is included so the update targets that address. Every
     * field is trimmed, matching the blank check in the click listener.
     */
    private void initAddAddress() {
        list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        if (listExchange.size() > 0) {
            map.put("id", listExchange.get(0).get("id"));
        }
        map.put("user_id", AppMacros.loginStatus.get(0).get("id"));
        map.put("receiving_name", name.getText().toString().trim());
        map.put("tel", call.getText().toString().trim());
        map.put("receiving_address", address.getText().toString().trim());
        map.put("post_code", post_code.getText().toString().trim());
        list.add(map);
    }

    private void initId() {
        name = (EditText)findViewById(R.id.textViewInfo);
        call = (EditText)findViewById(R.id.textViewInfo2);
        post_code = (EditText)findViewById(R.id.textViewInfo3);
        address = (EditText)findViewById(R.id.textViewInfo4);
        sure = (Button)findViewById(R.id.sure);
    }


    private void initSetAddress() {
        if (listExchange.size() > 0) {
            sure.setText("确认修改");
            String receivingName = listExchange.get(0).get("receiving_name").toString();
            name.setText(receivingName);
            // Places the cursor after the prefilled name.
            name.setSelection(receivingName.length());
            call.setText(listExchange.get(0).get("tel").toString());
            address.setText(listExchange.get(0).get("receiving_address").toString());
            post_code.setText(listExchange.get(0).get("post_code").toString());
        } else {
            sure.setText("添加地址");
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }
}
