/*
 * Fetches the latest version record and compares its version_code with the installed versionCode.
 * The result is kept in AppMacros statics and in the SPUtils "update" key, and when the server is
 * newer, AppUtils.updateVersions is called with the description and download address. A dialog
 * passed through setDialog marks a user-started check. While it is showing, the "already latest"
 * toast appears, the dialog is dismissed, and the last row of MoreFragment's lists2 gets its
 * "info" refreshed. This path also needs setSettingAdapter. With no dialog the check runs without
 * any progress or result messages.
 */
package com.galdavo.okcity.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.widget.Toast;

import com.galdavo.okcity.fragments.MoreFragment;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.HttpUtils;
import com.galdavo.okcity.utils.JsonUtils;
import com.galdavo.okcity.utils.SPUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 线程
 * 检查更新
 */

public class UpdateVersionsTask extends AsyncTask<String, Void, Void> {
    private ProgressDialog dialog;
    private Context context;
    /**
     * Written on the background thread and read in onPostExecute. It stays null after an
     * IOException, and the parse then fails into the catch.
     */
    private String result;
    private List<Map<String, Object>> list;
    private PackageManager manager;
    private MoreFragment.SettingAdapter adapter;
    private String newVersions;
    private String history;

    public UpdateVersionsTask(Context context) {
        this.context = context;
        list = new ArrayList<>();
        manager = context.getPackageManager();
    }

    @Override
    protected Void doInBackground(String... strings) {
        try {
            result = HttpUtils.get(strings[0]);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A progress dialog appears only when the caller supplied one.
        if (dialog != null) {
            dialog.setTitle("正在检查新版本");
            dialog.setMessage("请稍候...");
            dialog.show();

        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        try {
            list = JsonUtils.getUpdateVersionsData(result);
            // Only the first record is used. An empty list or a missing key throws and ends in the
            // catch.
            newVersions = list.get(0).get("version_code").toString();
            AppMacros.description = list.get(0).get("description").toString();
            AppMacros.addressAppDown = list.get(0).get("address").toString();
            // Example: server "12" against installed 11 flags an update, while 11 or lower counts
            // as latest. A non-numeric code makes parseInt throw into the catch.
            if (Integer.parseInt(newVersions) > getCurrentVersionCode()) {
                AppMacros.flagVersions = true;
                SPUtils.put(context, "update", "有新版本");
                AppMacros.isCheckVersions = "true";
            } else {
                AppMacros.flagVersions = false;
                SPUtils.put(context, "update", "已是最新版本");
                AppMacros.isCheckVersions = "false";
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            if (dialog != null&&dialog.isShowing()) {
                dialog.dismiss();
                // Updates the last settings row with the stored status text, then refreshes the
                // settings list.
                MoreFragment.getInstance().lists2.get(MoreFragment.getInstance().lists2.size() - 1).put("info", (String) SPUtils.get(context, "update", new String()));
                adapter.notifyDataSetChanged();
            }
            // Both branches above set isCheckVersions to a non-null value, so in practice
            // flagVersions alone decides the update prompt.
            if (AppMacros.isCheckVersions != null) {
                if (AppMacros.flagVersions) {
                    AppUtils.updateVersions(context, AppMacros.description, AppMacros.addressAppDown);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Errors are reported only during a user-started check; otherwise they are just
            // printed.
            if (dialog != null) {
                if (dialog.isShowing()) {
                    Toast.makeText(context, "request error", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        }
    }

    private int getCurrentVersionCode() {
        // -1 remains if the package lookup fails, so any server code of 0 or more then counts as
        // newer.
        int versionCode = -1;
        try {
            PackageInfo packageInfo = manager.getPackageInfo(context
                    .getPackageName(), PackageManager.GET_ACTIVITIES);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public void setDialog(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    public void setSettingAdapter(MoreFragment.SettingAdapter adapter) {
        this.adapter = adapter;
    }
}
