/*
 * Lets the user pick a sex: tapping either option writes "男" or "女" to the static AppMacros.sex
 * and closes the screen, so the choice is passed on through that shared field rather than through
 * an activity result. The toolbar's home button closes the screen without changing the field.
 */
package com.galdavo.okcity.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.galdavo.okcity.R;
import com.galdavo.okcity.utils.AppMacros;

public class SexActivity extends AppCompatActivity {

	private Toolbar toolbar;
	private TextView man,woman;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sex);
		initToolbar();
		initId();
		initSet();
	}

	//监听方法
	private void initSet(){
		man.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Set before finish, so the value is already in place when the previous screen
				// resumes.
				AppMacros.sex = "男";
				finish();
			}
		});
		
		woman.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				AppMacros.sex = "女";
				finish();
			}
		});
	}
	
	//id初始化方法
	private void initId(){
		man = (TextView) findViewById(R.id.man);
		woman = (TextView) findViewById(R.id.women);
	}
	
	//初始化toolbar
	private void initToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home){
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	
}
