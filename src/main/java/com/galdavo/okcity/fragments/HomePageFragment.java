/*
 * Builds the city home screen: a list whose header holds an auto-scrolling banner with indicator
 * dots and three card tiles, and whose footer holds four shop grids. onCreateView inflates the
 * three layouts, and onViewCreated binds the views, then starts loading when a location id is set.
 * The banner request goes first, and only its successful reply issues the home request, whose
 * reply fills the grids and reveals the list. Scroll and touch listeners switch the
 * pull-to-refresh gesture on and off, and list scrolling fades the toolbar colour as the header
 * leaves the screen.
 */
package com.galdavo.okcity.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.galdavo.okcity.activitys.AllShopActivity;
import com.galdavo.okcity.activitys.GivingActivity;
import com.galdavo.okcity.activitys.LoginRegistActivity;
import com.galdavo.okcity.activitys.MoreActivity;
import com.galdavo.okcity.activitys.MoreShopActivity;
import com.galdavo.okcity.activitys.OKCity;
import com.galdavo.okcity.activitys.PinnedSectionListActivity;
import com.galdavo.okcity.activitys.SeachrActivity;
import com.galdavo.okcity.activitys.ShareActivity;
import com.galdavo.okcity.activitys.ShopProductActivity;
import com.galdavo.okcity.adapters.GridAdapterHomePageChange;
import com.galdavo.okcity.adapters.GridAdapterHomePageChangeReMen;
import com.galdavo.okcity.adapters.ListAdapterHomepage;
import com.galdavo.okcity.adapters.ViewPagerAdapterHomepage;
import com.galdavo.okcity.scanning.CaptureActivity;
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

/**
 * One instance serves as the refresh listener, the item-click listener for the list and all four
 * grids, and the click listener for every tappable view bound in initId.
 */
