/*
 * Tests the order QR-code screen reached by confirming a food order. The tests check four things:
 * the drawn code matches the server's, a stored-value card pays and the result screen shows the
 * balance and points, a failed payment keeps the screen open with the server's message, and
 * without a stored-value card payment moves on to a WeChat prepay step. orderCode starts from the
 * review screen of MyFoodOrderActivityTest.review and goes through loaded, which waits for the
 * progress bar to hide. askWeChat carries that path on to the payment-choice screen. Each test
 * first makes a new user and order with the shared helpers, so the screen shows that newest order.
 */
package com.galdavo.okcity.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdavo.okcity.AppTestCase;
import com.galdavo.okcity.R;
import com.galdavo.okcity.alipys.SelectAlipayActivity;
import com.galdavo.okcity.stub.Db;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.HttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static com.galdavo.okcity.activitys.FoodActivityTest.addOrder;
import static com.galdavo.okcity.activitys.MyFoodOrderActivityTest.review;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderCodeActivityTest extends AppTestCase {

    /** The QR screen of the newest food order, confirmed on its review, once the server has answered. */
    static OrderCodeActivity orderCode() {
        // Confirming on the review screen starts the code screen, so this click must come before
        // follow looks for the OrderCodeActivity.
        review().findViewById(R.id.buttonSure).performClick();
        return loaded(follow(OrderCodeActivity.class));
    }

    /**
     * Waits until the progress bar is GONE, which these tests take as the sign that the server's
     * answer has been handled; callers then read views that are filled only after that.
     */
    static OrderCodeActivity loaded(final OrderCodeActivity c) {
        waitUntil("the order code", new Callable<Boolean>() {
            public Boolean call() {
                return c.findViewById(R.id.progressBar).getVisibility() == View.GONE;
            }
        });
        return c;
    }

    /** Pays the newest food order (no stored-value card), which asks WeChat on the payment screen. */
    public static SelectAlipayActivity askWeChat() {
        // Without a stored-value card, finishing this screen hands on to the payment choice, so
        // the wait is on isFinishing rather than on a view.
        final OrderCodeActivity c = orderCode();
        c.findViewById(R.id.buttonFinish).performClick();
        waitUntil("the payment answer", new Callable<Boolean>() {
            public Boolean call() {
                return c.isFinishing();
            }
        });
        SelectAlipayActivity s = follow(SelectAlipayActivity.class);
        s.findViewById(R.id.btn_pay).performClick();
        // The dialog shown during the prepay request is hidden once the answer is handled, so the
        // wait ends on that instead of after a fixed delay.
        waitUntil("the WeChat prepay answer", new Callable<Boolean>() {
            public Boolean call() {
                return !dialog().isShowing();
            }
        });
        return s;
    }

    @Test
    public void drawsTheServersCodeForTheOrder() throws Exception {
        String uid = newUser();
        String menu = addOrder(uid, "1", "[{\"id\":\"102\",\"num\":\"1\"}]");
        OrderCodeActivity c = orderCode();
        assertEquals("会员卡折扣：暂无会员卡优惠", ((TextView) c.findViewById(R.id.tv_type)).getText().toString());

        // Once loaded, the image view holds a BitmapDrawable, whose bitmap ShareActivityTest.read
        // decodes with zxing.
        Bitmap b = ((BitmapDrawable) ((ImageView) c.findViewById(R.id.imageViewCode)).getDrawable()).getBitmap();
        String read = ShareActivityTest.read(b);
        // Asks the server for the same order's code through the QR endpoint, with an empty card
        // number, so the drawn code is checked against the server's value and not against one
        // built in the app.
        String code = new JSONObject(HttpUtils.postDeleteFoodOrder(AppMacros.generateQrCode(), uid, menu, "")).getString("code");
        assertEquals(code, read);
    }

    @Test
    public void aStoredValueCardPaysAndTheResultShowsPointsAndBalance() throws Exception {
        String uid = newUser();
        String card = claimCard(uid, "2", "3");
        addOrder(uid, "2", "[{\"id\":\"203\",\"num\":\"2\"}]");
        final OrderCodeActivity c = orderCode();
        assertEquals("会员卡折扣：储值卡 9.5折", ((TextView) c.findViewById(R.id.tv_type)).getText().toString());
        // a newer unpaid order at the same shop, on the same card: the screen pays its own order
        HttpUtils.postDeleteFoodOrder(AppMacros.generateQrCode(), uid, addOrder(uid, "2", "[{\"id\":\"201\",\"num\":\"2\"}]"), card);
        // A second unpaid order at the same shop was added, and its code requested on the same
        // card, just before paying. The balance checks below show that only the screen's own order
        // was charged, not both.
        c.findViewById(R.id.buttonFinish).performClick();
        waitUntil("the payment", new Callable<Boolean>() {
            public Boolean call() {
                return c.isFinishing();
            }
        });
        ApliyAesseceActivity r = follow(ApliyAesseceActivity.class);
        // 36 at 9.5折 is 34.2: the card keeps 165.8, and 35 points are earned
        assertEquals("165.8", ((TextView) r.findViewById(R.id.tv_balance)).getText().toString());
        assertEquals("35", ((TextView) r.findViewById(R.id.tv_score)).getText().toString());
        // The stored card record must agree with the screen: the 200 face value minus 34.2 paid
        // leaves 165.8.
        assertEquals("165.8", Db.find("user_cards", "card_num", card).optString("balance"));
    }

    @Test
    public void aFailedPaymentShowsTheServersMessage() throws Exception {
        String uid = newUser();
        String menu = addOrder(uid, "1", "[{\"id\":\"104\",\"num\":\"1\"}]");
        // The order is deleted through the delete endpoint before the screen opens, so the server
        // reports it missing, which the first toast checks.
        HttpUtils.postDeleteFoodOrder(AppMacros.delClientMenu(), uid, menu, "");
        Intent i = new Intent().putExtra("client_menu_id", menu).putExtra("president_id", "1")
                .putExtra("card_num", "").putExtra("card_type", "").putExtra("card_type_str", "");
        // The screen is built straight from an Intent carrying the extras the review screen would
        // pass, with empty card fields, since the order is already gone.
        OrderCodeActivity c = loaded(Robolectric.buildActivity(OrderCodeActivity.class, i).setup().get());
        assertEquals("订单不存在", toast());
        c.findViewById(R.id.buttonFinish).performClick();
        // Paying a deleted order must bring the no-pending-order toast; the screen then stays open
        // and starts nothing.
        waitUntil("the payment answer", new Callable<Boolean>() {
            public Boolean call() {
                return "暂无待支付订单".equals(toast());
            }
        });
        assertFalse(c.isFinishing());
        assertNull(shadowOf(c).getNextStartedActivity());
    }

    @Test
    public void withoutAStoredValueCardWeChatIsAskedAndWithNoWeChatNothingIsPaid() throws Exception {
        String uid = newUser();
        claimCard(uid, "1", "1");
        addOrder(uid, "1", "[{\"id\":\"105\",\"num\":\"1\"},{\"id\":\"106\",\"num\":\"1\"}]");
        SelectAlipayActivity s = askWeChat();
        // 18 at 9折
        assertTrue(texts(s.getWindow().getDecorView()).contains("￥16.2"));
        // 18 at 9折 gives 16.2; that amount is shown with the ￥ sign and is also kept in
        // AppMacros.pay_amount.
        assertEquals("16.2", AppMacros.pay_amount);
        // Nothing is started and the screen stays open, so the order found by the number kept in
        // AppMacros.wechatpayscore must still be awaiting payment.
        assertNull(shadowOf(s).getNextStartedActivity());
        assertFalse(s.isFinishing());
        JSONObject order = Db.find("orders", "order_num", AppMacros.wechatpayscore.get("order_num"));
        assertEquals("待付款", order.optString("order_status_str"));
    }
}
