/*
 * Tests how WXPayEntryActivity handles WeChat's PayResp. answer() sets up the screen and calls
 * onResp directly with an error code. Each test registers a user, then addOrder and askWeChat
 * leave the order number in AppMacros.wechatpayscore, which order() uses to find the order in Db.
 * Only the paid test sends the server the payment notice first, so only there is the order paid
 * and points granted.
 */
package com.galdavo.okcity.wxapi;

import com.galdavo.okcity.AppTestCase;
import com.galdavo.okcity.R;
import com.galdavo.okcity.activitys.MainActivity;
import com.galdavo.okcity.stub.Db;
import com.galdavo.okcity.stub.WeChatNotice;
import com.galdavo.okcity.utils.AppMacros;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static com.galdavo.okcity.activitys.FoodActivityTest.addOrder;
import static com.galdavo.okcity.activitys.OrderCodeActivityTest.askWeChat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WXPayEntryActivityTest extends AppTestCase {

    /** The result screen as WeChat opens it, handed WeChat's answer. */
    private static WXPayEntryActivity answer(int errCode) {
        // setup() takes the screen through create, start and resume before onResp is called.
        WXPayEntryActivity a = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        a.onResp(resp);
        return a;
    }

    private static JSONObject order() {
        return Db.find("orders", "order_num", AppMacros.wechatpayscore.get("order_num"));
    }

    @Test
    public void aPaidOrderShowsItsPointsAndClosesToTheHomePage() throws Exception {
        String uid = newUser();
        addOrder(uid, "1", "[{\"id\":\"103\",\"num\":\"1\"},{\"id\":\"106\",\"num\":\"1\"}]");
        askWeChat();
        // what WeChat's server tells ours once the user has paid
        WeChatNotice.paid(AppMacros.wechatpayscore.get("order_num"));

        // errCode 0 is success; the screen shows the 30 points that the paid order credited to the
        // user.
        final WXPayEntryActivity a = answer(0);
        assertEquals("支付成功", text(a, R.id.tvTitle));
        assertEquals("您已成功支付订单", text(a, R.id.tvTishi));
        assertEquals("30", text(a, R.id.tv_score_two));
        assertEquals("已付款", order().optString("order_status_str"));
        assertEquals("30", Db.userById(uid).optString("usable_points"));
        a.findViewById(R.id.sd_icon_button_close_two).performClick();
        assertTrue(a.isFinishing());
        // Closing after success starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedAndCancelledPaymentsLeaveTheOrderUnpaid() throws Exception {
        String uid = newUser();
        addOrder(uid, "1", "[{\"id\":\"104\",\"num\":\"2\"}]");
        askWeChat();

        // errCode -1 is a failed payment; the screen asks the server for points, which answers
        // asynchronously that the order was not paid through WeChat, hence the polled toast.
        WXPayEntryActivity failed = answer(-1);
        assertEquals("支付取消", text(failed, R.id.tvTitle));
        assertEquals("支付已取消", text(failed, R.id.tvTishi));
        waitUntil("the server's answer on points", new Callable<Boolean>() {
            public Boolean call() {
                return "该订单尚未通过微信支付".equals(toast());
            }
        });

        // errCode -2 shows the same title as -1 with a different hint; closing this time starts no
        // screen.
        WXPayEntryActivity cancelled = answer(-2);
        assertEquals("支付取消", text(cancelled, R.id.tvTitle));
        assertEquals("您已取消支付订单", text(cancelled, R.id.tvTishi));
        cancelled.findViewById(R.id.sd_icon_button_close_two).performClick();
        assertTrue(cancelled.isFinishing());
        assertNull(shadowOf(cancelled).getNextStartedActivity());
        // No notice was sent, so the order stays unpaid and the user keeps 0 points.
        assertEquals("待付款", order().optString("order_status_str"));
        assertEquals("0", Db.userById(uid).optString("usable_points"));
    }
}
