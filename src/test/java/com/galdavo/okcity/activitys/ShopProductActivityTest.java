/*
 * Exercises the shop page under Robolectric, reaching it either by an intent carrying a
 * president_id extra or by a tap on the category tab's recommended shop. Both paths end in shown,
 * which waits until the page's progress bar is GONE, and only then are its views read. The tests
 * cover the shop's texts, the food and no-food blocks, the non-cancelable error dialog of an
 * unknown id, the dial intent behind the call dialog, the favourite heart logged out and logged
 * in, and the product list and product screens. ok and love are shared helpers for dialog buttons
 * and the toolbar's heart item.
 */
package com.galdavo.okcity.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.galdavo.okcity.AppTestCase;
import com.galdavo.okcity.R;
import com.galdavo.okcity.fragments.ClassfiyFragmentTest;
import com.galdavo.okcity.stub.Db;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopProductActivityTest extends AppTestCase {

    /** The shop page, built from the intent a screen would send, once the server has answered. */
    private static ShopProductActivity open(String presidentId) {
        // setup() takes the activity through create, start, resume and visible, so its request is
        // already out when shown begins to wait; the id travels as a String extra under the key
        // president_id.
        return shown(Robolectric.buildActivity(ShopProductActivity.class,
                new Intent().putExtra("president_id", presidentId)).setup().get());
    }

    private static ShopProductActivity shown(final ShopProductActivity a) {
        waitUntil("the shop page", new Callable<Boolean>() {
            public Boolean call() {
                // The progress bar turning GONE is the only sign of a finished load used here;
                // INVISIBLE would not satisfy it.
                return a.findViewById(R.id.progressBar).getVisibility() == View.GONE;
            }
        });
        return a;
    }

    @Test
    public void aRecommendedShopOpensItsPage() {
        View page = ClassfiyFragmentTest.page(ClassfiyFragmentTest.openCategoryTab(), 0);
        ((AdapterView<?>) page.findViewById(R.id.list_classfiy)).performItemClick(null, 1, 1); // row 0 is the grid
        // follow takes the activity the tap started, and shown then waits for its load before any
        // text is read.
        ShopProductActivity a = shown(follow(ShopProductActivity.class));
        assertEquals("老渔家海鲜馆", a.getSupportActionBar().getTitle());
        assertEquals("老渔家海鲜馆", text(a, R.id.dianName));
        assertEquals("精", text(a, R.id.jing));
        assertEquals("大连市中山区青泥洼桥天津街88号", text(a, R.id.address));
        assertEquals("新到一批鲜活海胆", text(a, R.id.shop_dynamic));
        // A shop with food shows ll_is_food and hides ll_no_food; the next test checks the
        // opposite pair for shop 4.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_is_food).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_no_food).getVisibility());
    }

    @Test
    public void aShopWithoutFoodOrNewsShowsTheCallBlockAndTheNoNewsText() {
        ShopProductActivity a = open("4");
        assertEquals("优", text(a, R.id.jing));
        assertEquals("本店暂无最新动态", text(a, R.id.shop_dynamic));
        assertEquals(View.GONE, a.findViewById(R.id.ll_is_food).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_no_food).getVisibility());
    }

    @Test
    public void anUnknownShopShowsTheErrorDialogWhoseOkClosesThePage() {
        ShopProductActivity a = open("9999");
        AlertDialog d = dialog();
        assertEquals("该商家不存在或已下线", shadowOf(d).getMessage().toString());
        // Not cancelable, so back or an outside touch cannot dismiss it; the positive button is
        // the way out, and it finishes the activity.
        assertFalse(shadowOf(d).isCancelable());
        ok(d);
        assertTrue(a.isFinishing());
    }

    @Test
    public void callingAShopOpensTheDialerWithItsNumber() {
        ShopProductActivity a = open("3");
        // Shop 3's call button sits in the no-food block; the tap first brings up a dialog with
        // the number, and only its OK starts the dial intent.
        a.findViewById(R.id.llCallNoFood).performClick();
        AlertDialog d = dialog();
        assertEquals("0411-82790003", shadowOf(d).getMessage().toString());
        ok(d);
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0411-82790003", dial.getDataString());
    }

    @Test
    public void favouriteWhileLoggedOutOpensTheLoginScreen() {
        ShopProductActivity a = open("1");
        // The item is passed straight to onOptionsItemSelected rather than clicked through the
        // toolbar.
        a.onOptionsItemSelected(love(a));
        follow(LoginRegistActivity.class);
    }

    /** The heart adds the shop to the user's favourites and, tapped again, removes it. */
    @Test
    public void theHeartAddsAndRemovesAFavourite() throws Exception {
        final String uid = newUser();
        final ShopProductActivity a = open("3");
        // The first tap, with the user from newUser, adds the favourite; the wait ends when the
        // success toast text appears.
        a.onOptionsItemSelected(love(a));
        waitUntil("the answer", new Callable<Boolean>() {
            public Boolean call() {
                return "收藏成功".equals(toast());
            }
        });
        assertTrue(love(a).isEnabled());
        // The heart's icon is checked by the drawable resource it was built from: the filled one
        // after adding, the empty one after removing.
        assertEquals(R.drawable.icon_button_collect24dp, shadowOf(love(a).getIcon()).getCreatedFromResId());
        // The favorites rows for this user are read straight from Db: one after adding, none after
        // removing.
        assertEquals(1, Db.where("favorites", "user_id", uid).size());
        // Clears the recorded toasts so the next wait cannot be satisfied by the first answer's
        // toast.
        ShadowToast.reset();
        a.onOptionsItemSelected(love(a));
        waitUntil("the answer", new Callable<Boolean>() {
            public Boolean call() {
                return "取消收藏".equals(toast());
            }
        });
        assertEquals(R.drawable.icon_button_none_collect24dp, shadowOf(love(a).getIcon()).getCreatedFromResId());
        assertEquals(0, Db.where("favorites", "user_id", uid).size());
    }

    /** A shop's products; a product with one image shows it alone, one with several shows a pager with dots. */
    @Test
    public void theProductsOfAShopAndOneProduct() {
        ShopProductActivity a = open("1");
        a.findViewById(R.id.ll_shop_food).performClick();
        final ProductDetailActivity list = follow(ProductDetailActivity.class);
        // The product list loads on its own, so its progress bar is awaited separately from the
        // shop page's.
        waitUntil("the products", new Callable<Boolean>() {
            public Boolean call() {
                return list.findViewById(R.id.progressBar).getVisibility() == View.GONE;
            }
        });
        assertEquals("老渔家海鲜馆", list.getSupportActionBar().getTitle());
        AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.listView_shouYe);
        assertTrue(texts(rows).contains("清蒸多宝鱼"));
        // Position 0 is a product with a single image: iv shows and the pager container r is GONE.
        rows.performItemClick(null, 0, 0);
        ProductActivity one = follow(ProductActivity.class);
        assertEquals("清蒸多宝鱼", one.getSupportActionBar().getTitle());
        assertEquals("98元", text(one, R.id.now_price));
        assertEquals(View.VISIBLE, one.findViewById(R.id.iv).getVisibility());
        assertEquals(View.GONE, one.findViewById(R.id.r).getVisibility());
        // The list screen stays usable after the first product opened; position 1 has three
        // images, so the pager's adapter and the dot row ll_point both count 3.
        rows.performItemClick(null, 1, 1);
        ProductActivity three = follow(ProductActivity.class);
        assertEquals("海鲜大咖拼盘", text(three, R.id.dianName));
        assertEquals(View.GONE, three.findViewById(R.id.iv).getVisibility());
        assertEquals(3, ((ViewPager) three.findViewById(R.id.vp_shou_ye)).getAdapter().getCount());
        assertEquals(3, ((LinearLayout) three.findViewById(R.id.ll_point)).getChildCount());
        // As on the shop page, the call goes through a confirming dialog; the dial intent is read
        // from this product screen's shadow.
        three.findViewById(R.id.imageViewCall).performClick();
        ok(dialog());
        assertEquals("tel:0411-82630001", shadowOf(three).getNextStartedActivity().getDataString());
    }

    /** Taps the dialog's positive button (its click arrives through the main looper). */
    static void ok(AlertDialog d) {
        // Clicks the positive button, then drains the main looper so the click's listener and what
        // it posts have run before the caller asserts.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MenuItem love(ShopProductActivity a) {
        // Looked up afresh on every call, so each caller sees the item's current enabled state and
        // icon.
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_love);
    }
}
