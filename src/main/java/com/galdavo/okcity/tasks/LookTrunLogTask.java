/*
 * Posts a check value and an id to a URL through HttpUtils.postHaveLook in the background. All
 * three values come from the constructor, and execute arguments are ignored.
 */
package com.galdavo.okcity.tasks;

import android.os.AsyncTask;

import com.galdavo.okcity.utils.HttpUtils;

public class LookTrunLogTask extends AsyncTask<String, Void, String> {
	String url;
	String check;
	String id;

	public LookTrunLogTask(String url, String check, String id) {
		super();
		this.url = url;
		this.check = check;
		this.id = id;
	}

	@Override
	protected String doInBackground(String... params) {
		return HttpUtils.postHaveLook(url, check, id);
	}

}
