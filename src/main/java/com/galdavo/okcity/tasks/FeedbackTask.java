/*
 * Submits user feedback from IdeaActivity to the URL given as the first execute argument.
 * onPreExecute reads and trims the content and email inputs into fields, and doInBackground posts
 * them. onPostExecute toasts the server's err_msg and clears both inputs when the status is "1".
 * The context must be an IdeaActivity set through setContext before execute, since it is cast to
 * that type.
 */
package com.galdavo.okcity.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.galdavo.okcity.R;
import com.galdavo.okcity.activitys.IdeaActivity;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交意见反馈
 *
 */
public class FeedbackTask extends AsyncTask<String, Void, String> {

	private Context context;
	private String s_contents;
	private String s_email;

	@Override
	protected String doInBackground(String... params) {
		return HttpUtils.postFeedback(params[0], s_contents, s_email);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// 输入框只在主线程读取
		s_contents = ((IdeaActivity) context).getContents().getText()
				.toString().trim();
		s_email = ((IdeaActivity) context).getEmial().getText()
				.toString().trim();
		AppUtils.toToast(context, "正在提交信息，请稍候");
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A null or empty reply means no answer came back, and it is reported with the check_wifi
		// string.
		if (result != null && !result.equals("")) {
			initJsonData(result);
		} else {
			AppUtils.toToast(context, context.getResources().getString(R.string.check_wifi));
		}
	}

	private void initJsonData(String result) {
		try {
			String status = new JSONObject(result).getString("status");
			String msg = new JSONObject(result).getString("err_msg");
			// The server message is toasted for every status, so success and failure both show it.
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			if (status.equals("1")) {
				((IdeaActivity) context).getContents().setText("");
				((IdeaActivity) context).getEmial().setText("");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
