/*
 * Drives the Category tab of the main screen, whose ClassfiyFragment keeps one page fragment per
 * category in fragmentList. page waits until a page's ll_to_you block shows, tab taps a view on
 * the TabLayout strip, and a tap on the tab already shown opens the channel screens, whose grids
 * are awaited with loaded and tapped with tap. The tests check each page's sub-categories and
 * recommended shop, the drill-down to DaoHangShaXuanActivity with its id and classfiy_id extras,
 * and a city without recommended shops.
 */
package com.galdavo.okcity.fragments;

import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.galdavo.okcity.AppTestCase;
import com.galdavo.okcity.R;
import com.galdavo.okcity.activitys.DaoHangClinkActivity;
import com.galdavo.okcity.activitys.DaoHangClothClinkActivity;
import com.galdavo.okcity.activitys.DaoHangShaXuanActivity;
import com.galdavo.okcity.activitys.MainActivity;
import com.galdavo.okcity.utils.AppMacros;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ClassfiyFragmentTest extends AppTestCase {

    /** The Category tab of the main screen, its first page loaded. */
    public static ClassfiyFragment openCategoryTab() {
        MainActivity a = startMain();
        a.findViewById(R.id.relativeLayoutCategory).performClick();
        waitUntil("the category tab", new Callable<Boolean>() {
            public Boolean call() {
                return true;
            }
        });
        // The fragment is looked up by the tag categroy, spelled as the main screen registers it.
        ClassfiyFragment c = (ClassfiyFragment) a.getSupportFragmentManager().findFragmentByTag("categroy");
        // Returns only after page 0 has loaded, so callers can read it at once.
        page(c, 0);
        return c;
    }

    /** Taps tab i on the tab strip. */
    public static void tab(ClassfiyFragment c, int i) {
        TabLayout tabs = (TabLayout) c.getView().findViewById(R.id.tabLayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(i).performClick();
    }

    /** Page i once its shops have loaded. */
    public static View page(final ClassfiyFragment c, final int i) {
        waitUntil("page " + i, new Callable<Boolean>() {
            public Boolean call() {
                // The page fragment has no view until it is created, hence the null check;
                // ll_to_you turning VISIBLE marks its shops as loaded.
                View v = c.fragmentList.get(i).getView();
                return v != null && v.findViewById(R.id.ll_to_you).getVisibility() == View.VISIBLE;
            }
        });
        return c.fragmentList.get(i).getView();
    }

    @Test
    public void eachTabShowsItsSubCategoriesAndRecommendedShops() {
        ClassfiyFragment c = openCategoryTab();
        assertEquals("餐饮\n服装\n汽车\n", texts(c.getView().findViewById(R.id.tabLayout)));
        // the second page loads only when shown; every page asks for its own type
        String[] expect = {"海鲜\n川菜\n家常菜\n为你推荐\n老渔家海鲜馆\n精\n", "连衣裙\n休闲女装\n男士衬衫\n运动服饰\n为你推荐\n衣之恋服装店\n质\n",
                "洗车美容\n维修保养\n为你推荐\n大连汽车美容\n优\n"};
        for (int i = 0; i < 3; i++) {
            // Page 0 is shown on opening; later pages are tapped first so that they load.
            if (i > 0) tab(c, i);
            assertTrue(texts(page(c, i)).startsWith(expect[i]));
        }
    }

    /** Tapping the tab already shown opens that category's channels; the drill-down ends in the shop list. */
    @Test
    public void theShownTabOpensItsChannelsDownToTheNearbyShops() {
        ClassfiyFragment c = openCategoryTab();
        // Tab 0 is already the shown one, so this tap opens the food channels instead of switching
        // pages.
        tab(c, 0);
        DaoHangClinkActivity food = loaded(follow(DaoHangClinkActivity.class));
        assertEquals("餐饮", food.getSupportActionBar().getTitle());
        assertEquals("海鲜\n川菜\n家常菜\n", texts(food.findViewById(R.id.gridView)));
        // Position 1 of the food grid leads to a list whose intent carries id 12 and classfiy_id
        // 1.
        tap(food, 1);
        DaoHangShaXuanActivity list = follow(DaoHangShaXuanActivity.class);
        assertEquals("12", list.getIntent().getStringExtra("id"));
        assertEquals("1", list.getIntent().getStringExtra("classfiy_id"));

        // The first tap switches to page 1 and the wait lets it load; only the second, on the
        // now-shown tab, opens the clothing channels.
        tab(c, 1);
        page(c, 1);
        tab(c, 1);
        DaoHangClinkActivity cloth = loaded(follow(DaoHangClinkActivity.class));
        assertEquals("服装", cloth.getSupportActionBar().getTitle());
        assertEquals("时尚女装\n潮流男装\n", texts(cloth.findViewById(R.id.gridView)));
        tap(cloth, 1);
        // Clothing has an extra level: a channel opens DaoHangClothClinkActivity, whose own grid
        // then opens the list.
        DaoHangClothClinkActivity men = loaded(follow(DaoHangClothClinkActivity.class));
        assertEquals("潮流男装", men.getSupportActionBar().getTitle());
        assertEquals("男士衬衫\n运动服饰\n", texts(men.findViewById(R.id.gridView)));
        tap(men, 0);
        list = follow(DaoHangShaXuanActivity.class);
        assertEquals("男士衬衫", list.getSupportActionBar().getTitle());
        assertEquals("23", list.getIntent().getStringExtra("id"));
        assertEquals("2", list.getIntent().getStringExtra("classfiy_id"));
    }

    /** 上海 has no recommended shops of any type: each page still shows its sub-categories, which open their lists. */
    @Test
    public void withoutRecommendedShopsEachTabStillOpensItsSubCategories() {
        String lat = System.clearProperty("okcity.location.lat"); // no fix: the city stays the one set here
        AppMacros.LOCATION_ID = "3";
        try {
            MainActivity a = startMain();
            a.findViewById(R.id.relativeLayoutCategory).performClick();
            // Without recommended shops ll_to_you never shows, so only the fragment's presence is
            // awaited, not page.
            waitUntil("the category tab", () -> a.getSupportFragmentManager().findFragmentByTag("categroy") != null);
            ClassfiyFragment c = (ClassfiyFragment) a.getSupportFragmentManager().findFragmentByTag("categroy");
            String[] first = {"海鲜", "连衣裙", "洗车美容"};
            for (int i = 0; i < 3; i++) {
                if (i > 0) tab(c, i);
                final int page = i;
                waitUntil("the sub-categories of page " + i, () -> {
                    View v = c.fragmentList.get(page).getView();
                    // The page's view is null until the fragment is created; the grid must also be
                    // shown and non-empty.
                    AdapterView<?> grid = v == null ? null : (AdapterView<?>) v.findViewById(R.id.gridClassfiy);
                    return grid != null && grid.isShown() && grid.getCount() > 0;
                });
                AdapterView<?> grid = (AdapterView<?>) c.fragmentList.get(i).getView().findViewById(R.id.gridClassfiy);
                grid.performItemClick(null, 0, 0);
                // Each list is opened with the name of the sub-category tapped, the first of that
                // page.
                assertEquals(first[i], follow(DaoHangShaXuanActivity.class).getIntent().getStringExtra("name"));
            }
        } finally {
            System.setProperty("okcity.location.lat", lat);
        }
    }

    private static <T extends AppCompatActivity> T loaded(final T a) {
        waitUntil("the grid", new Callable<Boolean>() {
            public Boolean call() {
                // The channel grid fills after its request; a count above zero means rows can be
                // tapped.
                return ((AdapterView<?>) a.findViewById(R.id.gridView)).getCount() > 0;
            }
        });
        return a;
    }

    private static void tap(AppCompatActivity a, int position) {
        ((AdapterView<?>) a.findViewById(R.id.gridView)).performItemClick(null, position, position);
    }
}
