/*
 * Collects feedback text and an email address and sends them with FeedbackTask. The confirm button
 * checks the network, then checks that both fields are non-blank, then creates a task, gives it
 * this activity as context and executes it against the feedback endpoint.
 */
package com.galdavo.okcity.activitys;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galdavo.okcity.R;
import com.galdavo.okcity.tasks.FeedbackTask;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.NetworkUtils;

@SuppressWarnings("all")
public class IdeaActivity extends ActionBarActivity {
    private Toolbar toolbar;
    private EditText contents;
    private EditText emial;
    private Button sure;
    /**
     * Public access to the feedback field; inside this activity it is only read for the blank
     * check.
     */
    public EditText getContents() {
        return contents;
    }
    public EditText getEmial() {
        return emial;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idea);
        initToolbar();
        initId();
        initSet();
    }

    private void initSet() {
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initTask();
            }
        });
    }

    private void initTask(){
        if(NetworkUtils.isNetworkAvailable(this)){
            // Both fields are trimmed first, so spaces alone count as empty; the email's format is
            // not checked.
            if(emial.getText().toString().trim().equals("")||contents.getText().toString().trim().equals("")){
                AppUtils.toToast(this,"请填写全部信息！");
            }else{
                FeedbackTask feedbackTask=new FeedbackTask();
                // The context is set before execute, since execute starts the task.
                feedbackTask.setContext(this);
                feedbackTask.execute("https://api.app.example:8080/Index_v2/feedback");
        }
        }else{
            AppUtils.toToast(this,this.getResources().getString(R.string.check_wifi));
        }
    }

    private void initToolbar(){
        toolbar= (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initId() {
        // The layout ids are generic: editText2 is the feedback content and editText3 the email.
        contents= (EditText) findViewById(R.id.editText2);
        emial= (EditText) findViewById(R.id.editText3);
        sure= (Button) findViewById(R.id.buttonSure);
    }
}
