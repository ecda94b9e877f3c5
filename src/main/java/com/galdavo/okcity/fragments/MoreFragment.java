/*
 * Shows the app's settings page: a list of six fixed entries framed by an about-style header and a
 * footer, with the app's version name shown in the header. onViewCreated first looks up the list
 * and header views, then fills the version text and builds the adapter. Taps go to onItemClick,
 * which opens feedback, help or licence screens, shows a dial dialog, asks to clear the cache or
 * starts an update check. The parallel lists and lists2 feed SettingAdapter, and lists2 and the
 * adapter are also handed to the background cache-clean and update tasks.
 */
package com.galdavo.okcity.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdavo.okcity.R;
import com.galdavo.okcity.activitys.HelpActivity;
import com.galdavo.okcity.activitys.IdeaActivity;
import com.galdavo.okcity.activitys.LicenseActivity;
import com.galdavo.okcity.tasks.CleanCacheTask;
import com.galdavo.okcity.tasks.UpdateVersionsTask;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.DataCleanManager;
import com.galdavo.okcity.utils.NetworkUtils;
import com.galdavo.okcity.utils.SPUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static MoreFragment moreFragment;
    private List<String> lists;
    public List<Map<String, String>> lists2;
    private ListView listView;
    public SettingAdapter arrayAdapter;
    private View view_foot;
    private View view_head;
    private View view;
    private ProgressDialog dialog;
    private long cacheSize = 0;
    private String size;
    private TextView versionName;

    /**
     * Lazily creates one shared instance on the first call, checking again under the class lock so
     * that two threads racing past the outer null test still end up with a single object.
     */
    public static MoreFragment getInstance() {

        if (moreFragment == null) {

            synchronized (MoreFragment.class) {

                if (moreFragment == null) {

                    moreFragment = new MoreFragment();
                }
            }
        }
        return moreFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_more, container, false);
        // Inflated without a parent, the header and footer get the ListView's own layout params
        // when they are attached to it in initId.
        view_head = inflater.inflate(R.layout.activity_about_our_new, null);
        view_foot = inflater.inflate(R.layout.activity_more_foot, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initId must run first, because initData writes to versionName and sets the adapter on
        // listView, and both are only looked up there.
        initId();

        initData();
    }

    private void initData() {

        // If the version lookup fails, getCurrentVersionCode returns an empty string, so the
        // header reads just "OKCity V".
        versionName.setText("OKCity V" + getCurrentVersionCode());

        initAdapter();
    }

    private void initAdapter() {

        initLists();

        arrayAdapter = new SettingAdapter(this.getActivity());

        listView.setAdapter(arrayAdapter);
    }

    private void initLists() {

        lists = new ArrayList<String>();

        String[] titles = {"意见反馈", "使用帮助", "用户协议", "客服电话", "清除缓存", "软件更新"};

        for (int i = 0; i < titles.length; i++) {

            lists.add(titles[i]);
        }

        // lists must be filled first, since initLists2 sizes its map list from lists.size().
        initLists2();
    }

    private void initLists2() {

        lists2 = new ArrayList<Map<String, String>>();

        for (int i = 0; i < lists.size(); i++) {

            Map<String, String> map = new HashMap<String, String>();
            map.put("info", "");
            lists2.add(map);
        }

        // Only the last entry, the update row, gets a stored value, read under the key "update"
        // and defaulting to an empty string. Every other entry keeps "" and so shows no info text.
        lists2.get(lists2.size() - 1).put("info", (String) SPUtils.get(getActivity(), "update", new String()));

    }

    // Positions are shifted by one because the list has a header view at position 0.
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Position 5 maps to title index 4 (clear cache) and position 4 to index 3 (phone). These
        // two work offline, while every other position first needs a network.
        if (position == 5) {

            initCleanCache();
        } else if (position == 4) {

            initCall();
        } else {
            if (NetworkUtils.isNetworkAvailable(this.getActivity())) {
                // The header (0) and footer (7) match no case, so tapping them does nothing when
                // online but still shows the no-network toast when offline.
                switch (position) {
                    case 1:
                        this.startActivity(new Intent(this.getActivity(), IdeaActivity.class));
                        break;

                    case 2:

                        this.startActivity(new Intent(this.getActivity(), HelpActivity.class));
                        break;

                    case 3:

                        this.startActivity(new Intent().setClass(this.getActivity(), LicenseActivity.class));

                        break;

                    case 6:
                        updateVersions();

                        break;
                }
            } else {
                Toast.makeText(this.getActivity(), R.string.check_wifi, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initCall() {

        new AlertDialog.Builder(this.getActivity())
                .setTitle("客服电话")
                .setMessage("0123-45678900")
                .setPositiveButton("拨打", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The negative button has an empty handler, so choosing it just closes the
                        // dialog.
                        initToCall();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        return;
                    }
                })
                .show();
    }

    private void initToCall() {

        try {
            String mobile = "012345678900";
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call itself.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

            Toast.makeText(getActivity(), "没有相关应用", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Despite its name, this returns the package's versionName string, not its numeric version
     * code.
     */
    private String getCurrentVersionCode() {

        String versionName = "";

        try {
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(
                    getActivity().getPackageName(), PackageManager.GET_ACTIVITIES);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }

    private void updateVersions() {

        // When the flag is already set, the update prompt is shown at once from the stored
        // description and download address. Otherwise a background task fetches the update info,
        // using the progress dialog and the settings adapter it is given.
        if (AppMacros.flagVersions) {
            AppUtils.updateVersions(getActivity(), AppMacros.description, AppMacros.addressAppDown);
        } else {
            dialog = new ProgressDialog(getActivity());

            UpdateVersionsTask updateVersionsTask = new UpdateVersionsTask(getActivity());

            updateVersionsTask.setDialog(dialog);

            updateVersionsTask.setSettingAdapter(arrayAdapter);

            updateVersionsTask.execute(AppMacros.updateAndroidClient());
        }
    }

    /**
     * 获取缓存信息
     */
    public String getCacheSize() {

        // Besides returning the text, this sets the cacheSize and size fields, which
        // initCleanCache reads. If measuring throws, both keep their earlier values: 0 and null
        // before the first success.
        try {
            cacheSize = DataCleanManager.getFolderSize(new File(AppMacros.sdc_file_cache));
            size = DataCleanManager.getFormatSize(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    private void initCleanCache() {

        // Called only for its side effect of refreshing cacheSize and size before the message is
        // chosen.
        getCacheSize();

        String msseg = "注意：无缓存数据。";

        // With a zero or negative size the dialog just says there is no cached data, and
        // confirming it does nothing.
        if (cacheSize > 0) {
            msseg = "缓存大小为:" + size + "。";
        }

        new AlertDialog.Builder(this.getActivity())
                .setTitle("清除缓存")
                .setMessage(msseg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (cacheSize > 0) {

                            cleanCache();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        return;
                    }
                })
                .show();
    }

    private void cleanCache() {

        CleanCacheTask cleanCacheTask = new CleanCacheTask(getActivity());

        // The task receives lists2 and the adapter as well as the context, so it works with the
        // same row data and adapter the list shows.
        cleanCacheTask.setList(lists2);

        cleanCacheTask.setSettingAdapter(arrayAdapter);

        cleanCacheTask.execute();

    }

    private void initId() {

        listView = (ListView) view.findViewById(R.id.listViewMore);
        // Header and footer are added before initAdapter sets the adapter, which older ListView
        // versions require. Together they shift item positions by one, as onItemClick assumes.
        listView.addHeaderView(view_head);
        listView.addFooterView(view_foot);
        listView.setOnItemClickListener(this);

        // The version label lives inside the header layout, so it is looked up on view_head rather
        // than on the fragment's root view.
        versionName = (TextView)view_head.findViewById(R.id.textView7);

    }

    public class SettingAdapter extends BaseAdapter {

        Context context;

        private SettingAdapter(Context context) {

            this.context = context;
        }

        @Override
        public int getCount() {
            // Counts only the six titles. ListView itself wraps the adapter to add the header and
            // footer rows.
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder groupHolder;

            // Inflates and looks up the child views once per new row, then caches them in the tag
            // so recycled rows skip findViewById.
            if (convertView == null) {

                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_more, null);

                groupHolder = new ViewHolder();

                groupHolder.textViewContent = (TextView) convertView.findViewById(R.id.textView);

                groupHolder.textViewInfo = (TextView) convertView.findViewById(R.id.textViewInfo);

                groupHolder.icon = (ImageView) convertView.findViewById(R.id.icon);

                groupHolder.jianTou = (ImageView) convertView.findViewById(R.id.level);

                convertView.setTag(groupHolder);
            } else {
                groupHolder = (ViewHolder) convertView.getTag();
            }

            // The position here is already relative to the adapter, so it indexes lists and lists2
            // directly without the header shift used in onItemClick.
            groupHolder.textViewContent.setText(lists.get(position));

            // Only the last row ever shows its info text, and only when the stored value is
            // non-empty. A recycled row or an emptied value shows none.
            groupHolder.textViewInfo.setText("");
            if (position == lists.size() - 1) {
                if(!lists2.get(position).get("info").equals("")) {
                    groupHolder.textViewInfo.setText(lists2.get(position).get("info"));
                }
            }

            return convertView;
        }

        class ViewHolder {

            private TextView textViewInfo;
            private TextView textViewContent;
            private ImageView icon;
            private ImageView jianTou;
        }
    }
}
