/*
 * Shows the result screen for a WeChat Pay payment. onCreate creates the IWXAPI and passes the
 * launching intent to it, and the SDK calls back onResp, which sets the title, message, icon and
 * close button from the error code. On success the points shown are the paid amount from
 * AppMacros.pay_amount, rounded up. getScore also starts a GetWechatPayScoreTask using
 * AppMacros.wechatpayscore. The "look" button opens IntegralApliyActivity when a network is
 * available and shows a toast otherwise.
 */
package com.galdavo.okcity.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.galdavo.okcity.R;
import com.galdavo.okcity.activitys.IntegralApliyActivity;
import com.galdavo.okcity.activitys.MainActivity;
import com.galdavo.okcity.tasks.GetWechatPayScoreTask;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.NetworkUtils;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    
    private IWXAPI api;
    private String score = "";
    private TextView tv_score_two;
    private TextView tvTishi;
    private TextView tvTitle;
    private TextView tv_look;
    //返回键
    private SimpleDraweeView sd_icon_button_close;
    //图标
    private SimpleDraweeView sd_icon_succeed;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
    	// setContentView must come before handleIntent, because handleIntent may call onResp,
    	// which looks up views in this layout.
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);

		init();
		getScore();
		mathScore();
		initSet();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current when the running activity is reused; the new result
		// goes through the same onResp path.
		setIntent(intent);
        api.handleIntent(intent, this);
	}
	
	private void init(){
		//找到对应的控件
		tv_look = (TextView)findViewById(R.id.tv_look);
		AppUtils.setImage(sd_icon_button_close,AppMacros.res+ R.drawable.icon_button_close);
	}
	
	private void initSet(){
		tv_look.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes this screen before opening IntegralApliyActivity, so Back does not
				// return to the result page.
				if (NetworkUtils.isNetworkAvailable(WXPayEntryActivity.this)) {
					finish();
					Intent intent = new Intent(WXPayEntryActivity.this, IntegralApliyActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(WXPayEntryActivity.this, R.string.check_wifi,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}



	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		tvTishi = (TextView)findViewById(R.id.tvTishi);
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		
		sd_icon_succeed = (SimpleDraweeView)findViewById(R.id.sd_icon_succeed_two);
		sd_icon_button_close = (SimpleDraweeView)findViewById(R.id.sd_icon_button_close_two);
        // Only ERR_OK, ERR_COMM and ERR_USER_CANCEL change the screen; any other code leaves the
        // layout's default text and sets no close listener.
        if(resp.errCode == BaseResp.ErrCode.ERR_OK){
        	tvTishi.setText("您已成功支付订单");
			tvTitle.setText("支付成功");
			// Rounds the paid amount up to whole points: "12.3" becomes 13.0 and is shown as "13".
			// parseDouble throws on a null or non-numeric pay_amount.
			double dScore = Math.ceil(Double.parseDouble(AppMacros.pay_amount));
			score = (int)dScore + "";
			tv_score_two = (TextView)findViewById(R.id.tv_score_two);
			tv_score_two.setText(score);
			AppUtils.setImage(sd_icon_succeed,AppMacros.res+ R.drawable.icon_succeed);
			sd_icon_button_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On success, closing leads to MainActivity; the two cancel branches only
					// finish.
					finish();
					Intent intent = new Intent(WXPayEntryActivity.this, MainActivity.class);
					startActivity(intent);
				}
			});
        }else if(resp.errCode == BaseResp.ErrCode.ERR_COMM){
            tvTishi.setText("支付已取消");
			tvTitle.setText("支付取消");
			AppUtils.setImage(sd_icon_succeed,AppMacros.res+ R.drawable.icon_fail);
			sd_icon_button_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
        }
        else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
        	tvTishi.setText("您已取消支付订单");
			tvTitle.setText("支付取消");
			AppUtils.setImage(sd_icon_succeed,AppMacros.res+ R.drawable.icon_fail);
			sd_icon_button_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	private void getScore() {
		// Runs on every onCreate, whatever the payment result, with the request parameters held in
		// AppMacros.wechatpayscore.
		final GetWechatPayScoreTask getWechatPayScoreTask = new GetWechatPayScoreTask(this);
		getWechatPayScoreTask.setHashMap(AppMacros.wechatpayscore);
		getWechatPayScoreTask.execute();
		
	}

	private void mathScore() {

	}
}
