/*
 * Hosts the category tabs: a TabLayout over a ViewPager with three content fragments, the second
 * and third being the tab fragments above. The pager is built only when the network is available.
 * Otherwise the tabs are hidden and a placeholder with a retry text is shown, and tapping the
 * retry runs the same check again. Tapping the tab that is already selected opens the navigation
 * screen for that category.
 */
package com.galdavo.okcity.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdavo.okcity.R;
import com.galdavo.okcity.activitys.DaoHangClinkActivity;
import com.galdavo.okcity.adapters.ViewPagerFragmentAdapterShop;
import com.galdavo.okcity.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * 分类
 */
public class ClassfiyFragment extends Fragment {
    //分割时，需要同步fragment数和int数组
    private int[] ids = {R.string.food,
            R.string.cloth,
            R.string.car};

    private View view;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private LinearLayout rl_zw;
    private TextView tv_again;

    /**
     * Holds one fragment per entry in ids, in the same order as the tabs.
     */
    public ArrayList<Fragment> fragmentList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_classfiy_tablebar, container, false);
        initId();
        // Runs before initSet, so the retry text gets its listener even when the first attempt
        // finds no network.
        initData();
        initSet();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    private void initSet() {
        tv_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the whole network check again, which builds the pager if the network is now
                // available.
                initData();
            }
        });
    }

    /**
     * The placeholder and the tabs are always switched in opposite directions, so only one of them
     * shows.
     */
    private void initData() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            zwGone();
            initViewPager();
            showTab();
        } else {
            Toast.makeText(getActivity(), R.string.check_wifi, Toast.LENGTH_SHORT).show();
            goneTab();
            zwShow();
        }
    }

    private void initViewPager() {
        // The indexes 0 to 2 assume ids has exactly three entries.
        tabLayout.addTab(tabLayout.newTab().setText(ids[0]));
        tabLayout.addTab(tabLayout.newTab().setText(ids[1]));
        tabLayout.addTab(tabLayout.newTab().setText(ids[2]));

        fragmentList = new ArrayList<>();
        fragmentList.add(new ClassfiyContentFragment());
        fragmentList.add(new ClassfiyContentFragmentTwo());
        fragmentList.add(new ClassfiyContentFragmentThree());
        // The pager adapter is also given ids along with the fragments.
        ViewPagerFragmentAdapterShop adapter = new ViewPagerFragmentAdapterShop
                (getChildFragmentManager(), fragmentList, getActivity(), ids);
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapter);
        // 再次点击当前标签进入该类的导航页，classfiy_id 按 ids 的顺序为 1、2、3
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Example: tapping the already selected third tab (position 2) sends classfiy_id
                // "3".
                startActivity(new Intent(getActivity(), DaoHangClinkActivity.class)
                        .putExtra("classfiy_id", String.valueOf(tab.getPosition() + 1)));
            }
        });
    }

    private void showTab() {
        if (tabLayout.getVisibility() != View.VISIBLE) {
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    private void goneTab() {
        if (tabLayout.getVisibility() == View.VISIBLE) {
            tabLayout.setVisibility(View.GONE);
        }
    }

    private void initNetWork() {
    }

    /**
     * Shows the no-network placeholder, which holds the retry text.
     */
    private void zwShow() {
        if (rl_zw.getVisibility() != View.VISIBLE) {
            rl_zw.setVisibility(View.VISIBLE);
        }
    }

    private void zwGone() {
        if (rl_zw.getVisibility() == View.VISIBLE) {
            rl_zw.setVisibility(View.GONE);
        }
    }

    //初始化view
    private void initId() {
        viewPager = (ViewPager) view.findViewById(R.id.viewPagerShopDetail);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        rl_zw = (LinearLayout) view.findViewById(R.id.rl_zw);
        tv_again = (TextView) view.findViewById(R.id.tv_again);
    }
}
