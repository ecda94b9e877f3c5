/*
 * Shows the child channels of one channel; DaoHangClinkActivity opens it for category "2". The
 * Intent supplies classfiy_id, id and name, so initGetIntentData must run before initTile and
 * initUrl. name becomes the title, and id is appended to channelSonTypeList to form the request
 * URL. A status 1 reply fills list through JsonUtils.getChannelSonTypeList and the grid adapter.
 * Other statuses show the placeholder and the server message, and a tap opens
 * DaoHangShaXuanActivity.
 */
package com.galdavo.okcity.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galdavo.okcity.R;
import com.galdavo.okcity.adapters.GridAdapterDaoHangClothClink;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.JsonUtils;
import com.galdavo.okcity.utils.NetworkUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DaoHangClothClinkActivity extends AppCompatActivity {

	private GridView gridView;
	private GridAdapterDaoHangClothClink adapter;
	private String url;
	private String id,classfiy_id,name;
	private Toolbar toolbar;
	private List<Map<String, Object>> list;
	private LinearLayout zw;
	private ProgressBar progressBar;
	private SimpleDraweeView sd_zw;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dao_hang_clink);
		initToolbar();
		initId();
		initData();
		initset();
	}

	private void initData() {
		initGetIntentData();
		initTile();
		initUrl();
		initTask();
	}

	private void initGetIntentData() {
		Intent intent = getIntent();
		classfiy_id = intent.getStringExtra("classfiy_id");
		id = intent.getStringExtra("id");
		name = intent.getStringExtra("name");
	}

	private void initset() {
		initGrideSet();
	}

	private void initGrideSet() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Pending requests tagged volleyGet are dropped before the screen is left. This
				// happens even when the network check then fails and no screen opens.
				OKCity.getRequestQueue().cancelAll("volleyGet");
				if (NetworkUtils.isNetworkAvailable(DaoHangClothClinkActivity.this)) {
					Intent intent = new Intent();
					// classfiy_id is passed on unchanged from the incoming Intent, while id and
					// name come from the tapped child entry.
					intent.putExtra("classfiy_id", classfiy_id);
					intent.putExtra("id", list.get(position).get("id").toString());
					intent.putExtra("name", list.get(position).get("channel_name").toString());
					intent.setClass(DaoHangClothClinkActivity.this,DaoHangShaXuanActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(DaoHangClothClinkActivity.this, R.string.check_wifi, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	// 设置标题
	private void initTile() {
		getSupportActionBar().setTitle(name);
	}

	private void initUrl() {
		url = AppMacros.channelSonTypeList() + id;
	}

	private void initTask() {
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				AppUtils.initBar(progressBar);
				// initListData ignores a null or empty body, so after the bar is hidden the grid
				// stays empty and no placeholder appears.
				initListData(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				AppUtils.initBar(progressBar);
				AppUtils.initZanWei(zw);
				Toast.makeText(DaoHangClothClinkActivity.this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
			}
		});
		stringRequest.setTag("volleyGet");
		OKCity.getRequestQueue().add(stringRequest);
	}

	private void initListData(String response) {
		if (response != null && !response.equals("")) {
			try {
				String status = new JSONObject(response).getString("status");
				String message = new JSONObject(response).getString("err_msg");
				initJsonData(response, status, message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This cancels by the same volleyGet tag that the grid click also cancels, and that
		// DaoHangClinkActivity uses for its own request.
		OKCity.getRequestQueue().cancelAll("volleyGet");
	}

	private void initJsonData(String response, String status, String message) {
		if (status.equals("1")) {
			list = JsonUtils.getChannelSonTypeList(response);
			initListViewAdapter();
		} else {
			AppUtils.initZanWei(zw);
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}

	private void initListViewAdapter() {
		adapter = new GridAdapterDaoHangClothClink(this);
		adapter.setList(list);
		gridView.setAdapter(adapter);
	}

	private void initId() {
		gridView = (GridView) findViewById(R.id.gridView);
		zw = (LinearLayout) findViewById(R.id.zan_wei);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		sd_zw = (SimpleDraweeView) findViewById(R.id.sd_zan_wei);
		// 占位图的资源 id
		AppUtils.setImage(sd_zw, AppMacros.res+R.drawable.shop_list_empty);
	}

	private void initToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: // back键
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
