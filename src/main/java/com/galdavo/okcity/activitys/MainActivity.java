/*
 * Shows a bottom bar of four tabs that swap fragments inside one content frame, so only one tab's
 * fragment is visible at a time. Clicks reach onClick by view id, and each tab's method creates
 * its fragment on first use. It then calls initFragment, which resets every tab to its normal look
 * and hides the current fragment while adding or showing the chosen one; the chosen tab is
 * highlighted last. The activity also stores screen metrics in AppMacros, starts and stops the
 * shared location client with resume and stop, and asks for confirmation before back exits the
 * process.
 */
package com.galdavo.okcity.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galdavo.okcity.R;
import com.galdavo.okcity.fragments.CardFragment;
import com.galdavo.okcity.fragments.ClassfiyFragment;
import com.galdavo.okcity.fragments.HomePageFragment;
import com.galdavo.okcity.fragments.MineFragment;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;

//主界面Acti
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    //布局文件跟布局控件
    private RelativeLayout relativeLayoutHome, relativeLayoutCategory, relativeLayoutMine;
    private SimpleDraweeView imageViewHome, imageViewShop, imageViewCategory, imageViewMine;
    private TextView textViewHome, textViewShop, textViewCategory, textViewMine;
    //压入FragmentMaMager TransAction
    private FragmentManager manager;
    /**
     * A fresh transaction is started by initFragment on every tab switch and is committed only in
     * initAddFragMent, when the tab actually changes.
     */
    private FragmentTransaction transaction;
    //当前fragmeng
    private Fragment dangQianFragment;
    //首页类
    private HomePageFragment homePageFragment;
    //商城购物车
    private CardFragment cardFragment;
    //分类
    private ClassfiyFragment categoryFragment;
    //个人信息界面
    private MineFragment mineFragment;
    //店专用按钮
    public static RelativeLayout relativeLayoutShop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs are made anew below, so fragments saved before a recreation are not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        //所有预初始化的地方
        initId();
        // initData clicks the home layout, so initId must run first to find it and attach the
        // listener.
        initData();
        AppUtils.checkVersions(MainActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //定位如果不成功的话进行主动定位
        try {
            // Location starts only when no attempt is flagged, loginFlag is false and the client
            // is idle. Setting DeingWei stops later resumes from starting it again, and any
            // exception is only printed so the activity still resumes.
            if (!AppMacros.DeingWei && !AppMacros.loginFlag && !AppMacros.locationClient.isStarted()) {
                AppMacros.locationClient.start();
                AppMacros.DeingWei = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        relativeLayoutShop = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        //如果定位成功后则进行关闭服务
        try {
            // Stopping clears DeingWei, so the next onResume can start the client again.
            if (AppMacros.locationClient.isStarted()) {
                AppMacros.locationClient.stop();
                AppMacros.DeingWei = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //通过重新重写Ondown键来截获back键
    //判断按键类型
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press, with repeat count 0, opens the exit dialog and returns false
        // without calling super. Held-key repeats and every other key go to the default handling.
        boolean stop;
        //判断Action ke是否触发
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            stop = false;
            //弹出提示窗口
            showTips();
        } else {
            stop = super.onKeyDown(keyCode, event);
        }
        return stop;
    }

    //弹出提示窗口
    private void showTips() {
        //弹出AlertDialog 选项是否退出应用
        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("提醒").setMessage("是否退出程序")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.this.outFinsh();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // The negative button has no action; pressing it only dismisses the dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        // With cancelable false, back or an outside touch cannot close the dialog, so the user
        // must pick one of the two buttons.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    //退出
    private void outFinsh() {
        //新建Intent执行回到Home指令
        Intent i = new Intent(Intent.ACTION_MAIN);
        // The home screen is launched first so the launcher comes forward before System.exit ends
        // the process. killProcess then targets this process's own pid.
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    //获取屏幕宽高
    private void getWightHeight() {
        // The metrics are written to static AppMacros fields for use elsewhere; they are read
        // once, during onCreate.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        AppMacros.SCREEN_WIDTH = metric.widthPixels;     // 屏幕宽度（像素）
        AppMacros.SCREEN_HEIGHT = metric.heightPixels;   // 屏幕高度（像素）
        AppMacros.density = metric.density;              // 屏幕密度（0.75 / 1.0 / 1.5）
        AppMacros.densityDpi = metric.densityDpi;        // 屏幕密度DPI（120 / 160 / 240）
    }

    @Override
    public void onClick(View v) {
        // The layout, icon and label ids of each tab lead to the same handler, so any of them
        // selects that tab; other ids are ignored.
        switch (v.getId()) {
            case R.id.relativeLayoutHome:
            case R.id.imageViewHome:
            case R.id.textViewHome:
                //点击控件进行相应的控件变化
                initHomeSet();
                break;
            case R.id.relativeLayoutCategory:
            case R.id.imageViewCategory:
            case R.id.textViewCategory:
                initCategroySet();
                break;
            case R.id.relativeLayoutShop:
            case R.id.imageViewShop:
            case R.id.textViewShop:
                initUserCard();
                break;
            case R.id.relativeLayoutMine:
            case R.id.imageViewMine:
            case R.id.textViewMine:
                initMineSet();
                break;
            default:
                break;
        }
    }

    /**
     * Each tab method creates its fragment only once and reuses it afterwards. initFragment resets
     * the whole bar before the selected icon and color are applied, so the highlight must come
     * after it or it would be undone.
     */
    private void initUserCard() {
        if (cardFragment == null) {
            cardFragment = new CardFragment();
        }
        initFragment(cardFragment, "card");
        //更换图片
        String uri = "res://com.galdavo.okcity/" + R.drawable.tab_card_selected;
        toImageHui(imageViewShop, uri, textViewShop, R.color.button_bar_text_selected);
    }

    private void initHomeSet() {
        if (homePageFragment == null) {
            homePageFragment = new HomePageFragment();
        }
        initFragment(homePageFragment, "home");
        //更换图片
        String uri = "res://com.galdavo.okcity/" + R.drawable.tab_home_selected;
        toImageHui(imageViewHome, uri, textViewHome, R.color.button_bar_text_selected);
    }

    private void initCategroySet() {
        if (categoryFragment == null) {
            categoryFragment = new ClassfiyFragment();
        }
        initFragment(categoryFragment, "categroy");
        //更换图片
        String uri = "res://com.galdavo.okcity/" + R.drawable.tab_category_selected;
        toImageHui(imageViewCategory, uri, textViewCategory, R.color.button_bar_text_selected);
    }

    private void initMineSet() {
        if (mineFragment == null) {
            mineFragment = new MineFragment();
        }
        initFragment(mineFragment, "mine");
        //更换图片
        String uri = "res://com.galdavo.okcity/" + R.drawable.tab_mine_selected;
        toImageHui(imageViewMine, uri, textViewMine, R.color.button_bar_text_selected);
    }

    /**
     * Puts all four tabs back to their normal icon and the c_93 text color, so no tab stays
     * highlighted from the previous selection.
     */
    private void resetButtonBar() {
        //更换图片 设置所有Text 所有图片为原来的状态
        String uri = "res://com.galdavo.okcity/" + R.drawable.tab_home_normal;
        toImageHui(imageViewHome, uri, textViewHome, R.color.c_93);
        uri = "res://com.galdavo.okcity/" + R.drawable.tab_card_normal;
        toImageHui(imageViewShop, uri, textViewShop, R.color.c_93);
        uri = "res://com.galdavo.okcity/" + R.drawable.tab_category_normal;
        toImageHui(imageViewCategory, uri, textViewCategory, R.color.c_93);
        uri = "res://com.galdavo.okcity/" + R.drawable.tab_mine_normal;
        toImageHui(imageViewMine, uri, textViewMine, R.color.c_93);
    }

    /**
     * The id parameter is a color resource id, not a color value; getColor turns it into the
     * actual color.
     */
    private void toImageHui(SimpleDraweeView simpleDraweeView, String uri, TextView textView, int id) {
        //更换图片
        Uri urL = Uri.parse(uri);
        simpleDraweeView.setImageURI(urL);
        //更换字体颜色
        textView.setTextColor(getResources().getColor(id));
    }

    //控件ID初始化
    private void initId() {
        // Only the four RelativeLayouts get this activity as their click listener here.
        textViewHome = (TextView) findViewById(R.id.textViewHome);
        textViewShop = (TextView) findViewById(R.id.textViewShop);
        textViewCategory = (TextView) findViewById(R.id.textViewCategory);
        textViewMine = (TextView) findViewById(R.id.textViewMine);
        imageViewHome = (SimpleDraweeView) findViewById(R.id.imageViewHome);
        imageViewShop = (SimpleDraweeView) findViewById(R.id.imageViewShop);
        imageViewCategory = (SimpleDraweeView) findViewById(R.id.imageViewCategory);
        imageViewMine = (SimpleDraweeView) findViewById(R.id.imageViewMine);
        relativeLayoutHome = (RelativeLayout) findViewById(R.id.relativeLayoutHome);
        relativeLayoutHome.setOnClickListener(this);
        // relativeLayoutShop is static, so it is kept outside this instance; onDestroy sets it to
        // null to release this activity's view.
        relativeLayoutShop = (RelativeLayout) findViewById(R.id.relativeLayoutShop);
        relativeLayoutShop.setOnClickListener(this);
        relativeLayoutCategory = (RelativeLayout) findViewById(R.id.relativeLayoutCategory);
        relativeLayoutCategory.setOnClickListener(this);
        relativeLayoutMine = (RelativeLayout) findViewById(R.id.relativeLayoutMine);
        relativeLayoutMine.setOnClickListener(this);
    }

    //初始化数据
    private void initData() {
        // Metrics are stored before the simulated home click creates the first fragment.
        getWightHeight();
        //模拟首页发生点击事件
        relativeLayoutHome.performClick();
    }


    /**
     *
     * @param fragment 当前Fragment 子类
     * @param tag 当前选择的 子类名称
     */
    private void initFragment(Fragment fragment, String tag) {
        //还原下边的按钮栏
        resetButtonBar();
        //压入Manger
        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        // On the first switch there is no current fragment, so a plain Fragment that was never
        // added becomes the hide() target. For example, the first home click hides this
        // placeholder and adds the home fragment.
        if (dangQianFragment == null) {
            //实例化当前Fragment
            dangQianFragment = new Fragment();
        }
        initAddFragMent(fragment, tag);
    }

    /**
     * Choosing the tab that is already shown leaves the fragments untouched, while the bar is
     * still reset and highlighted again. A fragment that is already added is only shown, so its
     * state is kept. commitAllowingStateLoss lets the commit go through even after the state has
     * been saved.
     */
    private void initAddFragMent(Fragment fragment, String tag) {
        if (dangQianFragment != fragment) {
            //如果当前的Fragment 没有被加入
            if (!fragment.isAdded()) {
                //隐藏当前Fragment  添加新的Fragme
                transaction.hide(dangQianFragment).add(R.id.frameLayoutContentMain, fragment, tag).commitAllowingStateLoss();
            } else {
                //隐藏当前Fragment   显示当前的Fragme
                transaction.hide(dangQianFragment).show(fragment).commitAllowingStateLoss();
            }
            //新建的fragment记为当前的fragment
            dangQianFragment = fragment;
        }
    }
}
