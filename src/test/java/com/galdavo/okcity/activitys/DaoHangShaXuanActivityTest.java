/*
 * Exercises the shop listing of a sub-category in DaoHangShaXuanActivity and its filter panels,
 * paging and location handling. Shop rows are read as text through shops, which first waits for
 * the progress bar to go GONE. choose opens a filter tab, taps a panel row and returns the
 * refreshed list; an empty string means no shop matched. Several tests build the activity directly
 * with name, id and classfiy_id extras. They then act on the HomeCategoryDrawerFragment instance,
 * the drawer's list and its location listener.
 */
package com.galdavo.okcity.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.galdavo.okcity.AppTestCase;
import com.galdavo.okcity.R;
import com.galdavo.okcity.fragments.ClassfiyFragmentTest;
import com.galdavo.okcity.fragments.HomeCategoryDrawerFragment;
import com.galdavo.okcity.tasks.GetPresidentListTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DaoHangShaXuanActivityTest extends AppTestCase {

    /** A sub-category cell lists its shops near the fix; level, card type, district, street and "other" each narrow the list. */
    @Test
    public void aSubCategoryListsItsNearbyShopsAndEachFilterNarrowsThem() {
        // Grid cell 1 on the first category page opens the 川菜 sub-category, as the title assertion
        // confirms.
        View page = ClassfiyFragmentTest.page(ClassfiyFragmentTest.openCategoryTab(), 0);
        ((AdapterView<?>) page.findViewById(R.id.gridClassfiy)).performItemClick(null, 1, 1);
        DaoHangShaXuanActivity a = follow(DaoHangShaXuanActivity.class);
        assertEquals("川菜", a.getSupportActionBar().getTitle());
        // 辣府川菜 is 0.4 km from the location stand-in's fix
        assertEquals("辣府川菜\n热\n大连市西岗区白云街道黄河路120号\n376m\n满减卡\n储值卡\n", shops(a));

        // An empty list comes with the "no matching shops" toast. The tab's label takes the chosen
        // level.
        assertEquals("", choose(a, R.id.textViewComposite, R.id.lv_level, 1)); // 精
        assertEquals("暂无符合条件的商家", toast());
        assertEquals("精", ((TextView) a.findViewById(R.id.textViewComposite)).getText().toString());
        assertTrue(choose(a, R.id.textViewComposite, R.id.lv_level, 2).startsWith("辣府川菜")); // 热
        assertEquals("", choose(a, R.id.textViewSale, R.id.lv_card_type, 1)); // 折扣
        assertTrue(choose(a, R.id.textViewSale, R.id.lv_card_type, 2).startsWith("辣府川菜")); // 满减
        // The first click of the filter tab is followed by a wait until the district list has more
        // than one row, that is, until the districts have arrived.
        a.findViewById(R.id.textViewFilter).performClick();
        final ListView districts = (ListView) a.findViewById(R.id.lv_district);
        waitUntil("the districts", new Callable<Boolean>() {
            public Boolean call() {
                return districts.getCount() > 1;
            }
        });
        // choose clicks the tab itself, so the tab is clicked once more before the first district
        // choice.
        a.findViewById(R.id.textViewFilter).performClick();
        assertEquals("", choose(a, R.id.textViewFilter, R.id.lv_district, 1)); // 中山区
        assertTrue(choose(a, R.id.textViewFilter, R.id.lv_district, 2).startsWith("辣府川菜")); // 西岗区
        // Street rows belong to the chosen district 西岗区. Only 白云街道 keeps 辣府川菜, and its name then
        // becomes the tab label.
        assertEquals("", choose(a, R.id.textViewFilter, R.id.lv_street, 2)); // 八一路街道
        assertTrue(choose(a, R.id.textViewFilter, R.id.lv_street, 1).startsWith("辣府川菜")); // 白云街道
        assertEquals("白云街道", ((TextView) a.findViewById(R.id.textViewFilter)).getText().toString());
        assertEquals("", choose(a, R.id.textViewFilter, R.id.lv_filter, 1)); // 其他: shops with an activity
    }

    /** Scrolling to the end asks for the next page; the server's "no more" ends paging. */
    @Test
    public void theLastPageEndsPaging() {
        // setup() creates, starts and resumes the activity. waitUntil then holds until the first
        // page has been listed.
        DaoHangShaXuanActivity a = Robolectric.buildActivity(DaoHangShaXuanActivity.class, new Intent()
                .putExtra("name", "海鲜").putExtra("id", "11").putExtra("classfiy_id", "1")).setup().get();
        waitUntil("the list", loaded(a));
        final HomeCategoryDrawerFragment f = HomeCategoryDrawerFragment.getInstance();
        // After the first page is loaded, page already reads 2, the number of the next page to ask
        // for.
        assertEquals(2, f.page);
        ListView list = (ListView) a.findViewById(R.id.listViewPresident);
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // Reporting the first visible row as 0 and the visible count as the whole list puts the
        // list's end on screen. Going idle then triggers the request for the next page.
        scroll.onScroll(list, 0, list.getCount(), list.getCount());
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil("the next page", new Callable<Boolean>() {
            public Boolean call() {
                return toast() != null;
            }
        });
        assertEquals(a.getString(R.string.next_msg), toast());
        // The server has no more shops, so flagNext is set and the list keeps its single shop.
        assertTrue(f.flagNext);
        assertEquals(1, f.presidentList.size());
    }

    /** A president-list task run over the drawer's list replaces its shops with those of the whole type. */
    @Test
    public void aPresidentListTaskShowsItsShopsInTheDrawersList() {
        DaoHangShaXuanActivity a = Robolectric.buildActivity(DaoHangShaXuanActivity.class, new Intent()
                .putExtra("name", "海鲜").putExtra("id", "11").putExtra("classfiy_id", "1")).setup().get();
        assertTrue(shops(a).startsWith("老渔家海鲜馆"));
        HomeCategoryDrawerFragment f = HomeCategoryDrawerFragment.getInstance();
        // The task is given the drawer's own list and adapter, so its results show in
        // listViewPresident. The "type" entry carries the query fragment &type=1.
        GetPresidentListTask t = new GetPresidentListTask(a);
        t.setPresidentList(f.presidentList);
        t.setPresidentAdapter(f.presidentAdapter);
        HashMap<String, String> type = new HashMap<>();
        type.put("type", "&type=1");
        t.setHashMap(type);
        t.execute();
        final ListView list = (ListView) a.findViewById(R.id.listViewPresident);
        waitUntil("both shops of the type", new Callable<Boolean>() {
            public Boolean call() {
                return texts(list).contains("辣府川菜");
            }
        });
        assertTrue(texts(list).contains("老渔家海鲜馆"));
    }

    /** The location service may hand the listener no fix: it is ignored like an unusable one. */
    @Test
    public void noFixIsIgnored() {
        DaoHangShaXuanActivity a = Robolectric.buildActivity(DaoHangShaXuanActivity.class, new Intent()
                .putExtra("name", "海鲜").putExtra("id", "11").putExtra("classfiy_id", "1")).setup().get();
        // A null location goes straight to the listener. The test passes if this throws nothing.
        a.new HomeCategoryLocation().onReceiveLocation(null);
    }

    /** A panel filter chosen before the fix comes (热: two shops of any type); the fix then lists 川菜's shops from page 1. */
    @Test
    public void aFixAfterAPanelFilterListsItsShopsFromTheFirstPage() {
        // clearProperty returns the previous value, which the finally block puts back even if an
        // assertion fails.
        String lat = System.clearProperty("okcity.location.lat"); // the fix comes later
        try {
            DaoHangShaXuanActivity a = Robolectric.buildActivity(DaoHangShaXuanActivity.class, new Intent()
                    .putExtra("name", "川菜").putExtra("id", "12").putExtra("classfiy_id", "1")).setup().get();
            // With no fix yet, level 热 lists shops of any type, so the supermarket appears among
            // them.
            assertTrue(choose(a, R.id.textViewComposite, R.id.lv_level, 2).contains("好又多超市"));
            BDLocation fix = new BDLocation();
            fix.setLatitude(38.91);
            fix.setLongitude(121.61);
            // A fix with coordinates and setLocationWhere(1) goes to the listener. The list then
            // goes back to 川菜 shops, starting from the first page.
            fix.setLocationWhere(1);
            a.new HomeCategoryLocation().onReceiveLocation(fix);
            assertEquals("辣府川菜\n热\n大连市西岗区白云街道黄河路120号\n376m\n满减卡\n储值卡\n", shops(a));
        } finally {
            System.setProperty("okcity.location.lat", lat);
        }
    }

    /**
     * The progress bar turns GONE once an answer has been shown, so this Callable serves as the
     * "loaded" condition.
     */
    private static Callable<Boolean> loaded(final DaoHangShaXuanActivity a) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return a.findViewById(R.id.progressBar).getVisibility() == View.GONE;
            }
        };
    }

    /** Opens filter tab, taps that panel's row, and returns the shops listed after the server's answer. */
    private static String choose(DaoHangShaXuanActivity a, int tab, int panel, int row) {
        a.findViewById(tab).performClick();
        // Toasts are reset before the tap, so toast() afterwards reports only what this choice
        // produced.
        ShadowToast.reset();
        ((AdapterView<?>) a.findViewById(panel)).performItemClick(null, row, row);
        waitUntil("the filtered list", loaded(a));
        return shops(a);
    }

    private static String shops(DaoHangShaXuanActivity a) {
        waitUntil("the list", loaded(a));
        return texts(a.findViewById(R.id.listViewPresident));
    }
}
