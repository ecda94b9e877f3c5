/*
 * Posts the parameters stored with setHashMap to the WeChat-pay points endpoint on a background
 * thread and, back on the main thread, writes the returned score into tv_score_two or shows the
 * server's error text.
 */
package com.galdavo.okcity.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import com.galdavo.okcity.R;
import com.galdavo.okcity.beans.WechatPayScore;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.HttpUtils;
import com.galdavo.okcity.utils.JsonUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付完成后提交支付参数，领取积分，并把积分显示在支付结果页的 tv_score_two 上。
 */
public class GetWechatPayScoreTask extends AsyncTask<String, Void, String> {

    /**
     * Has to be an Activity whose layout contains tv_score_two, because a successful reply casts
     * it and looks that view up.
     */
    private Context context;
    private HashMap<String, String> hashMap;

    public GetWechatPayScoreTask(Context context) {
        this.context = context;
    }

    public void setHashMap(HashMap<String, String> hashMap) {
        this.hashMap = hashMap;
    }

    @Override
    protected String doInBackground(String... strings) {
        // 参数全部来自 hashMap，必须在 execute() 之前设置
        return HttpUtils.post(AppMacros.wechatPayScore(), hashMap);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // HttpUtils.post returns "" on a non-200 reply or any exception, so both null and empty
        // are treated as a failed request.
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
            // Only status "1" carries a score; a null score leaves the text view unchanged.
            if (status.equals("1")) {
                WechatPayScore wechatPayScore = JsonUtils.getWeChatPayScore(result);
                if (wechatPayScore.getScore() != null) {
                    TextView tv_score_two = (TextView) ((Activity) context).findViewById(R.id.tv_score_two);
                    tv_score_two.setText(wechatPayScore.getScore());
                }
            } else {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A malformed reply is only logged, so the user sees no message at all.
            e.printStackTrace();
        }
    }
}
