/*
 * Covers the food orders reached from the Mine tab and the order review screen behind each of
 * them. The helpers chain: myFoodOrders opens row 2 and waits, and review opens that list's first
 * row and waits for the card line. The tests seed data on the server with addOrder and claimCard,
 * then check delete by long press (including the client_menus table), an empty refresh, card
 * choice through CardMsgActivity and AppMacros.pCard, and an order with an empty id.
 */
package com.galdavo.okcity.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galdavo.okcity.AppTestCase;
import com.galdavo.okcity.R;
import com.galdavo.okcity.stub.Db;
import com.galdavo.okcity.utils.AppMacros;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static com.galdavo.okcity.activitys.FoodActivityTest.addOrder;
import static com.galdavo.okcity.fragments.MineFragmentTest.clickRow;
import static com.galdavo.okcity.fragments.MineFragmentTest.mineTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyFoodOrderActivityTest extends AppTestCase {

    /** "我的点餐" from the Mine tab, once its list has loaded. */
    static MyFoodOrderActivity myFoodOrders() {
        // Row 2 of the Mine list opens my food orders.
        ListView rows = (ListView) mineTab(startMain()).findViewById(R.id.listViewMine);
        clickRow(rows, 2);
        final MyFoodOrderActivity a = follow(MyFoodOrderActivity.class);
        // The wait ends on either rows or the empty placeholder, so the helper works whether
        // orders exist or not.
        waitUntil("my food orders", new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) a.findViewById(R.id.listView_shouYe)).getCount() > 0
                        || a.findViewById(R.id.zan_wei).getVisibility() == View.VISIBLE;
            }
        });
        return a;
    }

    /** The review of the newest food order, opened from my food orders, once its card line has loaded. */
    static MoreFoodOrderActivity review() {
        // Row 0 is the newest order.
        clickRow((ListView) myFoodOrders().findViewById(R.id.listView_shouYe), 0);
        final MoreFoodOrderActivity m = follow(MoreFoodOrderActivity.class);
        waitUntil("the card offer", new Callable<Boolean>() {
            public Boolean call() {
                // The time view gets text only once the card offer has loaded.
                return ((TextView) m.findViewById(R.id.time)).getText().length() > 0;
            }
        });
        return m;
    }

    @Test
    public void listsMyFoodOrdersAndDeletesOneOnLongPress() throws Exception {
        String uid = newUser();
        addOrder(uid, "1", "[{\"id\":\"101\",\"num\":\"1\"},{\"id\":\"106\",\"num\":\"3\"}]");
        MyFoodOrderActivity a = myFoodOrders();
        ListView list = (ListView) a.findViewById(R.id.listView_shouYe);
        assertTrue(texts(list).contains("商家名称：老渔家海鲜馆"));
        assertTrue(texts(list).contains("点餐总价：94元"));

        // The long-click listener is called directly with a null view, as position 0's long press.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals("确定要删除此订单？", shadowOf(dialog()).getMessage().toString());
        // The positive button confirms the delete.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final View zw = a.findViewById(R.id.zan_wei);
        waitUntil("the order to go", new Callable<Boolean>() {
            public Boolean call() {
                return zw.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(0, list.getCount());
        // Besides the screen, the server's client_menus table must hold no rows for this user.
        assertTrue(Db.where("client_menus", "user_id", uid).isEmpty());
    }

    /** A refresh whose answer is success with no orders leaves no old row to tap. */
    @Test
    public void aRefreshWithNoOrdersEmptiesTheList() throws Exception {
        addOrder(newUser(), "1", "[{\"id\":\"101\",\"num\":\"1\"}]");
        MyFoodOrderActivity a = myFoodOrders();
        // initListData is called by reflection with a raw success answer whose data is empty, as a
        // refresh reply would deliver it.
        Method answer = MyFoodOrderActivity.class.getDeclaredMethod("initListData", String.class);
        answer.setAccessible(true);
        answer.invoke(a, "{\"status\":\"1\",\"err_msg\":\"成功\",\"data\":[]}");
        assertEquals(0, ((ListView) a.findViewById(R.id.listView_shouYe)).getCount());
    }

    @Test
    public void reviewsAnOrderAndChoosesOnlyAUsableCard() throws Exception {
        String uid = newUser();
        claimCard(uid, "2", "3");
        // Card rows 0 and 1 are the two kind "3" cards, and row 2 is the kind "4" card. The second
        // card's number is kept because row 1 selects it.
        String second = claimCard(uid, "2", "3");
        claimCard(uid, "2", "4"); // 满100减20: not usable for 36
        // Two of item 203 give the 36元 total asserted below.
        addOrder(uid, "2", "[{\"id\":\"203\",\"num\":\"2\"}]");
        final MoreFoodOrderActivity m = review();
        assertTrue(texts(m.findViewById(R.id.listViewGoodsList)).contains("麻婆豆腐"));
        assertTrue(texts(m.getWindow().getDecorView()).contains("总计金额：36元"));
        // tvCardRule is a static field of MoreFoodOrderActivity, read here without going through
        // the activity.
        assertEquals("储值卡 9.5折", MoreFoodOrderActivity.tvCardRule.getText().toString());

        m.findViewById(R.id.ll_top).performClick();
        final CardMsgActivity c = follow(CardMsgActivity.class);
        final ListView cards = (ListView) c.findViewById(R.id.list);
        waitUntil("the cards", new Callable<Boolean>() {
            public Boolean call() {
                return cards.getAdapter() != null;
            }
        });
        // Row 2, the card that cannot be used, must neither close the picker nor set pCard, which
        // stays at -1.
        clickRow(cards, 2);
        assertFalse(c.isFinishing());
        assertEquals(-1, AppMacros.pCard);
        // Row 1 is usable, so choosing it closes the picker.
        clickRow(cards, 1);
        assertTrue(c.isFinishing());

        m.findViewById(R.id.buttonSure).performClick();
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(OrderCodeActivity.class.getName(), i.getComponent().getClassName());
        // The chosen card's number and type travel in the intent to OrderCodeActivity.
        assertEquals(second, i.getStringExtra("card_num"));
        assertEquals("prepaid_discount", i.getStringExtra("card_type"));
    }

    @Test
    public void anOrderWithNoIdGoesNoFurther() throws Exception {
        newUser();
        // The order id is empty and listContent is an empty list, so the screen has nothing valid
        // to request.
        Intent i = new Intent().putExtra("client_menu_id", "").putExtra("president_id", "1")
                .putExtra("order_price", "0").putExtra("listContent", new ArrayList<>());
        final MoreFoodOrderActivity m = Robolectric.buildActivity(MoreFoodOrderActivity.class, i).setup().get();
        waitUntil("the card offer", new Callable<Boolean>() {
            public Boolean call() {
                // The card offer request fails and shows "request error".
                return "request error".equals(MoreFoodOrderActivity.tvCardRule.getText().toString());
            }
        });
        m.findViewById(R.id.buttonSure).performClick();
        // Idling runs what the click posted before the toast and intent are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("request error", toast());
        assertNull(shadowOf(m).getNextStartedActivity());
        assertFalse(m.isFinishing());
    }
}
