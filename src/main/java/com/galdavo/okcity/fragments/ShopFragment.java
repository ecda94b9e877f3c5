/*
 * Builds a points-exchange shop screen: a ListView carries an inflated header (banner carousel,
 * category tiles and five product grids) and a footer. Loading is a chain. onViewCreated requests
 * banner data, and when that succeeds it builds the carousel dots and adapter, then requests the
 * index data that fills the category tiles and grids. A failed request or a status other than "1"
 * in either step opens a non-cancelable dialog whose button finishes the host activity. On each
 * resume, when a login exists, it also fetches the user's usable points and the exchange-record
 * indicator. Every request carries a tag so that onDestroy can cancel it.
 */
package com.galdavo.okcity.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galdavo.okcity.R;
import com.galdavo.okcity.activitys.ExchangeLogActivity;
import com.galdavo.okcity.activitys.IntegraHelpActivity;
import com.galdavo.okcity.activitys.IntegralFiveActivity;
import com.galdavo.okcity.activitys.IntegralMoreActivity;
import com.galdavo.okcity.activitys.LoginRegistActivity;
import com.galdavo.okcity.activitys.OKCity;
import com.galdavo.okcity.adapters.GridAdapterIntegral;
import com.galdavo.okcity.adapters.ListAdapterHomepage;
import com.galdavo.okcity.adapters.ViewPagerAdapterIntegral;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.JsonUtils;
import com.galdavo.okcity.utils.NetworkUtils;
import com.galdavo.okcity.views.AutoScrollViewPager;
import com.galdavo.okcity.views.MyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopFragment extends Fragment implements View.OnClickListener {
	private ShopFragment shopFragment;

	private ListView listView;// 商店零时的任务项
	private AutoScrollViewPager viewPager;
	private LinearLayout llPoint;
	private LinearLayout llBg;
	private int numPoint = 0;// 点点图片的数量
	private List<String> imageViews;// 广告图片的集合
	private MyGridView hotGrid;
	private MyGridView eaterGrid;
	private MyGridView fashionerGrid;
	private MyGridView createGrid;
	private MyGridView timeGrid;

	GridAdapterIntegral hotAdapter;
	GridAdapterIntegral timeAdapter;
	GridAdapterIntegral eaterAdapter;
	GridAdapterIntegral fashionerAdapter;
	GridAdapterIntegral createAdapter;

	private List<Map<String, Object>> hotGridList;
	private List<Map<String, Object>> timeGridList;
	private List<Map<String, Object>> eaterGridList;
	private List<Map<String, Object>> fashionerGridList;
	private List<Map<String, Object>> createGridList;

	private TextView can;// 做任务
	private TextView textNum;// 请登录
	private TextView num;// 积分的数量
	private RelativeLayout relativeLayoutJiLu;

	private SimpleDraweeView log;
	private SimpleDraweeView wen;

	private View viewList;
	private View view;
	private View viewFoot;

	private ProgressBar progressBar;

	private ViewPagerAdapterIntegral vpAdapter;// 自定义适配器
	private List<Map<String, Object>> list;
	private List<Map<String, Object>> listIntegral;
	private ListAdapterHomepage adapter;

	/**
	 * Passed to the banner adapter only when that adapter is first built in setViewPagerAdapter.
	 */
	private final int FAKE_BANNER_SIZE = 100;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// viewList is the fragment's root. The header and footer are inflated with no parent so
		// that initId can attach them to the ListView.
		viewList = inflater.inflate(R.layout.fragment_shop, container, false);
		view = inflater.inflate(R.layout.fragment_shop_head, null);
		viewFoot = inflater.inflate(R.layout.fragment_shop_foot, null);
		shopFragment = this;
		return viewList;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Order matters. initId fills the view fields that every later step reads, and initData
		// creates the list adapter that the index response later sets. initTaskData then starts
		// the request chain.
		initId();
		initData();
		initTaskData();
		initSet();
	}

	/**
	 * The listener keeps a reference to this grid's own list, so a later initList call that
	 * replaces the shared list field leaves this grid's taps unchanged.
	 */
	private void initSetItem(final String listName, MyGridView grid,
			final List<Map<String, Object>> list) {
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (NetworkUtils.isNetworkAvailable(getActivity())) {
					initIntentId(listName, position, list);
				} else {
					Toast.makeText(getActivity(), R.string.check_wifi,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	
	private void initIntentId(String listName, int position,
			List<Map<String, Object>> list) {
		Intent intent = new Intent();
		// Each item map needs an "id" key or toString fails. The position is sent as text, so the
		// third item sends "2".
		intent.putExtra("id", list.get(position).get("id").toString());
		intent.putExtra("p", position + "");
		intent.putExtra("listName", listName);
		intent.setClass(getActivity(), IntegralMoreActivity.class);
		startActivity(intent);
	}

	private void initSet() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Page numbers are folded onto the banner count, so with 4 banners page 9 selects
				// dot 1. The loop restyles only the first listIntegral.size() dots in llPoint.
				int selected = position % listIntegral.size();

				for (int i = 0; i < listIntegral.size(); i++) {
					if (i == selected) {
						// 改变选中点点的背景颜色
						llPoint.getChildAt(selected).setBackgroundResource(
								R.drawable.guide_indicator_checked);
					} else {
						// 改变清空所有点点的背景颜色
						llPoint.getChildAt(i).setBackgroundResource(
								R.drawable.guide_indicator_normal);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void initData() {
		// The list adapter starts with an empty list. The screen's content sits in the header and
		// footer views.
		adapter = new ListAdapterHomepage(getActivity());
		adapter.setList(new ArrayList<Map<String, Object>>());
	}

	private void initTaskData() {
		// With no network, no request is sent and the blocking dialog appears at once.
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			initViewPagerVolley();
		} else {
			initAgainGo(getActivity().getResources().getString(
					R.string.check_wifi));
			Toast.makeText(getActivity(), R.string.check_wifi,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// All four request tags are cancelled so no response callback runs after destruction, and
		// carousel auto-scroll is halted.
		OKCity.getRequestQueue().cancelAll("volleyShop");
		OKCity.getRequestQueue().cancelAll("volleyShopVp");
		OKCity.getRequestQueue().cancelAll("volleyShopRedPoint");
		OKCity.getRequestQueue().cancelAll("volleyShopNum");
		vpStop();
	}

	private void initIntergralData() {
		// Runs only from initListData after a successful banner response, so the index data always
		// loads second.
		StringRequest stringRequest = new StringRequest(AppMacros.pointIndex(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						initIntergralTaskData(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						initAgainGo(getActivity().getResources().getString(
								R.string.check_wifi));
						Toast.makeText(getActivity(), R.string.check_wifi,
								Toast.LENGTH_SHORT).show();
					}
				});
		stringRequest.setTag("volleyShop");
		OKCity.getRequestQueue().add(stringRequest);
	}

	private void initAgainGo(String msg) {
		AppUtils.initBar(progressBar);
		// setCancelable(false) blocks back-press and outside-touch dismissal, so the only way out
		// is the button, which finishes the host activity.
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				.setTitle("提醒")
				.setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getActivity().finish();
					}
				}).create();
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	private void initIntergralTaskData(String s) {
		// An empty response is ignored. A missing "status" or "err_msg" key throws JSONException,
		// which is only printed, so no dialog appears in that case.
		if (!s.equals("")) {
			try {
				String status = new JSONObject(s).getString("status");
				String message = new JSONObject(s).getString("err_msg");
				if (status.equals("1")) {
					// The header and footer were added in initId before this call.
					listView.setAdapter(adapter);
					List<Map<String, Object>> listFive = new ArrayList<Map<String, Object>>();
					listFive = JsonUtils.getIntegralData(s);
					initImageFive(listFive);
					// Each grid reads its own section of the same response by JSON key, and that
					// key is also passed to its adapter.
					initList("hotGridList", s, "hot_exchange", hotGrid);
					initList("timeGridList", s, "time_exchange", timeGrid);
					initList("eaterGridList", s, "eater_recommand", eaterGrid);
					initList("fashionerGridList", s, "fashioner",
							fashionerGrid);
					initList("createGridList", s, "create_life", createGrid);
					AppUtils.initBar(progressBar);
				} else {
					initAgainGo(message);
					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT)
							.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void initList(String listName, String s, String name,
			MyGridView grid) {
		// The list field is reassigned on each of the five calls, and the matching per-grid field
		// keeps the result. An empty section leaves its grid with no adapter and no click
		// listener.
		list = new ArrayList<Map<String, Object>>();
		list = JsonUtils.getIntegralDataFive(s, name);
		if (list.size() > 0) {
			initSetItem(listName, grid, list);
			// The listName string selects which field, adapter and grid receive this section.
			switch (listName) {
			case "hotGridList":
				hotGridList = list;
				hotAdapter = new GridAdapterIntegral(getActivity(), name);
				hotAdapter.setList(hotGridList);
				hotGrid.setAdapter(hotAdapter);
				break;
			case "timeGridList":
				timeGridList = list;
				timeAdapter = new GridAdapterIntegral(getActivity(), name);
				timeAdapter.setList(timeGridList);
				timeGrid.setAdapter(timeAdapter);
				break;
			case "eaterGridList":
				eaterGridList = list;
				eaterAdapter = new GridAdapterIntegral(getActivity(), name);
				eaterAdapter.setList(eaterGridList);
				eaterGrid.setAdapter(eaterAdapter);
				break;
			case "fashionerGridList":
				fashionerGridList = list;
				fashionerAdapter = new GridAdapterIntegral(getActivity(), name);
				fashionerAdapter.setList(fashionerGridList);
				fashionerGrid.setAdapter(fashionerAdapter);
				break;
			case "createGridList":
				createGridList = list;
				createAdapter = new GridAdapterIntegral(getActivity(), name);
				createAdapter.setList(createGridList);
				createGrid.setAdapter(createAdapter);
				break;
			}
		}
	}

	/**
	 * Tiles are added to llBg from the last item back to the first. Items whose "img" is empty are
	 * skipped, and each map needs "img", "category_id" and "category_name" keys.
	 */
	private void initImageFive(List<Map<String, Object>> list) {
		if (list.size() > 0) {
			for (int i = list.size() - 1; i >= 0; i--) {
				final String url = list.get(i).get("img").toString();
				final String category_id = list.get(i).get("category_id")
						.toString();
				final String category_name = list.get(i).get("category_name")
						.toString();
				if (url != null && !url.equals("")) {
					SimpleDraweeView ivPoint = new SimpleDraweeView(
							getActivity());
					// Each tile is a square, (width − 40) / 3 on a side, so a 1080-pixel screen
					// gives (1080 − 40) / 3 = 346.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							(AppMacros.SCREEN_WIDTH - 40) / 3,
							(AppMacros.SCREEN_WIDTH - 40) / 3);
					// Even indices get 10 on both sides and odd ones get none. Indices 2, 1 and 0
					// therefore take 20 + 0 + 20 = 40 of horizontal margin, which matches the 40
					// removed from the width above.
					if (i == 0 || i == 2 || i == 4) {
						layoutParams.setMargins(10, 10, 10, 10);
					} else {
						layoutParams.setMargins(0, 10, 0, 10);
					}
					ivPoint.setLayoutParams(layoutParams);
					ivPoint.setBackgroundResource(R.drawable.vp_no_image);
					AppUtils.setImage(ivPoint, url);
					llBg.addView(ivPoint);
					ivPoint.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (NetworkUtils.isNetworkAvailable(getActivity())) {
								Intent intent = new Intent();
								intent.putExtra("category_id", category_id);
								intent.putExtra("category_name", category_name);
								intent.setClass(getActivity(),
										IntegralFiveActivity.class);
								startActivity(intent);
							} else {
								Toast.makeText(getActivity(),
										R.string.check_wifi, Toast.LENGTH_SHORT)
										.show();
							}

						}
					});
				}
			}
		}
	}
/**
 * <strong>OnResume</strong>
 * <p>每次显示界面都检查界面数据</>
 */
	@Override
	public void onResume() {
		super.onResume();
		// Both login-based requests build their URL from the id of the first entry in loginStatus.
		vpStart();// 开启轮播广告自动轮播
		if (AppMacros.loginStatus != null) {
			initSetRedPoint();
			initSetNum();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		vpStop();// 停止轮播图的自动轮播
	}

	// 开启轮播图滚动
	private void vpStart() {
		if (viewPager != null) {
			viewPager.startAutoScroll();
		}
	}

	// 停止轮播图滚动
	private void vpStop() {
		if (viewPager != null) {
			viewPager.stopAutoScroll();
		}
	}

	private void initSetNum() {
		// The URL is the getPoint() base with the user id appended. Errors are ignored, so num
		// keeps its previous text.
		StringRequest stringRequest = new StringRequest(AppMacros.getPoint()
				+ AppMacros.loginStatus.get(0).get("id").toString(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						initNumData(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		stringRequest.setTag("volleyShopNum");
		OKCity.getRequestQueue().add(stringRequest);
	}

	private void initNumData(String s) {
		if (!s.equals("")) {
			try {
				String status = new JSONObject(s).getString("status");
				String message = new JSONObject(s).getString("err_msg");
				if (status.equals("1")) {
					List<Map<String, Object>> lists = JsonUtils
							.getIntegralStatue(s);
					// num and textNum are the same TextView, so the points value replaces whatever
					// that view showed.
					num.setText(lists.get(0).get("usable_points").toString());
				} else {
					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void initSetRedPoint() {
		StringRequest stringRequest = new StringRequest(AppMacros
				.checkNewExchangeRecord()
				+ AppMacros.loginStatus.get(0).get("id").toString(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						initPoinData(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		stringRequest.setTag("volleyShopRedPoint");
		OKCity.getRequestQueue().add(stringRequest);
	}

	private void initPoinData(String s) {
		// The response must contain both "status" and "err_msg". If either is missing the
		// exception is only printed and the icon stays as it was.
		if (!s.equals("")) {
			try {
				String status = new JSONObject(s).getString("status");
				new JSONObject(s).getString("err_msg");
				initPiontType(s, status);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
/**
 * <h1>RedPoint</h1>
 * <p>是否有积分兑换记录，是在此时统计并表示</>
 */
	private void initPiontType(String s, String status) throws JSONException {
		// A red_point of "1" shows the notes image and "0" shows notes2. Any other value leaves
		// the icon unchanged, and initId starts it at notes.
		if (status.equals("1")) {
			String red_point = new JSONObject(s).getJSONObject("data")
					.getString("red_point");
			if (red_point.equals("0")) {
				AppUtils.setImage(log, AppMacros.res + R.drawable.notes2);
			}
			if (red_point.equals("1")) {
				AppUtils.setImage(log, AppMacros.res + R.drawable.notes);
			}
		}
	}
	
	private void initId() {
		listView = (ListView) viewList.findViewById(R.id.listView_shouYe);
		// The header and footer are attached here, before the adapter is set on a successful index
		// response.
		listView.addHeaderView(view);
		listView.addFooterView(viewFoot);
		
		can = (TextView) view.findViewById(R.id.can);
		can.setOnClickListener(this);

		textNum = (TextView) view.findViewById(R.id.textNum);
		textNum.setOnClickListener(this);

		viewPager = (AutoScrollViewPager) view.findViewById(R.id.vp_shou_ye);
		viewPager.setInterval(6000);
		viewPager.setAutoScrollDurationFactor(4);
		viewPager.setSwipeScrollDurationFactor(1.5);
		// The banner height is 0.36 of the screen width, so 1080 gives (int) 388.8 = 388.
		viewPager.setLayoutParams(new RelativeLayout.LayoutParams(
				AppMacros.SCREEN_WIDTH, (int) (AppMacros.SCREEN_WIDTH * 0.36)));
		llPoint = (LinearLayout) view.findViewById(R.id.ll_point);
		numPoint = 0;// 新的视图还没有点点

		// This looks up the same id as textNum, so both fields hold one view.
		num = (TextView) view.findViewById(R.id.textNum);

		llBg = (LinearLayout) view.findViewById(R.id.llbg);
		hotGrid = (MyGridView) view.findViewById(R.id.gridViewHot);
		timeGrid = (MyGridView) view.findViewById(R.id.gridViewTime);
		eaterGrid = (MyGridView) view.findViewById(R.id.gridViewEater);
		fashionerGrid = (MyGridView) view.findViewById(R.id.gridViewFashion);
		createGrid = (MyGridView) view.findViewById(R.id.gridViewCreate);

		log = (SimpleDraweeView) view.findViewById(R.id.notes);
		// The icon starts as notes and is replaced later by initPiontType when the red-point
		// response arrives.
		AppUtils.setImage(log, AppMacros.res + R.drawable.notes);
		log.setOnClickListener(this);

		wen = (SimpleDraweeView) view.findViewById(R.id.wen);
		AppUtils.setImage(wen, AppMacros.res + R.drawable.wen);
		wen.setOnClickListener(this);
		
		relativeLayoutJiLu = (RelativeLayout) view.findViewById(R.id.relativeLayoutDuiHuan);
		relativeLayoutJiLu.setOnClickListener(this);
		
		progressBar = (ProgressBar) viewList.findViewById(R.id.progressBar);
	}

	
	/**
	 * Starts the load chain. A non-empty response goes to initListData, and a network error opens
	 * the blocking dialog.
	 */
	public void initViewPagerVolley() {
		StringRequest stringRequest = new StringRequest(AppMacros.pointBanner(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						if (!s.equals("") && s != null) {
							initListData(s);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						initAgainGo(getActivity().getResources().getString(
								R.string.check_wifi));
						Toast.makeText(getActivity(), R.string.check_wifi,
								Toast.LENGTH_SHORT).show();
					}
				});
		stringRequest.setTag("volleyShopVp");
		OKCity.getRequestQueue().add(stringRequest);
	}

	private void initListData(String s) {
		try {
			String status = new JSONObject(s).getString("status");
			String message = new JSONObject(s).getString("err_msg");
			if (status.equals("1")) {
				// listIntegral is set before the carousel is built and before the index request.
				// The page listener reads its size, and pages can only be selected once the
				// adapter exists.
				listIntegral = JsonUtils.getJsonIntegralData(s);
				initViewPageAdapterDate();
				initIntergralData();
			} else {
				initAgainGo(message);
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			initAgainGo(getActivity().getResources().getString(
					R.string.check_wifi));
		}
	}

	private void initViewPageAdapterDate() {
		if (listIntegral != null) {
			initImageViews();
			// An empty banner list creates no dots and no adapter, so the page listener never
			// fires.
			if (imageViews != null && !imageViews.isEmpty()) {
				initLlPoint();
				setViewPagerAdapter();
			}
		}
	}

	private void initImageViews() {
		imageViews = new ArrayList<String>();
		for (int i = 0; i < listIntegral.size(); i++) {
			// Each banner map must hold an "img_url" key.
			imageViews.add(listIntegral.get(i).get("img_url").toString());
		}
	}

	private void initLlPoint() {
		// numPoint counts the dots added to this view's llPoint; initId resets it. Once three or
		// more dots exist, later calls add none. With one or two dots, a later call appends a
		// further set.
		if (numPoint < 3) {
			for (int i = 0; i < imageViews.size(); i++) {
				ImageView ivPoint = new ImageView(getActivity());
				// Each dot is 4 dp square, with an 8 dp left and a 4 dp bottom margin. At density
				// 3 that gives 12-pixel dots and a 24-pixel left margin.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						(int) (4f * AppMacros.density),
						(int) (4f * AppMacros.density));
				layoutParams.setMargins((int) (8f * AppMacros.density), 0, 0,
						(int) (4f * AppMacros.density));
				ivPoint.setLayoutParams(layoutParams);
				ivPoint.setBackgroundResource(R.drawable.guide_indicator_normal);
				llPoint.addView(ivPoint);
				numPoint++;
			}
			// The first dot is marked selected before any page-change callback arrives.
			llPoint.getChildAt(0).setBackgroundResource(
					R.drawable.guide_indicator_checked);
		}
	}

	private void setViewPagerAdapter() {
		// The adapter is built once for each banner view. Later loads only swap its image data and
		// notify.
		if (vpAdapter == null || viewPager.getAdapter() == null) {
			vpAdapter = new ViewPagerAdapterIntegral(imageViews, getActivity());
			vpAdapter.setListImages(listIntegral);
			vpAdapter.setFAKE_BANNER_SIZE(FAKE_BANNER_SIZE);
			vpAdapter.setmBanner(viewPager);
			viewPager.setAdapter(vpAdapter);
		} else {
			vpAdapter.setListImages(listIntegral);
			vpAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// When the user is logged in, a tap on textNum or can does nothing. Logged out, it opens
		// login if the network is available. Taps on the notes icon and the exchange-record row
		// open the record screen when logged in and login otherwise. The help icon opens help.
		// Every branch needs network and shows the no-network toast without it.
		switch (v.getId()) {
		case R.id.textNum:
		case R.id.can:
			if(AppMacros.loginStatus==null){
				if (NetworkUtils.isNetworkAvailable(getActivity())) {
					startActivity(new Intent().setClass(getActivity(),
							LoginRegistActivity.class));
				} else {
					Toast.makeText(getActivity(), R.string.check_wifi,
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.notes:
		case R.id.relativeLayoutDuiHuan:
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				
				if(AppMacros.loginStatus!=null){
					startActivity(new Intent().setClass(getActivity(),
							ExchangeLogActivity.class));
				}else{
					startActivity(new Intent().setClass(getActivity(),
							LoginRegistActivity.class));
				}
			} else {
				Toast.makeText(getActivity(), R.string.check_wifi,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.wen:
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				startActivity(new Intent().setClass(getActivity(),
						IntegraHelpActivity.class));
			} else {
				Toast.makeText(getActivity(), R.string.check_wifi,
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
