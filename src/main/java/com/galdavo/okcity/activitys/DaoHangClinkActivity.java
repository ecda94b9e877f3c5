/*
 * Shows a grid of sub-channels for one top-level category and opens the next screen for a tapped
 * entry. The Intent's classfiy_id picks both the title and the list URL, so initPosition must run
 * before initTile, and initTile before initTask, which sends a Volley request tagged volleyGet. A
 * status 1 reply is parsed into list by one of two JsonUtils parsers and feeds the grid adapter.
 * Other statuses, parse failures and network errors show the placeholder zw with a toast. Category
 * "2" leads to DaoHangClothClinkActivity; all others lead to DaoHangShaXuanActivity.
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
import com.galdavo.okcity.adapters.GridAdapterDaoHangClink;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.JsonUtils;
import com.galdavo.okcity.utils.NetworkUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DaoHangClinkActivity extends AppCompatActivity {

	private GridView gridView;
	private GridAdapterDaoHangClink adapter;
	private String url;
	private Toolbar toolbar;
	private List<Map<String, Object>> list;
	private String classfiy_id;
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
	}

	private void initData() {
		initPosition();
		initTile();
		initTask();
		initset();
	}

	private void initset() {
		initGrideSet();
	}

	private void initGrideSet() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				initClothClick(position);
			}
		});
	}

	private void initClothClick(int position) {
		// Both branches pass the same three extras: the tapped entry's id, its channel_name as
		// name, and the category. Only the target screen differs.
		if (NetworkUtils.isNetworkAvailable(this)) {
			if(classfiy_id.equals("2")){
				Intent intent = new Intent();
				intent.putExtra("id", list.get(position).get("id").toString());
				intent.putExtra("classfiy_id", classfiy_id);
				String name = list.get(position).get("channel_name").toString();
				intent.putExtra("name", name);
				intent.setClass(this, DaoHangClothClinkActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent();
				intent.putExtra("classfiy_id", classfiy_id);
				intent.putExtra("id", list.get(position).get("id").toString());
				intent.putExtra("name", list.get(position).get("channel_name").toString());
				startActivity(intent.setClass(this, DaoHangShaXuanActivity.class));
			}
		} else {
			Toast.makeText(this, R.string.check_wifi, Toast.LENGTH_SHORT)
					.show();
		}
	}

	// 设置标题
	private void initTile() {
		// Category "2" uses channelPage, and categories "1" and "3" to "5" use subList, each with
		// the id appended; for example "3" gives subList() + "3". Any other value leaves url null
		// and the title unset.
		switch (classfiy_id) {
		case "1":
			url = AppMacros.subList() + classfiy_id;
			getSupportActionBar().setTitle("餐饮");
			break;
		case "2":
			url = AppMacros.channelPage() + classfiy_id;
			getSupportActionBar().setTitle("服装");
			break;
		case "3":
			url = AppMacros.subList() + classfiy_id;
			getSupportActionBar().setTitle("汽车");
			break;
		case "4":
			url = AppMacros.subList() + classfiy_id;
			getSupportActionBar().setTitle("娱乐");
			break;
		case "5":
			url = AppMacros.subList() + classfiy_id;
			getSupportActionBar().setTitle("超市");
			break;

		default:
			break;
		}
	}

	private void initPosition() {
		classfiy_id = getIntent().getStringExtra("classfiy_id");
	}

	private void initTask() {
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Both callbacks hide the progress bar first. An empty body only hides it and
				// shows nothing else.
				AppUtils.initBar(progressBar);
				if (response != null && !response.equals("")) {
					initListData(response);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				AppUtils.initBar(progressBar);
				AppUtils.initZanWei(zw);
				Toast.makeText(DaoHangClinkActivity.this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
			}
		});
		// DaoHangClothClinkActivity uses the same tag, and Volley's cancelAll(tag) cancels every
		// request in the queue that carries it.
		stringRequest.setTag("volleyGet");
		OKCity.getRequestQueue().add(stringRequest);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		OKCity.getRequestQueue().cancelAll("volleyGet");
	}

	private void initListData(String response) {
		try {
			String status = new JSONObject(response).getString("status");
			String message = new JSONObject(response).getString("err_msg");
			intiJsonData(response, status, message);
		} catch (Exception e) {
			// This catch is reached when status or err_msg is missing or the body is not JSON. It
			// also catches exceptions thrown while intiJsonData parses the list or builds the
			// adapter.
			e.printStackTrace();
			AppUtils.initZanWei(zw);
			Toast.makeText(this, "request error", Toast.LENGTH_SHORT).show();
		}
	}

	private void intiJsonData(String response, String status, String message) {
		if (status.equals("1")) {
			// The parser must match the URL chosen in initTile: channelPage replies for category
			// "2", subList replies otherwise. Either result must supply id and channel_name for
			// initClothClick.
			if(classfiy_id.equals("2")){
				list = JsonUtils.getJsonChannelPage(response);
			}else{
				list = JsonUtils.getJsonChannelPageNot2(response);
			}
			initListViewAdapter();
		} else {
			AppUtils.initZanWei(zw);
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}

	private void initListViewAdapter() {
		adapter = new GridAdapterDaoHangClink(this);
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
