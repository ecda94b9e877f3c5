/*
 * Tests the orders screen's unpaid and paid tabs. The twoOrders helper seeds the server with one
 * unpaid order and one order paid with a card, myOrders opens the screen, and rows finds a tab's
 * list and waits for it. The tests cover listing, details and payment, the unpaid fragment hosted
 * as a ViewPager's first page, and an empty reload. The empty reload swaps a StubServer route by
 * reflection and restores it in finally.
 */
package com.galdavo.okcity.activitys;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.galdavo.okcity.AppTestCase;
import com.galdavo.okcity.R;
import com.galdavo.okcity.adapters.ViewPagerFragmentAdapterShop;
import com.galdavo.okcity.alipys.SelectAlipayActivity;
import com.galdavo.okcity.fragments.AcessedNoOrderFragment;
import com.galdavo.okcity.stub.StubServer;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.HttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import static com.galdavo.okcity.activitys.FoodActivityTest.addOrder;
import static com.galdavo.okcity.fragments.MineFragmentTest.clickRow;
import static com.galdavo.okcity.fragments.MineFragmentTest.mineTab;
import static com.galdavo.okcity.fragments.ShopFragmentTest.resume;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class OrderActivityTest extends AppTestCase {

    /** A new user with an unpaid order at 老渔家 (12) and one at 辣府 paid with a stored-value card (14 at 9.5折). */
    private static String twoOrders() throws Exception {
        String uid = newUser();
        // addOrder returns the food order id; posting it to the generateQrCode URL turns it into
        // an order, here with no card.
        HttpUtils.postDeleteFoodOrder(AppMacros.generateQrCode(), uid, addOrder(uid, "1", "[{\"id\":\"104\",\"num\":\"1\"}]"), "");
        String card = claimCard(uid, "2", "3");
        // The second order uses the claimed card, and the reply's JSON carries the order_num that
        // payment needs.
        String order = HttpUtils.postDeleteFoodOrder(AppMacros.generateQrCode(), uid, addOrder(uid, "2", "[{\"id\":\"204\",\"num\":\"1\"}]"), card);
        // Paying at shop 2 moves this order to the paid tab.
        HttpUtils.postPayFoodOrder(AppMacros.clientPay(), uid, "2", new JSONObject(order).getString("order_num"));
        return uid;
    }

    /** "我的订单" from the Mine tab. */
    private static OrderActivity myOrders() {
        // Row 1 of the Mine list opens my orders.
        clickRow((ListView) mineTab(startMain()).findViewById(R.id.listViewMine), 1);
        return follow(OrderActivity.class);
    }

    /** The rows of the unpaid or paid tab, once shown and loaded. */
    private static ListView rows(Activity o, boolean paid) {
        // Both tabs use the id listView_shouYe, so each tab's list is searched for inside its own
        // swipe layout.
        final ListView l = (ListView) o.findViewById(paid ? R.id.swipeRefreshLayoutOrder : R.id.swipeRefreshLayoutNoOrder)
                .findViewById(R.id.listView_shouYe);
        waitUntil("the orders", new Callable<Boolean>() {
            public Boolean call() {
                // isShown requires the tab to be on screen, not only loaded.
                return l.isShown() && l.getCount() > 0;
            }
        });
        return l;
    }

    @Test
    public void listsMyOrdersUnpaidAndPaid() throws Exception {
        twoOrders();
        OrderActivity o = myOrders();
        String unpaid = texts(rows(o, false));
        assertTrue(unpaid, unpaid.contains("商家名称：老渔家海鲜馆") && unpaid.contains("成交价格：12元") && unpaid.contains("待付款"));
        assertFalse(unpaid.contains("辣府川菜"));

        // tv_order switches to the paid tab.
        o.findViewById(R.id.tv_order).performClick();
        String paid = texts(rows(o, true));
        // 14 at 9.5折 gives 14 × 0.95 = 13.3.
        assertTrue(paid, paid.contains("商家名称：辣府川菜") && paid.contains("成交价格：13.3元") && paid.contains("已付款"));
        assertFalse(paid.contains("老渔家海鲜馆"));
    }

    @Test
    public void showsAnOrdersDetailsAndPaysAnUnpaidOne() throws Exception {
        String uid = twoOrders();
        // a newer unpaid order at the same shop, listed first: paying the older one leaves it alone
        HttpUtils.postDeleteFoodOrder(AppMacros.generateQrCode(), uid, addOrder(uid, "1", "[{\"id\":\"105\",\"num\":\"1\"}]"), "");
        OrderActivity o = myOrders();
        clickRow(rows(o, false), 1);
        final OrderNoMoreActivity unpaid = follow(OrderNoMoreActivity.class);
        waitUntil("the order", new Callable<Boolean>() {
            public Boolean call() {
                return unpaid.findViewById(R.id.customerScrollView).isShown();
            }
        });
        String t = texts(unpaid.getWindow().getDecorView());
        assertTrue(t, t.contains("商家名称：老渔家海鲜馆") && t.contains("拍黄瓜") && t.contains("￥12"));
        // sure pays the order; the screen finishes once the payment is answered.
        unpaid.findViewById(R.id.sure).performClick();
        waitUntil("the payment answer", new Callable<Boolean>() {
            public Boolean call() {
                return unpaid.isFinishing();
            }
        });
        Intent pay = follow(SelectAlipayActivity.class).getIntent();
        assertEquals("12", pay.getStringExtra("pay_amount"));
        // The order_num passed to payment appears on the details page, tying the payment to that
        // order.
        assertTrue(t, t.contains(pay.getStringExtra("order_num")));

        o.findViewById(R.id.tv_order).performClick();
        clickRow(rows(o, true), 0);
        final OrderMoreActivity paid = follow(OrderMoreActivity.class);
        waitUntil("the order", new Callable<Boolean>() {
            public Boolean call() {
                return paid.findViewById(R.id.customerScrollView).isShown();
            }
        });
        t = texts(paid.getWindow().getDecorView());
        // The card saved 14 − 13.3 = 0.7.
        assertTrue(t, t.contains("会员卡支付") && t.contains("红油抄手") && t.contains("￥14") && t.contains("省￥0.7") && t.contains("￥13.3"));
    }

    /** A pager marks its first page visible before that page's view exists. */
    @Test
    public void theUnpaidTabLoadsAsAPagersFirstPage() throws Exception {
        twoOrders();
        // A bare FragmentActivity hosts a ViewPager with the id fl_order, so
        // AcessedNoOrderFragment runs as a pager's first page rather than inside OrderActivity.
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(a);
        pager.setId(R.id.fl_order);
        a.setContentView(pager);
        AcessedNoOrderFragment unpaid = new AcessedNoOrderFragment();
        unpaid.setType("1");
        ArrayList<Fragment> pages = new ArrayList<>();
        pages.add(unpaid);
        // One page needs one title resource in the array.
        pager.setAdapter(new ViewPagerFragmentAdapterShop(a.getSupportFragmentManager(), pages, a, new int[]{R.string.food}));
        // The wait lasts until the pager has created the page's view.
        waitUntil("the page", () -> pager.getChildCount() > 0);
        assertTrue(texts(rows(a, false)).contains("商家名称：老渔家海鲜馆"));
    }

    /** A reload answered with status 1 and no rows empties both tabs, so no tap reaches a gone row. */
    @Test
    public void aReloadWithoutRowsEmptiesBothTabs() throws Exception {
        twoOrders();
        OrderActivity o = myOrders();
        final ListView unpaid = rows(o, false);
        o.findViewById(R.id.tv_order).performClick();
        final ListView paid = rows(o, true);
        // routes is a private static map of StubServer, reached by reflection.
        Field f = StubServer.class.getDeclaredField("routes");
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, StubServer.Handler> routes = (Map<String, StubServer.Handler>) f.get(null);
        // put returns the previous handler, which is kept so the finally block can restore it for
        // later tests.
        StubServer.Handler list = routes.put("/Index_v2/order_list", r -> "{\"status\":\"1\",\"err_msg\":\"成功\",\"data\":[]}");
        try {
            // Resuming makes OrderActivity reload both tabs, which now get status 1 with no rows.
            resume(o);
            waitUntil("both tabs emptied", () -> unpaid.getCount() == 0 && paid.getCount() == 0);
        } finally {
            routes.put("/Index_v2/order_list", list);
        }
    }
}
