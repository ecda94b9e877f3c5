/*
 * Tests the home page of the main screen against the location fix, which fix sets through three
 * system properties and each finally block puts back. A city that is not served shows the retry
 * bar and a toast, and a retry with a served city loads the page; a fix in another city relabels
 * the location button and changes AppMacros' location; a start whose fix lands in a city without
 * banners clears the banner and the shop grid. Other tests tap a shop cell and an advert cell of
 * the grid, and run a BannerView made in code through a cancelled touch.
 */
package com.galdavo.okcity.fragments;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdavo.okcity.AppTestCase;
import com.galdavo.okcity.R;
import com.galdavo.okcity.activitys.MainActivity;
import com.galdavo.okcity.beans.Banner;
import com.galdavo.okcity.activitys.MoreShopActivity;
import com.galdavo.okcity.activitys.ShopProductActivity;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.views.BannerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomePageFragmentTest extends AppTestCase {

    /**
     * Keys of the location fix in the order fix takes its values: latitude, longitude, city.
     */
    private static final String[] FIX = {"okcity.location.lat", "okcity.location.lng", "okcity.location.city"};

    @Test
    public void aFailedLoadShowsTheRetryBarWhoseRetryLoadsAgain() {
        // The returned array holds the old values, and fix(was) in the finally block puts them
        // back.
        String[] was = fix(null, null, null); // no fix: the city stays the one set here
        AppMacros.LOCATION_ID = "99"; // a city the server does not serve
        try {
            final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            final View retryBar = a.findViewById(R.id.r_tishi);
            waitUntil("the retry bar", new Callable<Boolean>() {
                public Boolean call() {
                    return retryBar.getVisibility() == View.VISIBLE;
                }
            });
            assertTrue(ShadowToast.showedToast("程序员正在抢救中"));
            // Served again before the retry, so the second load succeeds.
            AppMacros.LOCATION_ID = "1";
            a.findViewById(R.id.tv_again).performClick();
            waitUntil("the home page", new Callable<Boolean>() {
                public Boolean call() {
                    // lv_no_function turning VISIBLE marks a loaded home page.
                    return a.findViewById(R.id.lv_no_function).getVisibility() == View.VISIBLE;
                }
            });
            assertEquals(View.GONE, retryBar.getVisibility());
            assertTrue(texts(a.getWindow().getDecorView()).contains("老渔家海鲜馆"));
        } finally {
            fix(was);
        }
    }

    @Test
    public void aShopCellOpensItsShopAndAnAdvertCellItsBigImage() {
        MainActivity a = startMain();
        GridView grid = (GridView) a.findViewById(R.id.gridView_shouYe_jpsj);
        int shop = -1, advert = -1;
        // A cell with a non-empty president_id is a shop and the first one is kept; any other cell
        // with a big_img is an advert and the last one is kept. For cells advert, shop, shop,
        // advert: shop is 1 and advert is 3.
        for (int i = 0; i < grid.getCount(); i++) {
            Map<?, ?> cell = (Map<?, ?>) grid.getItemAtPosition(i);
            if (!cell.get("president_id").equals("")) shop = shop < 0 ? i : shop;
            else if (cell.get("big_img") != null) advert = i;
        }
        final String name = ((Map<?, ?>) grid.getItemAtPosition(shop)).get("real_name").toString();
        grid.performItemClick(null, shop, shop);
        final ShopProductActivity s = follow(ShopProductActivity.class);
        // The shop page fills in its name after its own request, so the name is awaited rather
        // than read at once.
        waitUntil("the shop's name", new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) s.findViewById(R.id.dianName)).getText().toString().equals(name);
            }
        });
        grid.performItemClick(null, advert, advert);
        MoreShopActivity m = follow(MoreShopActivity.class);
        // The advert cell passes its big_img on unchanged as an intent extra.
        assertEquals(((Map<?, ?>) grid.getItemAtPosition(advert)).get("big_img"), m.getIntent().getStringExtra("big_img"));
    }

    /** The location client MainActivity starts hands its fix to AppUtils.checkVersions' listener, which asks the server for the city. */
    @Test
    public void aFixInAnotherCityMovesTheHomePageThere() {
        String[] was = fix("39.9042", "116.4074", "北京");
        AppMacros.DeingWei = false; // an earlier test's main screen was never stopped
        try {
            MainActivity a = startMain();
            // The buttonLocation label shows the located city's name once the server's answer is
            // handled.
            final TextView label = (TextView) a.findViewById(R.id.buttonLocation);
            waitUntil("the located city", new Callable<Boolean>() {
                public Boolean call() {
                    return label.getText().toString().equals("北京");
                }
            });
            // The city's answer also sets the static location id and the first entry of
            // listMylocation.
            assertEquals("2", AppMacros.LOCATION_ID);
            assertEquals("beijing", AppMacros.listMylocation.get(0).get("full_name"));
        } finally {
            fix(was);
        }
    }

    /**
     * A start located in 上海, which has no banners. The fix lands once 大连's banner is attached but
     * before the pager's first layout (the window is shown only afterwards), so it is still on page 0.
     */
    @Test
    public void aStartInACityWithoutBannersShowsNoPagesAndLoadsThatCity() {
        String[] was = fix("31.2304", "121.4737", "上海市");
        try {
            // create and start only: the wait for 大连's content runs before resume starts the
            // location client.
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create().start();
            final MainActivity a = c.get();
            final ViewPager banner = (ViewPager) a.findViewById(R.id.vp_shou_ye);
            final GridView shops = (GridView) a.findViewById(R.id.gridView_shouYe_jpsj);
            waitUntil("大连's banner and shops", new Callable<Boolean>() {
                public Boolean call() {
                    return banner.getAdapter() != null && shops.getCount() > 0;
                }
            });
            c.resume(); // the location client starts and its fix is handed on
            waitUntil("上海's banner reply", new Callable<Boolean>() {
                public Boolean call() {
                    // 上海's banner reply leaves the pager without an adapter.
                    return banner.getAdapter() == null;
                }
            });
            // The window is shown only now, after the fix, so the pager's first layout happens
            // with no adapter.
            c.visible();
            waitUntil("上海's home page, without 大连's shops", new Callable<Boolean>() {
                public Boolean call() {
                    return shops.getCount() == 0;
                }
            });
            // No banners, so no dots.
            assertEquals(0, ((LinearLayout) a.findViewById(R.id.ll_point)).getChildCount());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7)); // the banner's auto-scroll
            // The label reads 上海 even though the fix gave 上海市.
            assertEquals("上海", text(a, R.id.buttonLocation));
        } finally {
            fix(was);
        }
    }

    /** A banner made in code cycles, and keeps cycling after a parent takes a touch over (a cancel). */
    @Test
    public void aBannerMadeInCodeAdvancesAgainAfterACancelledTouch() {
        BannerView b = new BannerView(RuntimeEnvironment.getApplication());
        // Two empty Banner objects and a listener that does nothing are enough for two pages.
        b.setImageResources(Arrays.asList(new Banner(), new Banner()), new BannerView.BannerViewListener() {
            public void onImageViewClick(int position, View view) {
            }

            public void displayImage(String imageUrl, ImageView imageView) {
            }
        });
        ViewPager pager = (ViewPager) b.findViewById(R.id.viewPagerBanner);
        // A DOWN then a CANCEL, as when a parent intercepts the gesture.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds after the cancel the pager has moved from page 0 to page 1, so the
        // auto-scroll resumed.
        assertEquals(1, pager.getCurrentItem());
    }

    /** Sets the location stand-in's fix (null clears a value) and returns the previous one. */
    private static String[] fix(String... values) {
        // Each key's old value is read before it is changed. values needs one entry per key;
        // passing was, an array, restores all three at once, and a null in it clears that
        // property.
        String[] was = new String[FIX.length];
        for (int i = 0; i < FIX.length; i++) {
            was[i] = System.getProperty(FIX[i]);
            if (values[i] == null) System.clearProperty(FIX[i]);
            else System.setProperty(FIX[i], values[i]);
        }
        return was;
    }
}
