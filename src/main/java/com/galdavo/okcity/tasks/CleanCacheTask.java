/*
 * Clears the app's caches off the UI thread behind a progress dialog, then refreshes the
 * cache-size row of a settings list. onPreExecute creates and shows the dialog, and doInBackground
 * clears the internal cache and the directory in AppMacros.sdc_file_cache. onPostExecute writes
 * MoreFragment's new cache size into the list and notifies the adapter. setList and
 * setSettingAdapter must be called before execute, since onPostExecute uses both without null
 * checks.
 */
package com.galdavo.okcity.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.galdavo.okcity.fragments.MoreFragment;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.DataCleanManager;

import java.util.List;
import java.util.Map;

public class CleanCacheTask extends AsyncTask<String, Void, Void> {

	private List<Map<String, String>> list;
	private Context context;
	private ProgressDialog dialog;
	private MoreFragment.SettingAdapter adapter;

	public void setList(List<Map<String, String>> list) {
		this.list = list;
	}

	public CleanCacheTask(Context context) {
		this.context = context;
	}

	@Override
	protected Void doInBackground(String... params) {

		DataCleanManager.cleanInternalCache(context);
		DataCleanManager.cleanCustomCache(AppMacros.sdc_file_cache);
		return null;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new ProgressDialog(context);
		if (!dialog.isShowing()) {
			dialog.setTitle("正在清理缓存中");
			dialog.setMessage("请稍候...");
			dialog.show();
		}

	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		// The cache size lives in the third map of the list (index 2) under the key "cache"; a
		// list with fewer than three entries throws here.
		list.get(2).put("cache", MoreFragment.getInstance().getCacheSize());
		adapter.notifyDataSetChanged();
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void setSettingAdapter(MoreFragment.SettingAdapter settingAdapter) {
		adapter = settingAdapter;
	}

}