public class HomePageFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,
		View.OnClickListener {
	/**
	 * Root layout returned by onCreateView; initId looks views up in it, so initId only works
	 * after onCreateView has run.
	 */
	private View view;
	/**
	 * Footer and header rows of the list: the four grids live in viewFoot, while the pager, dots
	 * and card tiles live in view_vp.
	 */
	private View viewFoot;
	private View view_vp;
	private SimpleDraweeView ivSaoYiSao;
	private ProgressBar progressBar;
	public ListView listViewNoFuction;
	private TextView editText;
	public static TextView buttonLocation;
	private RelativeLayout relativeLayoutSaoYiSao;
	public RelativeLayout relativeLayoutToolbar;
	public SwipeRefreshLayout swipeRefreshLayoutHome;
	private AutoScrollViewPager viewPager;
	private MyGridView gridViewJpsj, gridViewRmsj, gridViewPzsj, gridViewYxsj;
	private LinearLayout llPoint, r_tishi;
	private ViewPagerAdapterHomepage vpAdapter;
	private List<Map<String, Object>> listGridView;
	private ListAdapterHomepage adapter;
	private int[] p = new int[] { 1, 3, 5 };
	private int headerHeight; // 显示头的高度
	/**
	 * Banner image URLs, one per entry of listImages, read under the key "img_url" and rebuilt on
	 * every banner reply.
	 */
	private List<String> imageViews;

	/**
	 * Parsed banner entries; null until the first banner reply arrives, and read again by
	 * onPageSelected on every page change.
	 */
	private List<Map<String, Object>> listImages;
	/**
	 * Backing list of the list adapter; initHomeAdapter creates it empty if it is still null, and
	 * onItemClick indexes it after subtracting the header row.
	 */
	private List<Map<String, Object>> listListView;
	/**
	 * One list per footer grid, replaced on each home reply from the JSON keys "jingpin", "remen",
	 * "pinzhi" and "youzhi" in that order.
	 */
	private List<Map<String, Object>> listGridViewJpsj;
	private List<Map<String, Object>> listGridViewRmsj;
	private List<Map<String, Object>> listGridViewPzsj;
	private List<Map<String, Object>> listGridViewYxsj;
	private GridAdapterHomePageChange gridAdapterJpsj;// 精品列表的适配器
	private GridAdapterHomePageChangeReMen gridAdapterRmsj;// 热门列表的适配器
	private GridAdapterHomePageChange gridAdapterPzsj;// 品质列表的适配器
	private GridAdapterHomePageChange gridAdapterYxsj;// 优质列表的适配器
	private static HomePageFragment homePageFragment;

	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them.
	 */
	public HomePageFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Returns the instance stored by the most recent onCreateView, or null if none has run yet.
	 */
	public static HomePageFragment getInstance() {
		return homePageFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// All three layouts are inflated without a parent; the header and footer are attached to
		// the list later, in initId.
		view = inflater.inflate(R.layout.fragment_home_page_new, null);
		viewFoot = inflater.inflate(R.layout.fragment_home_page_foot, null);
		view_vp = inflater.inflate(R.layout.fragment_home_page_head_new, null);
		// Ten toolbar backgrounds, from transparent at index 0 through title10 to title90;
		// onScroll picks one of them by how much of the header has scrolled away.
		color = new int[] { R.color.transparent0, R.color.title10,
				R.color.title20, R.color.title30, R.color.title40,
				R.color.title50, R.color.title60, R.color.title70,
				R.color.title80, R.color.title90 };
		// Stored on every onCreateView, so getInstance always follows the newest view.
		homePageFragment = this;

		return view;
	}

	/* 初始化 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The order matters: initId binds buttonLocation, r_tishi and progressBar, which
		// initListData needs, and the list and pager, which initSet needs.
		super.onViewCreated(view, savedInstanceState);
		initId();
		initListData();
		initSet();
	}

	/* 初始化列表数据 */
	public void initListData() {
		if (!AppMacros.LOCATION_ID.equals("")) {
			// Shows the name of the first saved location; this path needs listMylocation to have
			// at least one entry.
			buttonLocation.setText(AppMacros.listMylocation.get(0).get("name")
					.toString());
			// 请求网络
			goneTiShi();
			// The spinner is shown before the request chain starts and is hidden in the home reply
			// or in initAgainData.
			initLoding();
			initTaskData();
		} else {
			// 还没有位置ID时显示重试提示
			initAgainData("程序员正在抢救");
		}
	}

	/* 隐藏提示 */
	private void goneTiShi() {
		if (r_tishi.getVisibility() == View.VISIBLE) {
			r_tishi.setVisibility(View.GONE);
		}
	}

	/* 加载框显示 */
	public void initLoding() {
		AppUtils.initBarShow(progressBar);
	}

	/* 适配数据 */
	private void initViewPageAdapterDate() {
		// Nothing happens before a banner reply. initImageViews must run first, because
		// initLlPoint and setViewPagerAdapter both read imageViews.
		if (listImages != null) {
			initImageViews();
			initLlPoint();
			setViewPagerAdapter();
		}
	}

	/* 设置ViewPager适配数据 */
	private void setViewPagerAdapter() {
		// Every banner reply gets a new adapter, so the pages and the shops they open come from
		// that reply. A city without banners gets no pages.
		if (imageViews.isEmpty()) {
			viewPager.setAdapter(null);
			return;
		}
		vpAdapter = new ViewPagerAdapterHomepage(imageViews, getActivity());
		vpAdapter.setListImages(listImages);
		vpAdapter.setmBanner(viewPager);
		// Passes the virtual length of 100, so page positions can exceed the image count;
		// onPageSelected maps them back with a modulo.
		vpAdapter.setFAKE_BANNER_SIZE(FAKE_BANNER_SIZE);
		viewPager.setAdapter(vpAdapter);
	}

	/* 设置指示点 */
	private void initLlPoint() {
		// One dot per banner picture; the dots of the previous load are removed first.
		llPoint.removeAllViews();
		// Dot size scales with density: at density 2 each dot is 8 px square, with a 16 px left
		// margin and an 8 px bottom margin.
		if (!imageViews.isEmpty()) {
			for (int i = 0; i < imageViews.size(); i++) {
				ImageView ivPoint = new ImageView(getActivity());
				LinearLayout.LayoutParams pointLLayoutParams = new LinearLayout.LayoutParams(
						(int) (4 * AppMacros.density),
						(int) (4 * AppMacros.density));
				pointLLayoutParams.setMargins((int) (8 * AppMacros.density), 0,
						0, (int) (4 * AppMacros.density));
				ivPoint.setLayoutParams(pointLLayoutParams);
				ivPoint.setBackgroundResource(R.drawable.guide_indicator_normal);

				llPoint.addView(ivPoint);
			}
			// Each load starts with the first dot checked, matching page 0 of the new adapter.
			llPoint.getChildAt(0).setBackgroundResource(
					R.drawable.guide_indicator_checked);
		}
	}

	private void initImageViews() {
		imageViews = new ArrayList<String>();
		for (int i = 0; i < listImages.size(); i++) {
			imageViews.add(listImages.get(i).get("img_url").toString());
		}
	}

	/* 设置 */
	private void initSet() {
		// 列表监听
		listViewNoFuction
				.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView absListView,
							int scrollState) {
						// 判断是否滚动到顶部
						if (listViewNoFuction.getFirstVisiblePosition() == 0) {
						}
						// 判断是否滚动到底部
						if (listViewNoFuction.getLastVisiblePosition() == listViewNoFuction
								.getCount() - 1) {
						}
						// 手指拖动列表时禁用刷新，其他状态恢复
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
							// While a finger drags the list, refresh is off so the drag only
							// scrolls the list; any other state turns it back on.
							swipeRefreshLayoutHome.setEnabled(false);// 禁用刷新
						} else {
							swipeRefreshLayoutHome.setEnabled(true);
						}
					}

					@Override
					public void onScroll(AbsListView absListView,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// The colour fade only runs while the header row is the first visible row.
						if (firstVisibleItem == 0) {
							// 通过firstVisibleItem == 0判断listview是否滚至顶部
							View myview = listViewNoFuction.getChildAt(0);
							if (myview != null) {
								// 通过滚动的item的top值（getTop()）进行计算
								int top = -myview.getTop();
								headerHeight = myview.getHeight();
								if (top <= headerHeight && top >= 0) {
									// ft is the share of the header scrolled off the top, and each
									// tenth picks one step of color. With a header 400 px high and
									// top 120, ft = 0.3, which gives color[4]. color[5] takes two
									// tenths, as nine colors share the ten tenths.
									float ft = (float) top
											/ (float) headerHeight;
									// Another example: with a 388 px header and top 200, ft is
									// about 0.515, which selects color[5]. An ft of exactly 1
									// matches no branch and keeps the previous colour.
									if (ft == 0f) {
										relativeLayoutToolbar
												.setBackgroundResource(color[0]);
									} else if (ft > 0 && ft < 0.1) {
										relativeLayoutToolbar
												.setBackgroundResource(color[1]);
									} else if (ft >= 0.1 && ft < 0.2) {
										relativeLayoutToolbar
												.setBackgroundResource(color[2]);
									} else if (ft >= 0.2 && ft < 0.3) {
										relativeLayoutToolbar
												.setBackgroundResource(color[3]);
									} else if (ft >= 0.3 && ft < 0.4) {
										relativeLayoutToolbar
												.setBackgroundResource(color[4]);
									} else if (ft >= 0.4 && ft < 0.6) {
										relativeLayoutToolbar
												.setBackgroundResource(color[5]);

									}
									else if (ft >= 0.6 && ft < 0.7) {
										relativeLayoutToolbar
												.setBackgroundResource(color[6]);
									} else if (ft >= 0.7 && ft < 0.8) {
										relativeLayoutToolbar
												.setBackgroundResource(color[7]);
									} else if (ft >= 0.8 && ft < 0.9) {
										relativeLayoutToolbar
												.setBackgroundResource(color[8]);
									} else if (ft >= 0.9 && ft < 1) {
										relativeLayoutToolbar
												.setBackgroundResource(color[9]);
									}
									relativeLayoutToolbar.invalidate();
								}
							}
						}
						// Once the header has scrolled out and row 1 is on top, the toolbar gets
						// the solid title_home colour; later rows leave it unchanged.
						if (firstVisibleItem == 1) {
							relativeLayoutToolbar
									.setBackgroundResource(R.color.title_home);
							relativeLayoutToolbar.invalidate();
						}
					}

				});
		// ViewPage监听
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// 某一页被选中时调用,position:选中页的标号
			@Override
			public void onPageSelected(int position) {
				// The adapter is given FAKE_BANNER_SIZE, so page numbers run past the image count;
				// the modulo maps a page back to its image. With 3 images, page 7 gives 7 % 3 = 1,
				// which checks the second dot. A city without banners has no dot to check, though
				// the adapter taken off the pager for it may still turn a page.
				if (listImages.isEmpty()) {
					return;
				}
				position = position % listImages.size();// 页数是图片数的倍数，换算成实际图片的位置
				for (int i = 0; i < listImages.size(); i++) {
					// Relies on initLlPoint having built one dot per image, so that position and i
					// are valid child indexes of llPoint.
					if (i == position) {
						// 选中
						llPoint.getChildAt(position).setBackgroundResource(
								R.drawable.guide_indicator_checked);
					} else {
						// 取消选中
						llPoint.getChildAt(i).setBackgroundResource(
								R.drawable.guide_indicator_normal);
					}
				}
			}

			// 正在翻页的过程中被调用
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			// 翻页状态改变的时候执行
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Refresh is off from finger-down until up or cancel, so a sideways swipe on the banner is
		// not read as a pull-down. Returning false leaves the event to the pager itself.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					swipeRefreshLayoutHome.setEnabled(false);
					break;
				case MotionEvent.ACTION_MOVE:
					swipeRefreshLayoutHome.setEnabled(false);
					break;
				case MotionEvent.ACTION_UP:
					swipeRefreshLayoutHome.setEnabled(true);
					break;
				case MotionEvent.ACTION_CANCEL:
					swipeRefreshLayoutHome.setEnabled(true);
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	private void initTaskData() {
		// Without a network, the banner request is never sent and the retry panel is shown
		// instead.
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			// 获得Banner的数据
			initInterNetBannerData();
		} else {
			// 显示重试提示
			initAgainData(getResources().getString(R.string.check_wifi));
		}
	}

	/* ListView Item点击的数据处理 */
	public void initClickData(List<Map<String, Object>> list, int position) {
		if (!list.get(position).get("president_id").toString().equals(null)) {
			String president_id = list.get(position).get("president_id")
					.toString();
			// A non-empty president_id opens that shop's products; an empty one falls through to
			// the big-image or "more" screens.
			if (!(president_id.equals(""))) {
				Intent intent = new Intent();
				intent.putExtra("president_id", president_id);
				intent.setClass(getActivity(), ShopProductActivity.class);
				startActivity(intent);
			} else {
				toMoreShopActivity(list, position);
			}
		}
	}

	/* 从主页跳转至MoreShopActivity */
	private void toMoreShopActivity(List<Map<String, Object>> list, int position) {
		// An entry with big_img opens MoreShopActivity with it; otherwise MoreActivity gets the
		// entry's level and real_name.
		if (list.get(position).get("big_img") != null) {
			Intent intent = new Intent();
			intent.putExtra("big_img", list.get(position).get("big_img")
					.toString());
			intent.setClass(getActivity(), MoreShopActivity.class);
			startActivity(intent);
		} else {
			// 没有大图的格子是该等级的"更多"
			Intent intent = new Intent(getActivity(), MoreActivity.class);
			intent.putExtra("level", list.get(position).get("level").toString());
			intent.putExtra("name", list.get(position).get("real_name").toString());
			startActivity(intent);
		}
	}

	private void initInterNetBannerData() {

		// The URL comes from AppMacros.homeBanner with its "{cid}" placeholder replaced by the
		// current location id.
		StringRequest stringRequest = new StringRequest(
				AppMacros.homeBanner().replace("{cid}",
						AppMacros.LOCATION_ID),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// A null or empty reply ends the chain here, so neither the home request
						// nor hiding the spinner happens.
						if (response != null && !response.equals("")) {
							// The banner list is stored and shown first, and only then is the home
							// data requested, so home data always follows a non-empty banner
							// reply.
							listImages = JsonUtils.getJsonBannerData(response);
							initViewPageAdapterDate();
							initInterNetData();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// On failure the pull indicator stops and the retry panel and toast
						// appear; the home request is not sent.
						initSwipeRefreshLayoutFalse();
						initAgainData(getResources().getString(
								R.string.check_wifi));
					}
				});
		// Both home requests share this tag, so onDestroy's cancelAll with the same tag cancels them
		// together. The city list cancels its own request under a tag of its own.
		stringRequest.setTag("volleyGet");
		OKCity.getRequestQueue().add(stringRequest);
	}

	private void initInterNetData() {

		// Same "{cid}" substitution as the banner request, on the AppMacros.home address.
		StringRequest stringRequest = new StringRequest(AppMacros.home()
				.replace("{cid}", AppMacros.LOCATION_ID),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The spinner and refresh indicator are cleared before parsing, so they
						// stop even when the JSON turns out to be bad.
						AppUtils.initBar(progressBar);
						initSwipeRefreshLayoutFalse();
						initListData(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						initSwipeRefreshLayoutFalse();
						initAgainData(getResources().getString(
								R.string.check_wifi));
					}
				});
		stringRequest.setTag("volleyGet");
		OKCity.getRequestQueue().add(stringRequest);
	}

	/* swipeRefreshLayoutHome设置停止刷新状态 */
	private void initSwipeRefreshLayoutFalse() {
		if (swipeRefreshLayoutHome != null) {
			swipeRefreshLayoutHome.setRefreshing(false);
		}
	}

	/* 显示重试提示 */
	private void initAgainData(String msg) {
		// Hides the spinner, shows the retry panel if it is hidden, and toasts msg.
		AppUtils.initBar(progressBar);
		if (r_tishi.getVisibility() != View.VISIBLE) {
			r_tishi.setVisibility(View.VISIBLE);
		}
		AppUtils.toToast(getActivity(), msg);
	}

	/* 填充列表数据 */
	private void initListData(String response) {
		if (response != null && !response.equals("")) {
			try {
				// Both err_msg and status must be present; if either is missing, a JSONException
				// is printed and the screen stays as it was.
				String message = new JSONObject(response)
						.getString("err_msg");
				String status = new JSONObject(response).getString("status");
				initJsonData(response, status, message);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onResume() {
		// Auto-scroll runs only while the fragment is resumed and is stopped again in onPause.
		super.onResume();
		// 自动跳转的开启
		vpStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		// 自动跳转的关闭
		vpStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A reply after the home page is gone (e.g. its screen was recreated) would find no activity.
		OKCity.getRequestQueue().cancelAll("volleyGet");
	}

	private void vpStart() {
		if (viewPager != null) {
			viewPager.startAutoScroll();
		}
	}

	private void vpStop() {
		if (viewPager != null) {
			viewPager.stopAutoScroll();
		}
	}

	/**
	 * Filled in onCreateView and indexed from 0 to 9 by the list scroll listener.
	 */
	private int[] color;

	/* 填充json数据 */
	private void initJsonData(String response, String status, String message) {
		// The string "1" is the only status treated as success; anything else shows the retry
		// panel and the server's err_msg.
		if (status.equals("1")) {
			// The list adapter is set up first, then the retry panel is hidden, then each grid
			// gets its freshly parsed list.
			initHomeAdapter();
			goneTiShi();
			listGridViewJpsj = JsonUtils.getJingPinData(response, "jingpin");
			initGridViewAdapterJpsj(gridAdapterJpsj, gridViewJpsj,
					listGridViewJpsj, "");
			listGridViewRmsj = JsonUtils.getJingPinData(response, "remen");
			// The "remen" grid uses its own adapter class, rebuilt by initReMenAdapter on each
			// reply.
			initReMenAdapter();
			listGridViewPzsj = JsonUtils.getJingPinData(response, "pinzhi");
			initGridViewAdapterJpsj(gridAdapterPzsj, gridViewPzsj,
					listGridViewPzsj, "");
			listGridViewYxsj = JsonUtils.getJingPinData(response, "youzhi");
			initGridViewAdapterJpsj(gridAdapterYxsj, gridViewYxsj,
					listGridViewYxsj, "");
			// The toolbar and list are revealed, and refresh is enabled, only after a successful
			// reply.
			if (relativeLayoutToolbar.getVisibility() != View.VISIBLE) {
				relativeLayoutToolbar.setVisibility(View.VISIBLE);
			}
			if (listViewNoFuction.getVisibility() != View.VISIBLE) {
				listViewNoFuction.setVisibility(View.VISIBLE);
			}
			swipeRefreshLayoutHome.setEnabled(true);
		} else {
			// 服务器返回失败状态时提示重试
			initAgainData("程序员正在抢救中");
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		}

	}

	/* 设置适配器 */
	private void initHomeAdapter() {
		// The adapter is created once and reused; later replies hand it the same list and refresh
		// it.
		if (listListView == null) {
			listListView = new ArrayList<Map<String, Object>>();
		}
		if (adapter == null) {
			adapter = new ListAdapterHomepage(getActivity());
			adapter.setList(listListView);
			listViewNoFuction.setAdapter(adapter);
		} else {
			adapter.setList(listListView);
			adapter.notifyDataSetChanged();
		}
	}

	/* 设置热门适配器 */
	private void initReMenAdapter() {
		// A new adapter is built and attached on every call, replacing the previous one.
		gridAdapterRmsj = new GridAdapterHomePageChangeReMen(getActivity());
		gridAdapterRmsj.setList(listGridViewRmsj);
		gridViewRmsj.setAdapter(gridAdapterRmsj);
	}

	private TextView tv_again;
	/* 获得、分享、赠送卡片的入口 */
	private RelativeLayout rlGetCard, rlShare, rlSong;
	/* 轮播图虚拟长度 */
	private final int FAKE_BANNER_SIZE = 100;

	@Override
	public void onRefresh() {
		// A refresh reruns the whole banner-then-home chain, but only once a banner adapter
		// exists, that is, after a banner reply with at least one image; otherwise it just stops
		// the indicator.
		if (vpAdapter != null) {
			initInterNetBannerData();

		} else {
			initSwipeRefreshLayoutFalse();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Every click on the list or a grid checks the network first; offline, only a toast is
		// shown.
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			switch (parent.getId()) {
			case R.id.listView_shouYe:
				// 减去头
				if (position != 0) {
					// Position 0 is the header row, so list position 3 maps to index 2 of
					// listListView.
					initClickData(listListView, position - 1);
				}

				break;
			case R.id.gridView_shouYe_jpsj:
				initClickData(listGridViewJpsj, position);
				break;
			case R.id.gridView_shouYe_rmsj:
				initClickData(listGridViewRmsj, position);
				break;
			case R.id.gridView_shouYe_pzsj:
				initClickData(listGridViewPzsj, position);
				break;
			case R.id.gridView_shouYe_yxsj:
				initClickData(listGridViewYxsj, position);
				break;
			default:
				break;
			}

		} else {
			// 网络状态不好时提示语
			Toast.makeText(getActivity(), R.string.check_wifi,
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onClick(View v) {
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			switch (v.getId()) {
			case R.id.r:
				initSetSys();
				break;
			case R.id.tv_again:
				// Retry reruns the full location check and request chain.
				initListData();
				break;
			case R.id.buttonLocation:
				initSelectCitySet();
				break;
			case R.id.rl_share:
				shareCard();
				break;
			case R.id.rl_get_user:
				getCard();
				break;
			case R.id.rl_song:
				givingCard();
				break;
			case R.id.editTextSearchHome:
				// 先判断网络
				if (NetworkUtils.isNetworkAvailable(getActivity())) {
					Intent editTextSearchHome = new Intent();
					editTextSearchHome.setClass(getActivity(),
							SeachrActivity.class);
					startActivity(editTextSearchHome);
				} else {
					// 无网络提示
					AppUtils.toToast(getActivity(), getResources().getString(
							R.string.check_wifi));
				}
				break;
			default:
				break;
			}

		} else {
			Toast.makeText(getActivity(), R.string.check_wifi,
					Toast.LENGTH_SHORT).show();
		}
	}

	// 赠送卡片
	private void givingCard() {
		// A non-null loginStatus counts as logged in; otherwise the login screen opens. shareCard
		// and getCard follow the same pattern.
		if (AppMacros.loginStatus != null) {
			Intent intent = new Intent(getActivity(), GivingActivity.class);
			startActivity(intent);
		} else {
			startActivity(new Intent().setClass(getActivity(),
					LoginRegistActivity.class));
		}
	}

	// 分享卡片
	private void shareCard() {
		if (AppMacros.loginStatus != null) {
			Intent intent = new Intent(getActivity(), ShareActivity.class);
			startActivity(intent);
		} else {
			startActivity(new Intent().setClass(getActivity(),
					LoginRegistActivity.class));
		}
	}

	// 获得卡片
	private void getCard() {
		if (AppMacros.loginStatus != null) {
			Intent intent = new Intent(getActivity(), AllShopActivity.class);
			startActivity(intent);
		} else {
			startActivity(new Intent().setClass(getActivity(),
					LoginRegistActivity.class));
		}
	}

	private void initSetSys() {
		// Scanning needs both a network and a login; without a login, the login screen opens.
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			if (AppMacros.loginStatus != null) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), CaptureActivity.class);
				startActivity(intent);
			} else {
				startActivity(new Intent().setClass(getActivity(),
						LoginRegistActivity.class));
			}

		} else {
			Toast.makeText(getActivity(), R.string.check_wifi,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * When adapter is null, a new adapter is built and attached to gridView; otherwise the given
	 * adapter is updated in place and notified.
	 */
	private void initGridViewAdapterJpsj(GridAdapterHomePageChange adapter,
			MyGridView gridView, List<Map<String, Object>> list, String type) {
		if (adapter == null) {
			GridAdapterHomePageChange gridAdapter = new GridAdapterHomePageChange(
					getActivity());
			gridAdapter.setName(type);
			gridAdapter.setList(list);
			gridView.setAdapter(gridAdapter);
		} else {
			adapter.setName(type);
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
	}

	private void initSelectCitySet() {
		// Opens the city list only when a network is available.
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			Intent intentSelectCity = new Intent(getActivity(),
					PinnedSectionListActivity.class);
			startActivity(intentSelectCity);
		} else {
			Toast.makeText(getActivity(), R.string.check_wifi,
					Toast.LENGTH_SHORT).show();
		}

	}

	private void initId() {
		editText = (TextView) view.findViewById(R.id.editTextSearchHome);
		editText.setOnClickListener(this);
		relativeLayoutToolbar = (RelativeLayout) view
				.findViewById(R.id.relativeLayoutToolbar);
		// 扫一扫
		relativeLayoutSaoYiSao = (RelativeLayout) view.findViewById(R.id.r);
		ivSaoYiSao = (SimpleDraweeView) view
				.findViewById(R.id.buttonSiaoYiSiao);
		// The image address is AppMacros.res followed by the drawable's id.
		AppUtils.setImage(ivSaoYiSao, AppMacros.res + R.drawable.home_scan_button);
		relativeLayoutSaoYiSao.setOnClickListener(this);
		// 点击位置
		buttonLocation = (TextView) view.findViewById(R.id.buttonLocation);
		buttonLocation.setOnClickListener(this);
		// 网络提示控件
		r_tishi = (LinearLayout) view.findViewById(R.id.r_tishi);

		// 下拉刷新控件
		swipeRefreshLayoutHome = (SwipeRefreshLayout) view
				.findViewById(R.id.swipeRefreshLayoutHome);
		swipeRefreshLayoutHome.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// Pull distance needed to trigger a refresh, set to 400.
		swipeRefreshLayoutHome.setDistanceToTriggerSync(400);// 多高下拉时触发刷新数据
		swipeRefreshLayoutHome.setBackgroundColor(Color.TRANSPARENT);// 背景颜色
		swipeRefreshLayoutHome.setSize(SwipeRefreshLayout.DEFAULT);// 大小设置
		swipeRefreshLayoutHome.setOnRefreshListener(this);
		// Refresh stays off until a successful home reply turns it on in initJsonData.
		swipeRefreshLayoutHome.setEnabled(false);// 加载完成前禁止刷新

		/* ListView的ID */
		listViewNoFuction = (ListView) view.findViewById(R.id.lv_no_function);
		// 添加头和尾
		listViewNoFuction.addHeaderView(view_vp);
		listViewNoFuction.addFooterView(viewFoot);
		/* 轮播图 */
		viewPager = (AutoScrollViewPager) view_vp
				.findViewById(R.id.vp_shou_ye);
		// The pager gets an interval of 6000, with 4.0 for auto-scroll duration and 1.5 for swipe
		// duration.
		viewPager.setInterval(6000);// 时间
		viewPager.setAutoScrollDurationFactor(4.0);
		viewPager.setSwipeScrollDurationFactor(1.5);
		RelativeLayout.LayoutParams playLayoutParams = new RelativeLayout.LayoutParams(
				AppMacros.SCREEN_WIDTH, (int) (AppMacros.SCREEN_WIDTH * 0.36));// Banner的宽高比例
		viewPager.setLayoutParams(playLayoutParams);
		// 包裹点
		llPoint = (LinearLayout) view_vp.findViewById(R.id.ll_point);

		// The four grids come from the footer, and each one reports its clicks to onItemClick,
		// which tells them apart by view id.
		gridViewJpsj = (MyGridView) viewFoot.findViewById(R.id.gridView_shouYe_jpsj);
		gridViewJpsj.setOnItemClickListener(this);

		gridViewRmsj = (MyGridView) viewFoot.findViewById(R.id.gridView_shouYe_rmsj);
		gridViewRmsj.setOnItemClickListener(this);

		gridViewPzsj = (MyGridView) viewFoot.findViewById(R.id.gridView_shouYe_pzsj);
		gridViewPzsj.setOnItemClickListener(this);

		gridViewYxsj = (MyGridView) viewFoot.findViewById(R.id.gridView_shouYe_yxsj);
		gridViewYxsj.setOnItemClickListener(this);

		// The three card tiles live in the header row and are handled in onClick.
		rlGetCard = (RelativeLayout) view_vp.findViewById(R.id.rl_get_user);
		rlGetCard.setOnClickListener(this);
		rlShare = (RelativeLayout) view_vp.findViewById(R.id.rl_share);
		rlShare.setOnClickListener(this);
		rlSong = (RelativeLayout) view_vp.findViewById(R.id.rl_song);
		rlSong.setOnClickListener(this);

		tv_again = (TextView) view.findViewById(R.id.tv_again);
		tv_again.setOnClickListener(this);

		progressBar = (ProgressBar) view.findViewById(R.id.progressBarHome);
	}

}
