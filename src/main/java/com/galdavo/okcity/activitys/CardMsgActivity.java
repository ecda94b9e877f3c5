/*
 * Shows the member cards that can be used for an order and lets the user pick one. onCreate reads
 * the order and president ids from the launching Intent, builds the card-filter URL and queues a
 * Volley request tagged initCardMsgTwo. The reply's status decides whether the list is filled, the
 * placeholder zw is shown, or an error toast appears. Along the way a card summary is written into
 * MoreFoodOrderActivity.tvCardRule when that static view exists. Tapping a usable card stores its
 * index in AppMacros.pCard, hands the list to MoreFoodOrderActivity.listCard and closes the
 * screen.
 */
package com.galdavo.okcity.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galdavo.okcity.R;
import com.galdavo.okcity.adapters.ListAdapteCardMsg;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CardMsgActivity extends ActionBarActivity {

	private ListView listView;
	private List<Map<String, Object>> list;
	private Toolbar toolbar;
	private ListAdapteCardMsg listAdapteCardMsg;
	private RelativeLayout zw;
	private String client_menu_id = "";
	private String president_id = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_msg);
		initToolbar();
		inid();
		// initData must come after inid because the request's error callback uses zw. Volley
		// delivers replies on the main thread after onCreate returns, so initSet's listener is in
		// place before any reply.
		initData();
		initSet();
	}
	private void initCardMsg() {
		// The URL needs AppMacros.loginStatus to hold the client at index 0. Both ids come from
		// initGetIntentData, which initData calls first.
		String url = AppMacros.filterUsableMemberCard().replace("{client_city_id}", AppMacros.LOCATION_ID).replace("{client_id}", AppMacros.loginStatus.get(0).get("id").toString()).replace("{pid}", president_id)
				.replace("{client_order_id}", client_menu_id);
		
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				initListData(response);
				
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showZw();
				
			}
		});
		stringRequest.setTag("initCardMsgTwo");
		OKCity.getRequestQueue().add(stringRequest);
	}
	private void initListData(String response) {
		if(response != null && !response.equals("")){
			try {
				String status = new JSONObject(response).getString("status");
				
				// Both keys must be present. A missing key throws JSONException, which is only
				// printed, and the screen is left with neither a list nor the placeholder.
				String message = new JSONObject(response).getString("err_msg");
				if(status.equals("1")){
					list = JsonUtils.getJsonCardMsg(response);
					showCardCanIs(); //有能用的卡
					initAdapter();
				}
				// Status 2 leaves an empty list, so clicks in initSet find nothing to select.
				if(status.equals("2")){
					list = new ArrayList<Map<String,Object>>();
					initNoCard(); //没有卡
					showZw(); //无能用的卡
				}
				if(status.equals("0")){
					AppUtils.toToast(this, message);
					showZw();
					
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
	}
	private void showCardCanIs() {
		// The first card is applied only when pCard is still -1 rather than an index stored by a
		// click. An empty list just writes the no-card text.
		if(list.size()>0){
			if(AppMacros.pCard == -1){
				initIsOneCan();
			}
		}else{
			initNoCard();
		}
	}
	private void initNoCard() {
		if(MoreFoodOrderActivity.tvCardRule != null){
			MoreFoodOrderActivity.tvCardRule.setText("暂无会员卡优惠");
		}
	}
	private void initIsOneCan() {
		// Only card 0 is checked; if its useable value is not "1", the summary text is left
		// unchanged.
		if(list.get(0).get("useable").equals("1")){
			if(MoreFoodOrderActivity.tvCardRule != null){
				MoreFoodOrderActivity.tvCardRule.setText(list.get(0).get("card_type_str").toString() +" "+ list.get(0).get("card_rule").toString());
			}else{
				initNoCard();
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		OKCity.getRequestQueue().cancelAll("initCardMsgTwo");
	}
	private void initData() {
		initGetIntentData();
		initCardMsg();
	}
	private void showZw() {
		if(zw.getVisibility() != View.VISIBLE){
			zw.setVisibility(View.VISIBLE);
		}
	}
	private void initAdapter() {
		listAdapteCardMsg = new ListAdapteCardMsg(this);
		listAdapteCardMsg.setList(list);
		listView.setAdapter(listAdapteCardMsg);
		
	}
	private void initGetIntentData() {
		Intent intent = getIntent();
		client_menu_id = intent.getStringExtra("client_menu_id");
		president_id = intent.getStringExtra("president_id");
		
	}
	private void initToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	private void initSet() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(list != null && list.size() > 0){
					if(list.get(position).get("useable").equals("1")){ //这个会员卡能用
						// pCard indexes into listCard, which is set to this same list just below.
						// Cards whose useable value is not "1" are ignored, and the screen stays
						// open.
						AppMacros.pCard = position;
						if(MoreFoodOrderActivity.tvCardRule != null){
							MoreFoodOrderActivity.tvCardRule.setText(list.get(AppMacros.pCard).get("card_type_str").toString() +" "+ list.get(AppMacros.pCard).get("card_rule").toString());
						}
						MoreFoodOrderActivity.listCard = list;
						finish();
					}
				}
			}
		});
		
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		 case android.R.id.home: //back键
			 finish();
			 break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	private void inid() {
		listView = (ListView) findViewById(R.id.list);
		zw = (RelativeLayout) findViewById(R.id.zan_wei);
	}
}
