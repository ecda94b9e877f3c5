/*
 * Tests food ordering from a shop's menu screen FoodActivity and the cart adapter behind it.
 * openMenu reaches the menu from ShopProductActivity's food block and waits for it to load. plus
 * taps a row's + button and runs the main looper so queued work completes. The first test places
 * an order and reads its server total in MyFoodOrderActivity. The second drives
 * ListAdapterFoodContented directly. The third checks the refusal of an empty order and the
 * confirmation asked on leaving with a selection. addOrder posts an order straight to the server,
 * as ToOrderTask does.
 */
package com.galdavo.okcity.activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galdavo.okcity.AppTestCase;
import com.galdavo.okcity.R;
import com.galdavo.okcity.adapters.ListAdapterFoodContent;
import com.galdavo.okcity.adapters.ListAdapterFoodContented;
import com.galdavo.okcity.utils.AppMacros;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FoodActivityTest extends AppTestCase {

    /** Submits food as ToOrderTask does, menuData like [{"id":"201","num":"2"}]; returns the client menu id. */
    public static String addOrder(String uid, String pid, String menuData) throws Exception {
        // The order is posted to AppMacros.addOrder() with client, shop and menu fields, and the
        // id under data is returned.
        return post(AppMacros.addOrder(), "client_id", uid, "president_id", pid, "menu_data", menuData).getJSONObject("data").getString("id");
    }

    /** The shop's menu, loaded, opened from the shop page's "order food" block. */
    static FoodActivity openMenu(String pid) {
        // The shop page is built with the president_id extra. The food block is clicked only once
        // it is shown, that is, once the shop page has loaded.
        final ShopProductActivity shop = Robolectric.buildActivity(ShopProductActivity.class,
                new Intent().putExtra("president_id", pid)).setup().get();
        waitUntil("the shop page", new Callable<Boolean>() {
            public Boolean call() {
                return shop.findViewById(R.id.llFood).isShown();
            }
        });
        shop.findViewById(R.id.llFood).performClick();
        final FoodActivity food = follow(FoodActivity.class);
        waitUntil("the menu", new Callable<Boolean>() {
            public Boolean call() {
                return food.findViewById(R.id.rl_all).getVisibility() == View.VISIBLE;
            }
        });
        return food;
    }

    /** Taps + on the menu row at position. */
    static void plus(FoodActivity food, int position) {
        ListView content = (ListView) food.findViewById(R.id.contentListView);
        // populateItems creates the row views, so getChildAt can reach the row's button.
        // getChildAt counts only visible rows, so position here is relative to the first visible
        // row.
        shadowOf(content).populateItems();
        content.getChildAt(position).findViewById(R.id.imageButtonPlusStore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ordersFromTheMenuAndTheServerPricesTheOrder() throws Exception {
        newUser();
        final FoodActivity food = openMenu("2");
        plus(food, 0);
        plus(food, 0);
        ListView classes = (ListView) food.findViewById(R.id.classfiyListView);
        // Choosing class row 1 switches the content list to that class, so the third tap on row 0
        // adds a different dish.
        shadowOf(classes).performItemClick(1);
        plus(food, 0);
        // numTextView counts every unit taken: 2 plus 1 makes 3.
        assertEquals("3", ((TextView) food.findViewById(R.id.numTextView)).getText().toString());

        food.findViewById(R.id.buttonSure).performClick();
        waitUntil("the order to be sent", new Callable<Boolean>() {
            public Boolean call() {
                return food.isFinishing();
            }
        });
        final MyFoodOrderActivity mine = follow(MyFoodOrderActivity.class);
        waitUntil("my food orders", new Callable<Boolean>() {
            public Boolean call() {
                return texts(mine.findViewById(R.id.listView_shouYe)).contains("商家名称：辣府川菜");
            }
        });
        // 2 x 水煮鱼 38 + 1 x 红油抄手 14, by the server's menu
        assertTrue(texts(mine.findViewById(R.id.listView_shouYe)).contains("点餐总价：90元"));
    }

    /** In the cart, with no adapter that refreshes it set, + twice, - once, + once on a row of one: 2, then 3. */
    @Test
    public void cartPlusAndMinusCountFromTheRowsOwnNumber() {
        // The same list serves as both the product list and the cart, and every view the adapter
        // needs is set so that getView can bind row 0.
        Context c = RuntimeEnvironment.getApplication();
        Map<String, String> row = new HashMap<>();
        row.put("item_name", "水煮鱼");
        row.put("now_price", "38");
        row.put("num", "1");
        List<Map<String, String>> cart = new ArrayList<>();
        cart.add(row);
        ListAdapterFoodContented ad = new ListAdapterFoodContented(c);
        ad.setProductServicesList(cart);
        ad.setListContented(cart);
        ad.setContentAdapter(new ListAdapterFoodContent(c));
        ad.setNumTextView(new TextView(c));
        ad.setTextMoney(new TextView(c));
        ad.setFrameLayout(new FrameLayout(c));
        ad.setPopupwindow(new PopupWindow(c));
        // The adapter's count starts at 1, matching the row's num. Four taps then take it to
        // 1+1+1-1+1 = 3.
        ad.setNum(1);
        View v = ad.getView(0, null, null);
        v.findViewById(R.id.imageButtonPlusStore).performClick();
        v.findViewById(R.id.imageButtonPlusStore).performClick();
        v.findViewById(R.id.imageViewMinusStore).performClick();
        assertEquals("2", row.get("num"));
        // The minus tap takes num from 3 to 2, so the row stays in the cart.
        assertEquals(1, cart.size());
        v.findViewById(R.id.imageButtonPlusStore).performClick();
        assertEquals("3", row.get("num"));
        assertEquals(3, ad.getNum());
    }

    @Test
    public void submittingNothingIsRefusedAndLeavingASelectionAsksFirst() throws Exception {
        newUser();
        FoodActivity food = openMenu("1");
        // With nothing selected, sure answers with a toast and sends nothing.
        food.findViewById(R.id.buttonSure).performClick();
        assertEquals("请选择至少一样商品", toast());

        plus(food, 1);
        // With one dish selected, the back key opens a confirmation instead of finishing. Its
        // positive button, once the looper has run, finishes the screen.
        food.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(food.isFinishing());
        assertEquals("还没提交，确定要退出？", shadowOf(dialog()).getMessage().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(food.isFinishing());
    }
}
