/*
 * Covers exchanging mall points for an item: the item page of the points mall leads to
 * ExchangeActivity, whose sure button sends the exchange. Users and their points come from the
 * ShopFragmentTest helpers newUserWithPoints, openMall and openItem. exchangeScreen waits for the
 * address answer before returning. The tests check the points spent and the lower stock, that the
 * exchange appears in the records, and that it is refused without an address, without stock or
 * without enough points.
 */
package com.galdavo.okcity.activitys;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galdavo.okcity.AppTestCase;
import com.galdavo.okcity.R;
import com.galdavo.okcity.stub.Db;

import org.junit.Test;

import static com.galdavo.okcity.fragments.ShopFragmentTest.exchange;
import static com.galdavo.okcity.fragments.ShopFragmentTest.newUserWithPoints;
import static com.galdavo.okcity.fragments.ShopFragmentTest.openItem;
import static com.galdavo.okcity.fragments.ShopFragmentTest.openMall;
import static com.galdavo.okcity.fragments.ShopFragmentTest.resume;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J39: exchanging points for an item, from the item page of the points mall. */
public class ExchangeActivityTest extends AppTestCase {

    /** The exchange screen of an item page, once the address answer is in. */
    private static ExchangeActivity exchangeScreen(IntegralMoreActivity item) {
        // The screen asks for the user's address first. The progress bar stops being VISIBLE once
        // that answer is in.
        item.findViewById(R.id.exchange).performClick();
        ExchangeActivity ex = follow(ExchangeActivity.class);
        waitUntil("the address", () -> ex.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        return ex;
    }

    @Test
    public void exchangeSpendsPointsLowersStockAndListsTheRecord() throws Exception {
        exchange(newUserWithPoints(500), null);
        MainActivity main = startMain();
        IntegralApliyActivity mall = openMall(main);
        IntegralMoreActivity item = openItem(mall, R.id.gridViewHot, 2);
        // KuNum reads like "库存：12". substring(3) drops the three-character prefix, leaving 12 to
        // parse.
        int stock = Integer.parseInt(text(item, R.id.KuNum).substring(3));
        ExchangeActivity ex = exchangeScreen(item);
        assertEquals("洗车券", text(ex, R.id.textName));
        assertEquals("市场价：30", text(ex, R.id.textViewMoney));
        assertEquals("100", text(ex, R.id.textNeed));
        assertEquals("收货人：张三", text(ex, R.id.name));
        ex.findViewById(R.id.sure).performClick();
        waitUntil("the exchange", ex::isFinishing);
        assertEquals("兑换成功，我们会尽快为您发货", toast());

        IntegralApliyActivity mall2 = openMall(main);
        // 500 points minus the item's cost of 100 shown in textNeed leaves 400.
        waitUntil("my points", () -> text(mall2, R.id.textNum).equals("400"));
        assertEquals("库存：" + (stock - 1), text(openItem(mall2, R.id.gridViewHot, 2), R.id.KuNum));
        mall2.findViewById(R.id.relativeLayoutDuiHuan).performClick();
        ListView rows = (ListView) follow(ExchangeLogActivity.class).findViewById(R.id.listView);
        waitUntil("the records", () -> rows.getAdapter() != null);
        // The first record's row view is built straight from the adapter, and its text starts with
        // the item and the points spent.
        assertTrue(texts(rows.getAdapter().getView(0, null, rows)).startsWith("商品   ：洗车券\n兑换积分：100\n"));
    }

    @Test
    public void sureBeforeTheAddressAnswerAsksForAnAddress() throws Exception {
        newUserWithPoints(500);
        // The exchange screen is opened but not waited on.
        openItem(openMall(startMain()), R.id.gridViewHot, 2).findViewById(R.id.exchange).performClick();
        // Sure is pressed before the address answer arrives, so the screen asks for shipping
        // details.
        follow(ExchangeActivity.class).findViewById(R.id.sure).performClick();
        assertEquals("请填写收货信息", toast());
    }

    @Test
    public void exchangeNeedsAnAddressEnoughPointsAndStock() throws Exception {
        String uid = newUserWithPoints(1000);
        IntegralApliyActivity mall = openMall(startMain());
        ExchangeActivity ex = exchangeScreen(openItem(mall, R.id.gridViewFashion, 1));
        ex.findViewById(R.id.sure).performClick();
        assertEquals("请填写收货信息", toast());
        // This user has no address, so the edit link offers to add one and sure is refused.
        assertEquals("添加 > ", text(ex, R.id.edite));

        // the address is added from the exchange screen
        ex.findViewById(R.id.edite).performClick();
        ExchangeAddressActivity form = follow(ExchangeAddressActivity.class);
        assertEquals("添加地址", text(form, R.id.sure));
        ((EditText) form.findViewById(R.id.textViewInfo)).setText("王五");
        ((EditText) form.findViewById(R.id.textViewInfo2)).setText("13911112222");
        ((EditText) form.findViewById(R.id.textViewInfo3)).setText("116001");
        ((EditText) form.findViewById(R.id.textViewInfo4)).setText("大连市西岗区2号");
        form.findViewById(R.id.sure).performClick();
        waitUntil("the address saved", form::isFinishing);
        // The exchange screen is resumed after the form finishes, and the wait shows it then
        // displays the new receiver.
        resume(ex);
        waitUntil("the address shown", () -> text(ex, R.id.name).equals("收货人：王五"));
        assertEquals("修改 > ", text(ex, R.id.edite));

        // 太阳镜 has no stock left
        ex.findViewById(R.id.sure).performClick();
        waitUntil("the answer", () -> "库存不足".equals(toast()));
        assertFalse(ex.isFinishing());

        // The users record is lowered to 299 usable points, so the next exchange fails on points
        // and the screen stays open.
        Db.put(Db.userById(uid), "usable_points", "299");
        ExchangeActivity ex2 = exchangeScreen(openItem(mall, R.id.gridViewHot, 0));
        ex2.findViewById(R.id.sure).performClick();
        waitUntil("the answer", () -> "积分不足".equals(toast()));
        assertFalse(ex2.isFinishing());
    }
}
