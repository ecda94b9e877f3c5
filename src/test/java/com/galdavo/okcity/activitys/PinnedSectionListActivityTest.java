/*
 * Tests the city picker opened by the home page's location button. Tapping a city sets
 * AppMacros.LOCATION_ID, renames the button and reloads the home page, including its banner pages
 * and dots. choose drives the picker by hand: it builds the activity from the Intent the home page
 * started, waits until the city list has rows, taps the matching row and then ends the picker's
 * lifecycle.
 */
package com.galdavo.okcity.activitys;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galdavo.okcity.AppTestCase;
import com.galdavo.okcity.R;
import com.galdavo.okcity.utils.AppMacros;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PinnedSectionListActivityTest extends AppTestCase {

    @Test
    public void tappedCityBecomesTheLocationAndTheHomePageReloadsForIt() {
        final MainActivity main = startMain();
        choose(main, "北京");
        // The location id is "2" as soon as the tap returns, before the home-page reload that the
        // wait below covers.
        assertEquals("2", AppMacros.LOCATION_ID);
        assertEquals("北京", text(main, R.id.buttonLocation));
        waitUntil("the home page of 北京", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(main.getWindow().getDecorView()).contains("京味小馆");
            }
        });
    }

    /** 大连 has two banners, 北京 one, 上海 none: pages, dots and the shops they open follow the city. */
    @Test
    public void eachCityGetsItsOwnBannerPagesAndDots() {
        MainActivity main = startMain();
        final ViewPager banner = (ViewPager) main.findViewById(R.id.vp_shou_ye);
        final LinearLayout dots = (LinearLayout) main.findViewById(R.id.ll_point);
        // The starting city has two banners, hence two dots.
        assertEquals(2, dots.getChildCount());
        choose(main, "北京");
        waitUntil("北京's one dot", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait also needs more than one child in the pager, so the page views exist
                // before the loop taps them.
                return dots.getChildCount() == 1 && banner.getChildCount() > 1;
            }
        });
        // Every page view the pager holds must open the shop with president_id "7".
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).findViewById(R.id.image).performClick();
            assertEquals("7", follow(ShopProductActivity.class).getIntent().getStringExtra("president_id"));
        }
        choose(main, "上海");
        waitUntil("上海 without banner", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dots.getChildCount() == 0 && banner.getAdapter() == null;
            }
        });
        // Advancing the main looper by seven seconds runs the banner's auto-scroll timer after the
        // adapter was cleared; the location must still read 上海 afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7)); // the banner's auto-scroll
        assertEquals("上海", text(main, R.id.buttonLocation));
    }

    /** Opens the city list from the home page and taps the city; Android closes the list at once. */
    private static void choose(MainActivity main, String city) {
        main.findViewById(R.id.buttonLocation).performClick();
        // The home page starts the picker through the application, so the Intent is taken from
        // there and the picker gets the same extras.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<PinnedSectionListActivity> c = Robolectric.buildActivity(PinnedSectionListActivity.class, i).setup();
        final ListView l = c.get().getListView();
        waitUntil("the cities", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return l.getAdapter() != null && l.getAdapter().getCount() > 0;
            }
        });
        // The loop stops at the first row whose text equals the city; a name that is not in the
        // list runs past the last row and throws.
        int row = 0; // the letter headers are rows too
        while (!city.equals(l.getAdapter().getItem(row).toString())) row++;
        l.performItemClick(null, row, row);
        // Tapping a city finishes the picker at once, but Robolectric does not destroy it, so the
        // controller is driven through pause, stop and destroy before the next choose.
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
    }
}
