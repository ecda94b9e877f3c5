/*
 * Builds the personal-center screen: a fixed seven-row menu, a settings area holding MoreFragment,
 * and a header that shows either a login button or the user's picture, name and logout button. The
 * header state comes from AppMacros.loginStatus when the view is created. initLogin and
 * initSetType are public, and the static instance set in onCreateView lets other code call them.
 * Logging out clears the global status and the stored token, resets the API setup, returns this
 * screen to its logged-out look, and tells CardFragment if it exists.
 */
package com.galdavo.okcity.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galdavo.okcity.R;
import com.galdavo.okcity.activitys.AccountsActivity;
import com.galdavo.okcity.activitys.IntegralApliyActivity;
import com.galdavo.okcity.activitys.LoginRegistActivity;
import com.galdavo.okcity.activitys.LoveActivity;
import com.galdavo.okcity.activitys.MyAddressActivity;
import com.galdavo.okcity.activitys.MyFoodOrderActivity;
import com.galdavo.okcity.activitys.OrderActivity;
import com.galdavo.okcity.adapters.ListAdapterMine;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.NetworkUtils;
import com.galdavo.okcity.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人中心：头像、用户名或登录按钮，菜单列表，设置（MoreFragment）和退出登录。
 */
public class MineFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Set in onCreateView to the fragment whose view was created most recently; it is null before
     * that.
     */
    private static MineFragment mineFragment;
    private View view;
    public SimpleDraweeView iv;
    public TextView userName;
    public Button btn_out;
    public ListAdapterMine adapterMine;
    private Button btnLogin;
    private ListView listViewMine;
    private View fl_more;
    private List<Map<String, Object>> list;
    /**
     * The login rows last passed to initSetType; toIv reads the picture URL from its first row.
     */
    private List<Map<String, Object>> loginStatus;

    public static MineFragment getInstance() {
        return mineFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mine, container, false);
        mineFragment = this;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initId();
        initData();
        initSet();
    }

    private void initId() {
        iv = (SimpleDraweeView) view.findViewById(R.id.iv_mine_head);
        userName = (TextView) view.findViewById(R.id.tv_user_name);
        btnLogin = (Button) view.findViewById(R.id.btn_login);
        btn_out = (Button) view.findViewById(R.id.btn_out);
        listViewMine = (ListView) view.findViewById(R.id.listViewMine);
        fl_more = view.findViewById(R.id.fl_more);
    }

    private void initData() {
        // name and img are parallel arrays: row i shows name[i] with icon img[i], a drawable
        // resource id in string form. onItemClick's switch depends on this row order, and "设置"
        // must stay last.
        String[] name = {"个人资料", "我的订单", "我的点餐", "我的收藏", "收货地址", "我的积分", "设置"};
        String[] img = {"" + R.drawable.tab_mine_normal, "" + R.drawable.tab_card_normal,
                "" + R.drawable.tab_category_normal, "" + R.drawable.tab_home_normal, "" + R.drawable.order_code_logo,
                "" + R.drawable.icon_succeed, "" + R.drawable.home_scan_button};
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < name.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("img", img[i]);
            map.put("name", name[i]);
            list.add(map);
        }
        adapterMine = new ListAdapterMine(getActivity());
        adapterMine.setList(list);
        listViewMine.setAdapter(adapterMine);
        // 设置页：MoreFragment 放在列表下方的容器里，点“设置”时显示/隐藏
        getChildFragmentManager().beginTransaction().replace(R.id.fl_more, MoreFragment.getInstance()).commit();
        if (AppMacros.loginStatus != null) {
            initLogin();
        } else {
            initSetType(null);
        }
    }

    private void initSet() {
        listViewMine.setOnItemClickListener(this);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LoginRegistActivity.class));
            }
        });
        btn_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initOut();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 设置不需要网络和登录，其余各项先查网络，未登录时去登录
        if (position == list.size() - 1) {
            // The settings row only toggles the container between visible and gone.
            fl_more.setVisibility(fl_more.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.check_wifi, Toast.LENGTH_SHORT).show();
        } else if (AppMacros.loginStatus == null) {
            startActivity(new Intent(getActivity(), LoginRegistActivity.class));
        } else {
            // Rows 0 to 5 each open one activity. The settings row never reaches this switch
            // because it is handled first.
            switch (position) {
                case 0:
                    startActivity(new Intent(getActivity(), AccountsActivity.class));
                    break;
                case 1:
                    startActivity(new Intent(getActivity(), OrderActivity.class));
                    break;
                case 2:
                    startActivity(new Intent(getActivity(), MyFoodOrderActivity.class));
                    break;
                case 3:
                    startActivity(new Intent(getActivity(), LoveActivity.class));
                    break;
                case 4:
                    startActivity(new Intent(getActivity(), MyAddressActivity.class));
                    break;
                case 5:
                    startActivity(new Intent(getActivity(), IntegralApliyActivity.class));
                    break;
            }
        }
    }

    /**
     * 按登录状态切换界面：null 为未登录（显示登录按钮，隐藏用户名和退出按钮）
     */
    public void initSetType(List<Map<String, Object>> loginStatus) {
        this.loginStatus = loginStatus;
        // When logged in, only the login button is hidden here; initLogin shows the picture, name
        // and logout button afterwards.
        if (loginStatus != null) {
            btnLogin.setVisibility(View.GONE);
        } else {
            btnLogin.setVisibility(View.VISIBLE);
            userName.setVisibility(View.GONE);
            btn_out.setVisibility(View.GONE);
            // The default picture is AppMacros.res followed by the drawable's resource id.
            AppUtils.setImage(iv, AppMacros.res + R.drawable.tab_mine_normal);
        }
    }

    public void toIv() {
        // Needs a non-null loginStatus with an "img_url" entry in its first row, which initLogin
        // sets through initSetType just before calling this.
        AppUtils.setImage(iv, loginStatus.get(0).get("img_url").toString());
    }

    public void showName() {
        // Reads the stored "username" value, with an empty string as the default.
        userName.setText((String) SPUtils.get(userName.getContext(), "username", new String()));
        userName.setVisibility(View.VISIBLE);
    }

    public void initLogin() {
        initSetType(AppMacros.loginStatus);
        toIv();
        showName();
        btn_out.setVisibility(View.VISIBLE);
    }

    //退出登录
    private void initOut() {
        // Clears the in-memory login, stores an empty token and calls AppMacros.initApi with an
        // empty string before resetting the header.
        AppMacros.loginStatus = null;
        SPUtils.put(getActivity(), "token", "");
        AppMacros.initApi("");
        initSetType(null);
        // 会员卡页回到未登录状态
        if (CardFragment.getInstance() != null) {
            CardFragment.getInstance().showRlLogin("登录/注册");
        }
    }
}
