/*
 * Shows a paged list of shops whose query comes from a three-tab filter bar and the device
 * location, and opens a shop's product screen when a row is tapped. The filter(...) methods write
 * query fragments into hashMap, reset paging and call initTask. initTask builds the request URL
 * from hashMap and page and sends it through the Volley queue. The response is parsed into
 * presidentList and listCardType, two parallel lists that PresidentAdapter reads row by row. The
 * flags flagNext, isBottom and flagNextFoot control when scrolling to the bottom shows the footer
 * and requests the next page.
 */
package com.galdavo.okcity.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDLocation;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galdavo.okcity.R;
import com.galdavo.okcity.activitys.OKCity;
import com.galdavo.okcity.activitys.ShopProductActivity;
import com.galdavo.okcity.beans.President;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each onCreateView stores the new instance in a static field, so other code reaches the live
 * fragment through getInstance.
 */
public class HomeCategoryDrawerFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    /**
     * True while the filter panel below the tabs is shown, which decides whether a second tap on
     * the same tab closes or reopens it.
     */
    private boolean flagFilter = false;
    /**
     * Index of the tab whose panel was last opened, or -1 before any tab is tapped.
     */
    private int lastSelected = -1;
    private int currentSelected = -1;
    private Drawable drawableMore;
    private Drawable drawableLess;
    private TextView textViewComposite;
    private TextView textViewSale;
    private TextView textViewFilter;
    private View fragmentFilter;
    private static HomeCategoryDrawerFragment instance;

    private ListView listViewPresident;
    public PresidentAdapter presidentAdapter;
    public ProgressBar progressBar;
    private View footView;

    /**
     * Maps a query parameter name to a ready URL fragment that includes its own leading "&name=",
     * or to "" when that filter is switched off.
     */
    public Map<String,String> hashMap=new HashMap<String, String>();
    public List<President> presidentList=new ArrayList<President>();
    /**
     * While true, reaching the bottom of the list starts no request. It is set when a request
     * starts and stays set after a status "2" reply. It is cleared when a reply is handled or a
     * request fails.
     */
    public boolean flagNext = true;
    /**
     * Next page number to request. Each filter call resets it to 1, and it goes up by one only
     * when a reply adds at least one shop.
     */
    public int page = 1;
    /**
     * Parallel to presidentList: entry i holds the card-type labels shown on row i, so both lists
     * must grow and be cleared together.
     */
    public List<Map<String,Object>> listCardType = new ArrayList<Map<String,Object>>();

    private boolean flagNextFoot = false;
    /**
     * Set by onScroll when the last row, footer included, is on screen. It is read when scrolling
     * stops.
     */
    private boolean isBottom;


    /**
     * Returns null before the first onCreateView and after initNull.
     */
    public static HomeCategoryDrawerFragment getInstance() {
        return instance;
    }

    /**
     * Empties the shared filter and list state and drops the static reference, so getInstance
     * returns null until a view is created again.
     */
    public void initNull(){
        hashMap.clear();
        presidentList.clear();
        listCardType.clear();
        instance = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_category_drawer, container,
                false);
        // The footer is inflated with the root view's parent but not attached to it. initFoot adds
        // it to the list later.
        footView = inflater.inflate(R.layout.next_foot, container, false);
        flagNextFoot = false;
        instance=this;
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        return rootView;
    }

    private void initSet() {
        listViewPresident.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer sits at position presidentList.size(), so a tap on it is skipped and
                // only real shop rows open the product screen.
                if (position != presidentList.size()) {
                    String president_id = presidentList.get(position).getId().toString();
                    Intent intent = new Intent();
                    intent.putExtra("president_id", president_id);
                    intent.setClass(getActivity(), ShopProductActivity.class);
                    startActivity(intent);
                }
            }
        });
        listViewPresident.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A next page is requested only when scrolling comes to rest at the bottom and no
                // request is in flight or blocked, so one fling to the end triggers one load.
                if (isBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (!flagNext) {
                        initShowFoot();
                        initTask("next");
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with 12 items in total, 8 visible and the first visible at 4, 4 + 8 =
                // 12, so the list is at its end.
                if (totalItemCount == firstVisibleItem + visibleItemCount) {
                    isBottom = true;
                } else {
                    isBottom = false;
                }
            }
        });
    }

    private void initShowFoot()
    {
        if(footView.getVisibility()!=View.VISIBLE)
        {
            footView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * flagNextFoot makes sure the footer is added only once to a list. onCreateView clears it, as a
     * new view brings a new list and footer.
     */
    private void initFoot(){
        if (!flagNextFoot) {
            flagNextFoot = true;
            listViewPresident.addFooterView(footView);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter and list are wired here, not in onCreateView, because the listeners and
        // footer need the ListView that this lookup finds.
        presidentAdapter = new PresidentAdapter();
        listViewPresident = (ListView) rootView.findViewById(R.id.listViewPresident);
        listViewPresident.setAdapter(presidentAdapter);
        initFoot();
        drawableMore = getResources().getDrawable(R.drawable.icon_arrow_down_grey);
        // setCompoundDrawables draws nothing without bounds. Each arrow is given a square size
        // from its minimum width.
        drawableMore.setBounds(0, 0, drawableMore.getMinimumWidth(),
                drawableMore.getMinimumWidth());
        drawableLess = getResources().getDrawable(R.drawable.icon_arrow_up_blue);
        drawableLess.setBounds(0, 0, drawableLess.getMinimumWidth(),
                drawableLess.getMinimumWidth());
        textViewComposite = (TextView) rootView
                .findViewById(R.id.textViewComposite);
        textViewComposite.setOnClickListener(this);
        textViewSale = (TextView) rootView.findViewById(R.id.textViewSale);
        textViewSale.setOnClickListener(this);
        textViewFilter = (TextView) rootView.findViewById(R.id.textViewFilter);
        textViewFilter.setOnClickListener(this);

        fragmentFilter = rootView.findViewById(R.id.fragmentFilterHome);
        // The filter panel starts hidden. showFilter opens and closes it.
        fragmentFilter.setVisibility(View.GONE);

        initSet();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textViewComposite:
                showFilter(0);
                break;
            case R.id.textViewSale:
                showFilter(1);
                break;
            case R.id.textViewFilter:
                showFilter(2);
                break;

        }
    }

    /**
     * Repeats the last tab action. If no tab has been tapped, -1 matches lastSelected, no tab is
     * highlighted and the panel toggles.
     */
    public void showFilter() {
        showFilter(currentSelected);
    }

    /**
     * setDrawable first resets every tab to grey and highlights the chosen one. The branches below
     * then decide only the panel state and the chosen tab's look.
     */
    public void showFilter(int index) {
        currentSelected = index;
        setDrawable(index);
        // Example: tapping tab 1 first sets lastSelected to 1 and opens the panel. Tapping tab 1
        // again greys it and hides the panel. A third tap highlights it and shows the panel.
        if (lastSelected == index) {
            if (flagFilter) {
                switch (index) {
                    case 0:
                        textViewComposite.setCompoundDrawables(null, null,
                                drawableMore, null);
                        textViewComposite.setTextColor(getResources().getColor(
                                R.color.c94));
                        break;
                    case 1:
                        textViewSale.setCompoundDrawables(null, null,
                                drawableMore, null);
                        textViewSale.setTextColor(getResources().getColor(
                                R.color.c94));
                        break;
                    case 2:
                        textViewFilter.setCompoundDrawables(null, null,
                                drawableMore, null);
                        textViewFilter.setTextColor(getResources().getColor(
                                R.color.c94));
                        break;
                }
                flagFilter = false;
                fragmentFilter.setVisibility(View.GONE);

            } else {
                switch (index) {
                    case 0:
                        textViewComposite.setCompoundDrawables(null, null,
                                drawableLess, null);
                        textViewComposite.setTextColor(getResources().getColor(
                                R.color.title));
                        break;
                    case 1:
                        textViewSale.setCompoundDrawables(null, null,
                                drawableLess, null);
                        textViewSale.setTextColor(getResources().getColor(
                                R.color.title));
                        break;
                    case 2:
                        textViewFilter.setCompoundDrawables(null, null,
                                drawableLess, null);
                        textViewFilter.setTextColor(getResources().getColor(
                                R.color.title));
                        break;
                }
                flagFilter = true;
                fragmentFilter.setVisibility(View.VISIBLE);

            }
        } else {
            // Switching to a different tab always opens the panel, whatever its previous state.
            lastSelected = index;
            flagFilter = true;
            fragmentFilter.setVisibility(View.VISIBLE);

        }
    }


    /**
     * Also forwards the index to HomeCategoryFilterFragment, which must already have an instance
     * when a tab is tapped.
     */
    private void setDrawable(int index) {
        resetDrawable();
        HomeCategoryFilterFragment.getInstance().showFilterView(index);
        switch (index) {
            case 0:
                textViewComposite.setCompoundDrawables(null, null, drawableLess,
                        null);
                textViewComposite.setTextColor(getResources().getColor(
                        R.color.title));

                break;
            case 1:
                textViewSale.setCompoundDrawables(null, null, drawableLess, null);
                textViewSale.setTextColor(getResources()
                        .getColor(R.color.title));
                break;
            case 2:
                textViewFilter.setCompoundDrawables(null, null, drawableLess,
                        null);
                textViewFilter.setTextColor(getResources().getColor(
                        R.color.title));
                break;
        }
    }

    private void resetDrawable() {
        textViewComposite
                .setCompoundDrawables(null, null, drawableMore, null);
        textViewComposite.setTextColor(getResources().getColor(R.color.c94));
        textViewSale.setCompoundDrawables(null, null, drawableMore, null);
        textViewSale.setTextColor(getResources().getColor(R.color.c94));
        textViewFilter.setCompoundDrawables(null, null, drawableMore, null);
        textViewFilter.setTextColor(getResources().getColor(R.color.c94));
    }


    /**
     * name is "" for the first page after a filter and "next" for a scroll load. It only chooses
     * which toast a status "2" reply shows.
     */
    private void initTask(final String name){
        flagNext = true;
        // Keys missing from hashMap append the text "null" in getStringBuilder. The replace strips
        // them before "&page=" is added. For example, if only type and location are set, the URL
        // ends in "&type=1&lng=…&lat=…&page=1".
        StringRequest stringRequest = new StringRequest(getStringBuilder().toString().replace("null", "") + "&page=" + page, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                initListData(s, name);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                initError();
            }
        });
        // The tag lets onDestroy cancel every pending list request of this fragment at once.
        stringRequest.setTag("volleyGetHomeCategoryDrawerFragment");
        OKCity.getRequestQueue().add(stringRequest);
    }

    private void initError(){
        AppUtils.initBar(progressBar);
        initGone();
        Toast.makeText(getActivity(), R.string.check_wifi, Toast.LENGTH_SHORT).show();
        // Clearing flagNext lets the next scroll to the bottom retry the same page, since page was
        // not advanced.
        flagNext = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling by tag keeps late replies from reaching the listeners once the fragment is
        // destroyed.
        OKCity.getRequestQueue().cancelAll(
                "volleyGetHomeCategoryDrawerFragment");
    }

    /**
     * Parameters are appended in a fixed order after the base from AppMacros. Each stored value
     * already carries its own "&name=" prefix, so nothing is added between them.
     */
    private StringBuilder getStringBuilder(){
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(AppMacros.productList());
        stringBuilder.append(AppMacros.LOCATION_ID);
        stringBuilder.append(hashMap.get("type"));
        stringBuilder.append(hashMap.get("son_type"));
        stringBuilder.append(hashMap.get("district_id"));
        stringBuilder.append(hashMap.get("street_id"));
        stringBuilder.append(hashMap.get("level"));
        stringBuilder.append(hashMap.get("activity"));
        stringBuilder.append(hashMap.get("card_type"));
        stringBuilder.append(hashMap.get("filter"));
        stringBuilder.append(hashMap.get("lng"));// 经度
        stringBuilder.append(hashMap.get("lat"));// 纬度
        return stringBuilder;
    }

    private void initListData(String s,String name){
        // A null or empty body is ignored: flagNext stays as initTask left it and the progress bar
        // and footer are not touched.
        if (s != null && !s.equals("")) {
            try {
                // Both "err_msg" and "status" must be present. A missing key, or text that is not
                // JSON, throws and goes to initCatch.
                String message = new JSONObject(s).getString("err_msg");
                String status = new JSONObject(s).getString("status");
                initJsonData(s, message, status, name);
            } catch (Exception e) {
                initCatch(e);
            }
        }
    }

    private void initCatch(Exception e){
        e.printStackTrace();
        // As after a network error, the next scroll to the bottom tries the same page again.
        flagNext = false;
        initGone();
        AppUtils.initBar(progressBar);
        Toast.makeText(getActivity(), "功能暂未开放，敬请期待!",
                Toast.LENGTH_SHORT).show();
    }

    private void initJsonData(String s, String message,String status,String name){
        List<President> list = new ArrayList<President>();
        List<Map<String, Object>> list_card_type = new ArrayList<Map<String, Object>>();
        isState(s, message, status, name);
        initUpDate(status);
    }

    /**
     * Runs after the reply has been applied. It refreshes the list and reopens scroll loading
     * unless the status says there is nothing more.
     */
    private void initUpDate(String status){
        AppUtils.initBar(progressBar);
        presidentAdapter.notifyDataSetChanged();
        flagNext =false;
        isCanNext(status);
    }

    /**
     * Status "2" marks the end of the data, so flagNext stays true and later bottom scrolls send
     * no request.
     */
    private void isCanNext(String status){
        if (status.equals("2")) {
            flagNext = true;
        }
    }

    /**
     * Status "1" carries shops to append. Any other status only shows a toast and hides the
     * footer.
     */
    private void isState(String s, String message,String status,String name){
        if (status.equals("1")) {
            initState1(s);
        } else {
            initStateNot1(message, status, name);
        }
    }

    private void initStateNot1(String message, String status,String name){
        if (status.equals("2")) {
            initState2(message, name);
        } else {
            AppUtils.toToast(getActivity(),
                    getResources().getString(R.string.next_msg));
        }
        initGone();
    }

    private void initState2(String message,String name){
        // An empty name means the list was just refiltered, so the server's own message is shown.
        // A scroll load shows the fixed next_msg text instead.
        if(name.equals(""))
        {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
        else {
            AppUtils.toToast(getActivity(),
                    getResources().getString(R.string.next_msg));
        }
    }

    private void initState1(String s){
        List<President> list = JsonUtils.getPresidentList(s);
        List<Map<String, Object>> list_card_type = JsonUtils
                .getJsonClassfiyContentCard(s);
        toAddAllList(list, list_card_type);
    }

    /**
     * Shops and card types are appended only when the shop list is not empty. Example: a page 1
     * reply with 10 shops makes page 2, while an empty reply leaves page unchanged.
     */
    private void toAddAllList(List<President> list, List<Map<String, Object>> list_card_type){
        if (list.size() > 0) {
            presidentList.addAll(list);
            listCardType.addAll(list_card_type);
            ++page;
        }
    }

    private void initGone(){
        if(footView.getVisibility()==View.VISIBLE){
            footView.setVisibility(View.GONE);
        }
    }

    /**
     * 记录经纬度筛选参数
     */
    public void filter(BDLocation bdLocation) {
        // Concatenating a double with "" never gives null or an empty string, so both lng and lat
        // are always written. For example, 116.4 becomes "&lng=116.4".
        String locationLongitude = bdLocation.getLongitude() + "";

        if (locationLongitude != null && !locationLongitude.equals("")) {
            hashMap.put("lng","&lng=" + locationLongitude);// 经度
        }
        String locationLatitude = bdLocation.getLatitude() + "";
        if (locationLatitude != null && !locationLatitude.equals("")) {
            hashMap.put("lat", "&lat="+locationLatitude);// 纬度
        }
    }

    /**
     * 筛选条件及商家类型
     */
    public void filter(String type, String son_type,BDLocation bdLocation) {
        // A fix that comes after a panel filter lists its shops from the first page too.
        presidentList.clear();
        listCardType.clear();
        page = 1;
        presidentAdapter.notifyDataSetChanged();
        showBar();
        // A missing or empty type falls back to "&type=1". An empty son_type leaves any earlier
        // son_type entry in place.
        if (type != null && !type.equals("")) {
            hashMap.put("type", "&type=" + type);
        } else {
            hashMap.put("type", "&type=1");
        }
        if (son_type != null && !son_type.equals("")) {
            hashMap.put("son_type","&son_type="+son_type);
        }
        // The location entries are refreshed before the first page is requested, so the query
        // carries the current coordinates.
        filter(bdLocation);
        initTask("");
    }

    /**
     * 重新筛选（按照：热度、优惠券、其他）
     */
    public void filter(String level,String card_type,String filter,String threeTabName,String twoTabName,String oneTabName) {
        // A new filter lists its shops from the first page, not after the old ones.
        presidentList.clear();
        listCardType.clear();
        page = 1;
        presidentAdapter.notifyDataSetChanged();
        showBar();
        if(hashMap == null){
            hashMap = new HashMap<String,String>();
        }

        // For each of the three tabs, an empty argument leaves that filter and tab label
        // untouched. "0" stores "" to drop the parameter, and any other value sets it.
        if (level != null && !level.equals("")) {
            textViewComposite.setText(threeTabName);
            if (level.equals("0")) {
                hashMap.put("level", "");
            } else {
                hashMap.put("level", "&level=" + level);
            }
        }

        if (card_type != null && !card_type.equals("")) {
            textViewSale.setText(twoTabName);
            if (card_type.equals("0")) {
                hashMap.put("card_type", "");
            } else {
                // Only "1" to "4" map to a card_type value. Any other code leaves the previous
                // entry as it was.
                initCardType(card_type);
            }
        }

        if (filter != null && !filter.equals("")) {
            textViewFilter.setText(oneTabName);
            if (filter.equals("0")) {
                hashMap.put("filter", "");
            } else {
                // Any filter value other than "0" sends the same "&filter=1".
                hashMap.put("filter", "&filter=1");
            }
        }
        initTask("");
    }

    private void initCardType(String card_type){
        switch(card_type) {
            case "1":
                hashMap.put("card_type", "&card_type=all_discount");
                break;
            case "2":
                hashMap.put("card_type", "&card_type=quota_discount");
                break;
            case "3":
                hashMap.put("card_type", "&card_type=time_discount");
                break;
            case "4":
                hashMap.put("card_type", "&card_type=prepaid_discount");
                break;
        }
    }

    /**
     * Hides the load-more footer and shows the full progress bar while a fresh first page loads.
     */
    private void showBar(){
        initGone();
        if(progressBar.getVisibility()==View.GONE){
            progressBar.setVisibility(View.VISIBLE);
        }
    }


    public class PresidentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Only shop rows are counted. The footer is added by the ListView itself and is not
            // part of this count.
            return presidentList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled through a ViewHolder stored as the view's tag, so the findViewById
            // lookups run once per inflated row.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.item_list_classfiy_shop, null);
                viewHolder.imageViewAvater = (SimpleDraweeView)convertView.findViewById(R.id.imge_item_list);
                viewHolder.textViewName = (TextView)convertView.findViewById(R.id.tv_shop_name);
                viewHolder.textViewAdress = (TextView)convertView.findViewById(R.id.tv_shop_address);
                viewHolder.textViewLevel=(Button)convertView.findViewById(R.id.classfiy_shop_level);
                viewHolder.textViewLength=(TextView)convertView.findViewById(R.id.textViewLength);

                viewHolder.ll_discount=(LinearLayout)convertView.findViewById(R.id.ll_discount);
                viewHolder.ll_time=(LinearLayout)convertView.findViewById(R.id.ll_time);
                viewHolder.ll_fut_cut=(LinearLayout)convertView.findViewById(R.id.ll_fut_cut);
                viewHolder.ll_value=(LinearLayout)convertView.findViewById(R.id.ll_value);

                viewHolder.btn_discount = (Button)convertView.findViewById(R.id.btn_discount);
                viewHolder.btn_time = (Button)convertView.findViewById(R.id.btn_time);
                viewHolder.btn_fut_cut = (Button)convertView.findViewById(R.id.btn_fut_cut);
                viewHolder.btn_value = (Button)convertView.findViewById(R.id.btn_value);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            President president = presidentList.get(position);
            AppUtils.setImage(viewHolder.imageViewAvater, president.getLogo());
            viewHolder.textViewName.setText(president.getRealName());
            viewHolder.textViewLength.setText(president.getLength());
            viewHolder.textViewAdress.setText(president.getAddress());
            // Levels "1" to "4" show a coloured badge, and any other non-null level hides it while
            // keeping its space. A null level leaves the badge as the recycled row had it.
            if(president.getLevel()!=null) {
                switch (president.getLevel()) {
                    case "1":
                        viewHolder.textViewLevel.setText("精");
                        viewHolder.textViewLevel.setVisibility(View.VISIBLE);
                        viewHolder.textViewLevel.setBackgroundResource(R.drawable.filter_text_bg_jing);
                        break;
                    case "2":
                        viewHolder.textViewLevel.setText("热");
                        viewHolder.textViewLevel.setVisibility(View.VISIBLE);
                        viewHolder.textViewLevel.setBackgroundResource(R.drawable.filter_text_bg_re);
                        break;
                    case "3":
                        viewHolder.textViewLevel.setText("质");
                        viewHolder.textViewLevel.setVisibility(View.VISIBLE);
                        viewHolder.textViewLevel.setBackgroundResource(R.drawable.filter_text_bg_zhi);
                        break;
                    case "4":
                        viewHolder.textViewLevel.setText("优");
                        viewHolder.textViewLevel.setVisibility(View.VISIBLE);
                        viewHolder.textViewLevel.setBackgroundResource(R.drawable.filter_text_bg_you);
                        break;
                    default:
                        viewHolder.textViewLevel.setVisibility(View.INVISIBLE);
                        break;
                }
            }

            // All four card slots are hidden first, so a recycled row shows none of the previous
            // shop's labels before the new ones are set.
            toGone(viewHolder);
            List<String> list_card=new ArrayList<String>();
            // Row position indexes listCardType directly, which relies on it staying the same
            // length as presidentList. The "type" entry must be a List<String>.
            list_card = (List<String>) listCardType.get(position).get("type");
            // The first n labels fill slots in a fixed order: discount, then fut_cut, then value,
            // then time. A list longer than four matches no case and leaves all slots hidden.
            switch(list_card.size()) {
                case 0:
                    toGone(viewHolder);
                    break;
                case 1:
                    toShowOne(viewHolder, list_card);
                    break;
                case 2:
                    toShowOne(viewHolder, list_card);
                    toShowTwo(viewHolder, list_card);
                    break;
                case 3:
                    toShowOne(viewHolder, list_card);
                    toShowTwo(viewHolder, list_card);
                    toShowThree(viewHolder, list_card);
                    break;
                case 4:
                    toShowOne(viewHolder, list_card);
                    toShowTwo(viewHolder, list_card);
                    toShowThree(viewHolder, list_card);
                    toShowFor(viewHolder, list_card);
                    break;
            }
            return convertView;
        }


        /**
         * INVISIBLE keeps each slot's space, so rows keep the same height whatever number of
         * labels they show.
         */
        private void toGone(ViewHolder viewHolder){
            viewHolder.ll_discount.setVisibility(View.INVISIBLE);
            viewHolder.ll_time.setVisibility(View.INVISIBLE);
            viewHolder.ll_fut_cut.setVisibility(View.INVISIBLE);
            viewHolder.ll_value.setVisibility(View.INVISIBLE);
        }

        private void toShowFor(ViewHolder myHolder,List<String> list){
            myHolder.btn_time.setText(list.get(3));
            myHolder.ll_time.setVisibility(View.VISIBLE);
        }

        private void toShowThree(ViewHolder myHolder,List<String> list){
            myHolder.btn_value.setText(list.get(2));
            myHolder.ll_value.setVisibility(View.VISIBLE);
        }

        private void toShowTwo(ViewHolder myHolder,List<String> list){
            myHolder.btn_fut_cut.setText(list.get(1));
            myHolder.ll_fut_cut.setVisibility(View.VISIBLE);
        }

        private void toShowOne(ViewHolder myHolder,List<String> list){
            myHolder.btn_discount.setText(list.get(0));
            myHolder.ll_discount.setVisibility(View.VISIBLE);
        }

        class ViewHolder {
            private SimpleDraweeView imageViewAvater;
            private TextView textViewName;
            private TextView textViewAdress;
            private TextView textViewLength;
            private TextView textViewLevel;
            private LinearLayout ll_discount,ll_time,ll_fut_cut,ll_value;
            private Button btn_discount,btn_time,btn_fut_cut,btn_value;
        }

    }

}
