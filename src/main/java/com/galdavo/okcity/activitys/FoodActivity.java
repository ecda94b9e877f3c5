/*
 * Shows a two-level list of items: categories on the left and the chosen category's items on the
 * right, both filled by one Volley request keyed by the pid extra. The item adapter holds the
 * selected-items list, and a popup cart adapter is rebuilt from it each time the cart popup opens,
 * copying its price, count, views and target point. The bottom bar toggles that popup, the confirm
 * button sends the selection through ToOrderTask, and back or up asks before leaving with unsent
 * items. onCreate must set up views and adapters before the request is sent, because the response
 * writes into them.
 */
package com.galdavo.okcity.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galdavo.okcity.R;
import com.galdavo.okcity.adapters.ListAdapterFoodClassfiy;
import com.galdavo.okcity.adapters.ListAdapterFoodContent;
import com.galdavo.okcity.adapters.ListAdapterFoodContented;
import com.galdavo.okcity.tasks.ToOrderTask;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择点菜的Activity界面
 */
public class FoodActivity extends AppCompatActivity {

    private Toolbar toolbar;
    /**
     * Store id from the launching intent; it fills the {pid} slot of the list URL and is sent as
     * president_id with the order.
     */
    private String pid;
    private ProgressBar progressBar;
    private TextView textViewMoney;
    private TextView numTextView;
    private RelativeLayout llStoreBelow;
    private ListView listViewClassfiy;
    private ListView listViewContent;
    private ListAdapterFoodClassfiy listAdapterFoodClassfiy;
    private ListAdapterFoodContent listAdapterFoodContent;
    private ListAdapterFoodContented listAdapterFoodContented;
    /**
     * Category rows parsed from the response; their positions line up with the entries of
     * listContent, so one selectedIndex picks both the highlighted category and its item list.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * One item list per category, in the same order as list; contentListNotify reads the entry at
     * selectedIndex.
     */
    private List<List<Map<String, String>>> listContent = new ArrayList<List<Map<String, String>>>();
    /**
     * Starts at 0, so the first category is highlighted and shown once data arrives.
     */
    private int selectedIndex = 0;
    /**
     * Selected items, handed to the item adapter; its size decides whether a tap on the bottom bar
     * opens the cart popup.
     */
    private List<Map<String, String>> listContented = new ArrayList<Map<String, String>>();
    private LinearLayout l_list;
    private PopupWindow popupwindow;
    private Button sure;
    /**
     * Popup content, inflated once in onCreate and reused by every PopupWindow built in
     * initmPopupWindowView; the clear button lives inside it.
     */
    private View customView;
    private ListView listViewPopuwindow;
    /**
     * Screen point beside the price text, passed to the adapters; onWindowFocusChanged recomputes
     * it once the layout has real sizes.
     */
    private float toXDelta;
    private float toYDelta;
    private RelativeLayout rl_all;
    private LinearLayout zw;
    private FrameLayout frameLayout;
    private TextView textView_clear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // customView is inflated before initId because initId looks up the clear button inside it.
        customView = getLayoutInflater().inflate(R.layout.popview, null, false);
        // The root is kept in a field so the adapters can receive it through setFrameLayout.
        frameLayout = (FrameLayout) getLayoutInflater().inflate(R.layout.activity_food, null);
        setContentView(frameLayout);
        initToolbar();
        initId();
        initData();
        initSet();
    }

    /**
     * 初始化事件设置
     */
    private void initSet() {
        listViewClassfiy.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                // Both lists refresh: the category adapter moves its highlight and the item list
                // switches to the listContent entry at the new index.
                classfiyListNotify();
                contentListNotify();
            }
        });

        llStoreBelow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart popup opens only when something is selected; with nothing selected the
                // tap does nothing.
                if (listContented.size() > 0) {
                    oppenDraw(v);
                }
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An order needs at least one selected item; otherwise only a toast is shown and
                // no request is built.
                if (listAdapterFoodContent.getListContented().size() > 0) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    initTaskData(hashMap);
                    initTask(hashMap);
                } else {
                    AppUtils.toToast(FoodActivity.this, "请选择至少一样商品");
                }
            }
        });

        textView_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                new AlertDialog.Builder(FoodActivity.this).setTitle("清空全部商品")
                        .setMessage("确定要清空已选商品？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The clear button is passed on so the popup toggle in initClear
                                // has an anchor view.
                                initClear(v);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
            }
        });

        textView_clear.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch feedback only: the text darkens on press and reverts on release, and
                // returning false leaves the event to the click listener that shows the confirm
                // dialog.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    textView_clear.setTextColor(getResources().getColor(R.color.c94));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    textView_clear.setTextColor(getResources().getColor(R.color.title));
                }
                return false;
            }
        });
    }

    /**
     * 初始化清空已选商品
     */
    private void initClear(View v) {
        // Each selected map's num is set to "0" before the list is cleared, because clearing drops
        // only the references and leaves the maps' own counts unchanged.
        for (int i = 0; i < listAdapterFoodContent.getListContented().size(); i++) {
            listAdapterFoodContent.getListContented().get(i).put("num", "0");
        }
        listAdapterFoodContent.setNum(0);
        listAdapterFoodContent.setPrice(0);

        listAdapterFoodContented.setNum(0);
        listAdapterFoodContented.setPrice(0);
        listAdapterFoodContented.getListContented().clear();
        listAdapterFoodContented.notifyDataSetChanged();
        // oppenDraw toggles, so while the popup is showing this call dismisses it.
        oppenDraw(v);
        textViewMoney.setText("￥ 0.00");
        numTextView.setText("0");
        goneNum();
    }

    /**
     * 当已选商品数量为0时，隐藏已选商品数量显示框
     */
    private void goneNum() {
        if (numTextView.getVisibility() == View.VISIBLE) {
            numTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 新起开启加入购物车异步任务的线程
     */
    private void initTask(HashMap<String, String> hashMap) {
        ToOrderTask toOrderTask = new ToOrderTask(this);
        toOrderTask.setButton(sure);
        toOrderTask.setPriceTextView(textViewMoney);
        toOrderTask.setMap(hashMap);
        toOrderTask.execute();
    }

    /**
     * 初始化异步任务的数据
     */
    private void initTaskData(HashMap<String, String> hashMap) {
        // client_id is the id of the first entry in AppMacros.loginStatus, so that entry must
        // exist before an order is sent.
        hashMap.put("client_id", AppMacros.loginStatus.get(0).get("id").toString());
        hashMap.put("president_id", pid);
        // listAdapterFoodContented stays null until the cart popup has been opened once; until
        // then the item adapter's selected list supplies menu_data.
        if (listAdapterFoodContented != null) {
            hashMap.put("menu_data", AppUtils.Order2JsonService(listAdapterFoodContented.getListContented()));
        } else {
            hashMap.put("menu_data", AppUtils.Order2JsonService(listAdapterFoodContent.getListContented()));
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Order matters: pid must be read before initRequstShopData builds the URL, and both
        // adapters must exist before the response calls classfiyListNotify and contentListNotify.
        initLocationData();
        initIntentData();
        initFoodClassfiyAdapterData();
        initFoodContentAdapterData();
        initRequstShopData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the tagged request first stops Volley from delivering its callbacks, so no
        // response reaches the lists that are nulled next.
        OKCity.getRequestQueue().cancelAll("volleyGetFood");
        listToNull();
        listContentToNull();
    }

    /**
     * 回收listContent内存
     */
    private void listContentToNull() {
        listContent.clear();
        listContent = null;
    }

    /**
     * 回收list内存
     */
    private void listToNull() {
        list.clear();
        list = null;
    }

    /**
     * 初始化接收Intent传递的数据
     */
    private void initIntentData() {
        pid = getIntent().getStringExtra("pid");
    }

    /**
     * 初始化id
     */
    private void initId() {
        zw = (LinearLayout) findViewById(R.id.zan_wei);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        listViewClassfiy = (ListView) findViewById(R.id.classfiyListView);
        listViewContent = (ListView) findViewById(R.id.contentListView);
        textViewMoney = (TextView) findViewById(R.id.priceTextView);
        numTextView = (TextView) findViewById(R.id.numTextView);
        llStoreBelow = (RelativeLayout) findViewById(R.id.r_text);
        l_list = (LinearLayout) findViewById(R.id.l_list);
        sure = (Button) findViewById(R.id.buttonSure);
        rl_all = (RelativeLayout) findViewById(R.id.rl_all);
        // The clear button is looked up in customView rather than the activity layout, since it
        // belongs to the popup.
        textView_clear = (TextView) customView.findViewById(R.id.textView_clear);
    }

    /**
     * 初始化Toolbar
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow; its taps arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * 加载商品列表的网络请求
     */
    private void initRequstShopData() {
        // {pid} in the category URL template is replaced with this store's id.
        StringRequest stringRequest = new StringRequest(AppMacros.getItemListByCategory().replace("{pid}", pid), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                AppUtils.initBar(progressBar);

                initListData(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AppUtils.initBar(progressBar);
                // A failed request passes the progress bar and the zw placeholder through the same
                // AppUtils calls as a non-1 or empty result in initJsonData, plus a network toast.
                AppUtils.initZanWei(zw);
                Toast.makeText(FoodActivity.this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
            }
        });
        // The tag lets onDestroy cancel this request.
        stringRequest.setTag("volleyGetFood");
        OKCity.getRequestQueue().add(stringRequest);
    }

    /**
     * 数据解析及具体画面刷新
     */
    private void initListData(String s) {
        // A null or empty body is ignored; a body lacking status or err_msg throws JSONException,
        // which is only printed, so the screen stays as it was.
        if (s != null && !s.equals("")) {
            try {
                String status = new JSONObject(s).getString("status");
                String message = new JSONObject(s).getString("err_msg");
                initJsonData(s, status, message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 对Json数据进行封装
     */
    private void initJsonData(String s, String status, String message) {
        // Only status "1" with at least one category fills the screen; status "1" with no
        // categories shows the zw placeholder, and any other status shows it plus err_msg as a
        // toast.
        if (status.equals("1")) {
            list = JsonUtils.getFoodClassfiyJson(s);
            if (list.size() > 0) {
                listViewClassfiy.setBackgroundResource(R.color.ee);
                // Parsed from the same body; contentListNotify expects this list to have an entry
                // for every category index.
                listContent = JsonUtils.getFoodContentJson(s);
                classfiyListNotify();
                contentListNotify();
                // rl_all becomes visible only here, after both lists hold data.
                showAll();
            } else {
                AppUtils.initZanWei(zw);
            }
        } else {
            AppUtils.initZanWei(zw);
            AppUtils.toToast(this, message);
        }
    }

    /**
     * 显示全部布局
     */
    private void showAll() {
        if (rl_all.getVisibility() != View.VISIBLE) {
            rl_all.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新左侧分类菜单数据和样式
     */
    private void classfiyListNotify() {
        listAdapterFoodClassfiy.setList(list);
        listAdapterFoodClassfiy.setSelectedIndex(selectedIndex);
        listAdapterFoodClassfiy.notifyDataSetChanged();
    }

    /**
     * 刷新右侧商品菜单项数据和样式
     */
    private void contentListNotify() {
        listAdapterFoodContent.setProductServicesList(listContent.get(selectedIndex));
        listAdapterFoodContent.notifyDataSetChanged();
    }

    /**
     * 初始化左侧分类商品类别的列表数据适配器
     */
    private void initFoodClassfiyAdapterData() {
        listAdapterFoodClassfiy = new ListAdapterFoodClassfiy(this);
        // Starts with the still-empty category list; initJsonData later replaces list, and
        // classfiyListNotify hands the new one to the adapter.
        listAdapterFoodClassfiy.setList(list);
        listAdapterFoodClassfiy.setSelectedIndex(selectedIndex);
        listViewClassfiy.setAdapter(listAdapterFoodClassfiy);
    }

    /**
     * 初始化右侧商品列表数据适配器
     */
    private void initFoodContentAdapterData() {
        listAdapterFoodContent = new ListAdapterFoodContent(this);
        // An empty item list lets the item adapter be attached before the response arrives.
        listAdapterFoodContent.setProductServicesList(new ArrayList<Map<String, String>>());
        listAdapterFoodContent.setListContented(listContented);
        // listAdapterFoodContented is still null here, since it is only created when the cart
        // popup opens.
        listAdapterFoodContent.setContentAdaptered(listAdapterFoodContented);
        listAdapterFoodContent.setContentAdapter(listAdapterFoodContent);
        listAdapterFoodContent.setFrameLayout(frameLayout);
        listAdapterFoodContent.setTextMoney(textViewMoney);
        listAdapterFoodContent.setNumTextView(numTextView);
        // These are the values from initLocationData; onWindowFocusChanged pushes updated ones
        // later.
        listAdapterFoodContent.setToXDelta(toXDelta);
        listAdapterFoodContent.setToYDelta(toYDelta);
        listViewContent.setAdapter(listAdapterFoodContent);
    }

    /**
     * 初始化已选商品列表的数据适配器
     */
    private void initFoodContentedAdapterData() {
        // A new cart adapter is built on every popup open and copies the item adapter's selected
        // list, shared views, target point, price and count, so it starts from the item adapter's
        // current totals.
        listAdapterFoodContented = new ListAdapterFoodContented(this);
        listAdapterFoodContented.setProductServicesList(listAdapterFoodContent.getListContented());
        listAdapterFoodContented.setContentAdapter(listAdapterFoodContent.getContentAdapter());
        listAdapterFoodContented.setContentAdaptered(listAdapterFoodContented);
        listAdapterFoodContented.setListContented(listAdapterFoodContent.getListContented());
        listAdapterFoodContented.setFrameLayout(listAdapterFoodContent.getFrameLayout());
        listAdapterFoodContented.setTextMoney(listAdapterFoodContent.getTextMoney());
        listAdapterFoodContented.setNumTextView(listAdapterFoodContent.getNumTextView());
        listAdapterFoodContented.setToXDelta(listAdapterFoodContent.getToXDelta());
        listAdapterFoodContented.setToYDelta(listAdapterFoodContent.getToYDelta());
        listAdapterFoodContented.setPrice(listAdapterFoodContent.getPrice());
        listAdapterFoodContented.setNum(listAdapterFoodContent.getNum());
        // popupwindow already holds the new window here, because initmPopupWindowView creates it
        // before calling this method.
        listAdapterFoodContented.setPopupwindow(popupwindow);
    }

    /**
     * 弹出已选商品列表订单框
     */
    public void initmPopupWindowView() {
        // The popup spans the screen width and takes l_list's current height.
        popupwindow = new PopupWindow(customView, AppMacros.SCREEN_WIDTH, l_list.getHeight());
        popupwindow.setAnimationStyle(R.style.AnimationFade);
        // Focusable so the popup takes input, including taps on the clear button inside it.
        popupwindow.setFocusable(true);

        customView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch that reaches customView itself closes the popup and nulls the field, so
                // the next oppenDraw builds a new one; returning false does not consume the touch.
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    popupwindow = null;
                }
                return false;
            }
        });

        listViewPopuwindow = (ListView) customView.findViewById(R.id.listViewPopupwindow);
        initFoodContentedAdapterData();
        listViewPopuwindow.setAdapter(listAdapterFoodContented);
    }

    /**
     * 显示或者取消显示已选商品列表弹出框
     */
    private void oppenDraw(View v) {
        // A showing popup is dismissed but stays in the field; otherwise a fresh popup and cart
        // adapter are built and shown below v.
        if (popupwindow != null && popupwindow.isShowing()) {
            popupwindow.dismiss();
        } else {
            initmPopupWindowView();
            popupwindow.showAsDropDown(v, 0, 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            initBack();
        }
        // super is still called after initBack, so the up tap is passed on as well.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 判断是否继续退出点餐
     */
    private void initBack() {
        // Leaving with items selected asks for confirmation; with none selected the activity
        // finishes at once.
        if (listAdapterFoodContent.getListContented().size() > 0) {
            new AlertDialog.Builder(FoodActivity.this).setTitle("退出我要点餐")
                    .setMessage("还没提交，确定要退出？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of back is intercepted, and it goes through the same confirmation as
        // the up arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            initBack();
            // consume the key so the default back handling does not close the confirm dialog's activity
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 确定视图坐标位置
     */
    private void initLocationData() {
        // This runs in onCreate before layout, so the view may not have its real position or
        // height yet; onWindowFocusChanged repeats the same calculation.
        int[] location = new int[2];
        textViewMoney.getLocationOnScreen(location);
        toXDelta = location[0];
        // The target y is half the price text's height above its top, by integer division: a top
        // at 1800 with height 60 gives 1800 - 30 = 1770.
        toYDelta = location[1] - textViewMoney.getHeight() / 2;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Recomputed on every window focus change and pushed to the item adapter, which redraws;
        // the cart adapter picks up the new values when it is next rebuilt.
        int[] location = new int[2];
        textViewMoney.getLocationOnScreen(location);
        toXDelta = location[0];
        toYDelta = location[1] - textViewMoney.getHeight() / 2;
        listAdapterFoodContent.setToXDelta(toXDelta);
        listAdapterFoodContent.setToYDelta(toYDelta);
        listAdapterFoodContent.notifyDataSetChanged();
    }
}
