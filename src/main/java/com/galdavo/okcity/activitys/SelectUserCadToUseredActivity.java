/*
 * Shows the signed-in user's member cards of one kind and lets the user open, delete or fetch
 * cards; a type of "1" titles the screen as discount cards, and any other value as stored-value
 * cards. onCreate sets up the toolbar and views, then builds the list URL from the intent's type
 * plus the first login and location records, and fires a Volley request. A successful response is
 * kept whole in result and parsed into listMyCard for the adapter. A click hands listMyCard,
 * result and the position to MyCardMoreMsgActivity, a long click runs two confirmations before a
 * delete request, and the button opens the QR scanner. Both requests share one tag, so onDestroy
 * cancels whichever is still pending.
 */
package com.galdavo.okcity.activitys;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galdavo.okcity.R;
import com.galdavo.okcity.adapters.ListAdapteMyCard;
import com.galdavo.okcity.scanning.CaptureActivity;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.JsonUtils;
import com.galdavo.okcity.utils.NetworkUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectUserCadToUseredActivity extends AppCompatActivity {

	private Toolbar toolbar;

	private ListView lv_my_card;
	private LinearLayout zw;// 占位
	private SimpleDraweeView sd_zw; // 占位图片
	private ProgressBar progressBar;// 进度条

	private String url;
	private String type = "";// 区分打折卡和储值卡的标识参数
	private ProgressDialog dialogDelete;

	private SimpleDraweeView sd_get_card;// 取卡

	/**
	 * Rows parsed from the card list response; their indices must match those of the "data" array
	 * inside result, since details and deletion both address a card by position.
	 */
	private List<Map<String, Object>> listMyCard;

	private ListAdapteMyCard listAdapteMyCard;
	private int mListViewFirstItem = 0;// listview的第一条显示的索引
	private int mScreenY = 0;// 记录移动距离
	private boolean mIsScrollToUp = false;

	/**
	 * Replaced on each successful list load and rewritten after each delete.
	 */
	private String result;// 会员卡所有信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_card_capy);

		// Order matters: initGetIntent inside initData sets the action bar title, so the toolbar
		// must be installed first, and the listeners in initSet need the views found by initId.
		initToolbar();
		initId();
		initData();
		initSet();

	}

	// 进入扫描二维码界面
	private void initSetSys() {
		// Checks the network first, then login: a null loginStatus sends the user to
		// LoginRegistActivity instead of the scanner.
		if (NetworkUtils.isNetworkAvailable(this)) {
			if (AppMacros.loginStatus == null) {
				startActivity(new Intent(this, LoginRegistActivity.class));
			} else {
				Intent intent = new Intent();
				intent.setClass(this, CaptureActivity.class);
				startActivity(intent);
			}
		} else {
			Toast.makeText(this, R.string.check_wifi, Toast.LENGTH_LONG).show();
		}

	}

	private void initToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	public void initData() {
		// type must be read before the URL is built, because it fills the {am} placeholder; e.g.
		// type "1" puts 1 there, while {clt_id} and {cid} come from the first login and location
		// records.
		initGetIntent();
		// 得到我的会员卡网络请求链接
		url = AppMacros
				.myMemberCardList()
				.replace("{clt_id}", AppMacros.loginStatus.get(0).get("id").toString())
				.replace("{cid}", AppMacros.listMylocation.get(0).get("id").toString()).replace("{am}", type);
		// 获取网络数据
		getMyCardTask();
	}

	private void initGetIntent() {
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		// Any value other than "1" is treated as a stored-value card list.
		if (type.equals("1")) {
			getSupportActionBar().setTitle("我的折扣卡");
		} else {
			getSupportActionBar().setTitle("我的储值卡");
		}
	}

	// 得到网络数据
	private void getMyCardTask() {
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					// 首先获取状态码
					String status = new JSONObject(response).getString("status");
					// 再次获取提示信息
					String message = new JSONObject(response).getString("err_msg");
					// Status "1" stores the raw response and fills the list, and "2" means no
					// cards, so only the placeholder is shown; any other status also toasts
					// err_msg. Because err_msg is read before this check, a response without it
					// throws JSONException and goes to the catch even when the status is 1.
					if (status.equals("1")) {// 请求数据成功
						result = response;
						showMyUserCard(response);
					} else if (status.equals("2")) {
						// 暂无数据时显示占位图
						AppUtils.initZanWeiNew(zw);
					} else {
						AppUtils.initZanWeiNew(zw);
						Toast.makeText(SelectUserCadToUseredActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					AppUtils.initZanWeiNew(zw);
					Toast.makeText(SelectUserCadToUseredActivity.this, "程序员正在抢救", Toast.LENGTH_SHORT).show();
				}
				// Runs after every parse outcome, including the catch, so the progress bar is
				// handled once per response.
				AppUtils.initBar(progressBar);

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				AppUtils.initBar(progressBar);
				AppUtils.initZanWeiNew(zw);
				Toast.makeText(SelectUserCadToUseredActivity.this, R.string.check_wifi, Toast.LENGTH_SHORT).show();

			}

		});
		// The delete request reuses this tag, so the single cancelAll in onDestroy covers both
		// requests.
		stringRequest.setTag("volleyGetMyCard");
		OKCity.getRequestQueue().add(stringRequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		OKCity.getRequestQueue().cancelAll("volleyGetMyCard");
	}

	/*
	 * 删除会员卡后，提示框的消失方法
	 */
	private void deleteDilogDiss() {
		// The null check covers the case where no delete has been started yet.
		if (dialogDelete != null && dialogDelete.isShowing()) {
			dialogDelete.dismiss();
		}
	}

	// Itme的监听事件
	private void initSet() {
		// 取卡操作
		toGetCard();
		// 查看卡详情
		toCardMore();
		// 删除会员卡
		toDeleteCard();

	}

	/*
	 * 点击取卡，进入扫描二维码界面取卡
	 */
	private void toGetCard() {
		sd_get_card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 进入扫描二维码界面
				initSetSys();
			}
		});
	}

	/*
	 * 删除会员卡的监听方法
	 */
	private void toDeleteCard() {
		lv_my_card.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				if (NetworkUtils.isNetworkAvailable(SelectUserCadToUseredActivity.this)) {
					deleteCard(position);
				} else {
					Toast.makeText(SelectUserCadToUseredActivity.this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
				}
				// Returning true consumes the long press, so the normal item click does not also
				// fire.
				return true;
			}
		});
	}

	/*
	 * 提示是否删除该卡
	 */
	private void deleteCard(final int position) {
		// The "确定" button is registered as the negative button and is the one that continues; "取消"
		// only closes the dialog. setCancelable(false) stops back presses or outside taps from
		// dismissing it, so one of the two buttons must be chosen.
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("No:" + listMyCard.get(position).get("card_num").toString()).setMessage("确认删除该卡")
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteCardSure(position);
					}
				}).create();
		alertDialog.setCancelable(false);
		alertDialog.show();

	}

	/*
	 * 提示是否真的删除该卡，防误操作
	 */
	private void deleteCardSure(final int position) {
		// This is a second confirmation with the same layout; only its "确定" sends the request.
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("No:" + listMyCard.get(position).get("card_num").toString()).setMessage("删除的会员卡不再保留")
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteCardTask(position);
					}
				}).create();
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	/*
	 * 发送删除会员卡网络请求
	 */

	private void deleteCardTask(final int position) {
		// 展示请稍等弹出框
		dialogDelete = new ProgressDialog(SelectUserCadToUseredActivity.this);
		AppUtils.showMyDilag("提醒", "请稍候...", dialogDelete);

		// 删除会员卡网络请求链接
		String urlDelte = AppMacros.delMyCard()
				.replace("{client_id}", AppMacros.loginStatus.get(0).get("id").toString())
				.replace("{card_num}", listMyCard.get(position).get("card_num").toString())
				.replace("{card_type}", listMyCard.get(position).get("card_type").toString());

		// The URL fills {client_id}, {card_num} and {card_type} from the login record and from the
		// card at position, read when the request is built.
		StringRequest stringRequest = new StringRequest(urlDelte, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					String status = new JSONObject(response).getString("status");
					String message = new JSONObject(response).getString("err_msg");
					if (status.equals("1")) {
						// 删除会员卡成功
						listMyCard.remove(position);
						// 详情按同一位置从 result 取规则，result 里也删掉这张卡
						JSONObject all = new JSONObject(result);
						// Removing the same index from the "data" array keeps result aligned with
						// listMyCard, so a later click passes a position that points at the same
						// card in both. For example, deleting position 1 of three cards moves the
						// old position 2 to 1 in both.
						all.getJSONArray("data").remove(position);
						result = all.toString();

						listAdapteMyCard.setList(listMyCard);
						listAdapteMyCard.notifyDataSetChanged();

						// When the last card is gone, the placeholder is shown.
						if (listAdapteMyCard.getCount() == 0) {
							// 没有会员卡显示占位图
							AppUtils.initZanWeiNew(zw);
						}
					} else {
						// 删除失败
						Toast.makeText(SelectUserCadToUseredActivity.this, message, Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Dismissed after success, server failure and parse failure alike; the error
				// listener does its own dismiss.
				deleteDilogDiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				deleteDilogDiss();
				Toast.makeText(SelectUserCadToUseredActivity.this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
			}
		});
		stringRequest.setTag("volleyGetMyCard");
		OKCity.getRequestQueue().add(stringRequest);
	}

	/*
	 * 点击查看会员卡详细信息方法
	 */
	private void toCardMore() {
		lv_my_card.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SelectUserCadToUseredActivity.this, MyCardMoreMsgActivity.class);
				intent.putExtra("list", (Serializable) listMyCard);
				intent.putExtra("result", result);
				// The position travels as a string, e.g. row 2 becomes "2", alongside the whole
				// list and the raw result.
				intent.putExtra("position", position + "");
				startActivity(intent);
			}
		});
	}

	/*
	 * 判断上下滑动的方法
	 */
	private void isShow(int firstVisibleItem) {

		// Compares the first visible row index and its window Y position with the stored values;
		// each branch only updates mListViewFirstItem and mScreenY.
		if (lv_my_card.getChildCount() > 0) {
			View view = lv_my_card.getChildAt(0);
			int location[] = new int[2];
			try {
				view.getLocationInWindow(location);
			} catch (Exception e) {
				e.getStackTrace();
			}
			if (firstVisibleItem != mListViewFirstItem) {
				if (firstVisibleItem > mListViewFirstItem) {
					// 向上滑动
				}
				mListViewFirstItem = firstVisibleItem;
				mScreenY = location[1];
			} else {
				if (mScreenY > location[1]) {
					// 向上滑动
				} else if (mScreenY < location[1]) {
					// 向下滑动
				}
				mScreenY = location[1];
			}
		}
	}

	/*
	 * 初始化会员卡列表方法
	 */
	private void showMyUserCard(String result) {
		// The list is replaced by the parsed result; the adapter is created and attached on the
		// first load and only refreshed afterwards.
		listMyCard = new ArrayList<Map<String, Object>>();
		listMyCard = JsonUtils.getJsonMyCard(result);
		if (listAdapteMyCard == null) {
			listAdapteMyCard = new ListAdapteMyCard(this);
			listAdapteMyCard.setList(listMyCard);
			lv_my_card.setAdapter(listAdapteMyCard);
		} else {
			listAdapteMyCard.setList(listMyCard);
			listAdapteMyCard.notifyDataSetChanged();
		}

	}

	/*
	 * id初始化方法
	 */
	private void initId() {
		lv_my_card = (ListView) findViewById(R.id.lv_my_card);

		zw = (LinearLayout) findViewById(R.id.zan_wei);
		sd_zw = (SimpleDraweeView) findViewById(R.id.sd_zan_wei);

		sd_get_card = (SimpleDraweeView) findViewById(R.id.buttonSiaoYiSiaoCard);

		// Images are set by concatenating AppMacros.res with the drawable id.
		AppUtils.setImage(sd_get_card, AppMacros.res + R.drawable.buttonsaomaquka);
		AppUtils.setImage(sd_zw, AppMacros.res + R.drawable.quekapian);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
	}
}
