/*
 * Tests the shop search screen opened from the home search box: hot searches, keyword results for
 * the current city, the empty-result placeholder, paging on scroll, and how the list adapter
 * reuses views. search types a keyword, clicks the cancel text view, which submits it here, and
 * returns the result list. untilRows waits on the row count without the footer. Two tests work
 * below the screen: one binds adapter views directly, and one feeds a JSON answer straight into
 * SeachrTask's result handler.
 */
package com.galdavo.okcity.activitys;

import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.galdavo.okcity.AppTestCase;
import com.galdavo.okcity.R;
import com.galdavo.okcity.adapters.ListAdapterSeachr;
import com.galdavo.okcity.tasks.SeachrTask;
import com.galdavo.okcity.utils.AppMacros;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SeachrActivityTest extends AppTestCase {

    /** The search screen as the home page's search box opens it. */
    private static SeachrActivity open() {
        startMain().findViewById(R.id.editTextSearchHome).performClick();
        return follow(SeachrActivity.class);
    }

    private static ListView search(SeachrActivity a, String keyword) {
        ((EditText) a.findViewById(R.id.editTextSearch)).setText(keyword);
        // Clicking the cancel text view submits the keyword; the list is returned so callers can
        // wait on its rows.
        a.findViewById(R.id.textViewCancel).performClick();
        return (ListView) a.findViewById(R.id.listViewSearch);
    }

    private static void untilRows(final ListView l, final int n) {
        waitUntil(n + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list carries footer views, so the footer count is subtracted to count only
                // shop rows.
                return l.getAdapter().getCount() - l.getFooterViewsCount() == n;
            }
        });
    }

    /** The user scrolls the list to its last row and lets go. */
    private static void scrollToBottom(ListView l) {
        // The shadow hands over the listener the list registered. Reporting first row 0 with the
        // visible count equal to the total puts the last row on screen, and the idle state then
        // lets the listener decide whether to load the next page.
        AbsListView.OnScrollListener s = shadowOf(l).getOnScrollListener();
        int n = l.getAdapter().getCount();
        s.onScroll(l, 0, n, n);
        s.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** A shop row as the server's list gives it, with no image and no card rule. */
    static Map<String, Object> row(String name, String level) {
        Map<String, Object> m = new HashMap<>();
        m.put("img", "");
        m.put("card_rule", "");
        m.put("real_name", name);
        m.put("level", level);
        return m;
    }

    /** A row with no name and no level, bound to the view of a named, badged row, shows neither. */
    @Test
    public void aRecycledRowShowsNoNameOrLevelOfTheRowBefore() {
        ListAdapterSeachr ad = new ListAdapterSeachr(RuntimeEnvironment.getApplication());
        ad.setList(Arrays.asList(row("老渔家海鲜馆", "1"), row("", "")));
        // The view built for row 0 goes back in as the convertView for row 1, so binding the
        // second row must clear the name and hide the level badge the first row set.
        View v = ad.getView(1, ad.getView(0, null, null), null);
        assertEquals("", text(v, R.id.text_item_list_diDian));
        assertEquals(View.INVISIBLE, v.findViewById(R.id.level).getVisibility());
    }

    @Test
    public void keywordFindsTheCitysShopsAndARowOpensTheShop() {
        SeachrActivity a = open();
        final GridView hot = (GridView) a.findViewById(R.id.gridSearchRe);
        waitUntil("the hot searches", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hot.getAdapter() != null && hot.getAdapter().getCount() > 0;
            }
        });
        ListView l = search(a, "海鲜");
        untilRows(l, 1);
        assertEquals("the hot list is cleared by a search", 0, hot.getAdapter().getCount());
        assertTrue(texts(l).contains("老渔家海鲜馆"));
        // With one result row, position 1 is the footer, and clicking it must start nothing.
        l.performItemClick(null, 1, 1); // the footer row
        assertNull(shadowOf(a).getNextStartedActivity());
        l.performItemClick(null, 0, 0);
        assertEquals("1", follow(ShopProductActivity.class).getIntent().getStringExtra("president_id"));
    }

    @Test
    public void hotSearchOpensThatShop() {
        SeachrActivity a = open();
        final GridView hot = (GridView) a.findViewById(R.id.gridSearchRe);
        waitUntil("the hot searches", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for exactly three hot entries, so position 1 exists when it is tapped; it
                // opens the shop with president_id "5".
                return hot.getAdapter() != null && hot.getAdapter().getCount() == 3;
            }
        });
        assertTrue(texts(hot).contains("星光KTV"));
        hot.performItemClick(null, 1, 1);
        assertEquals("5", follow(ShopProductActivity.class).getIntent().getStringExtra("president_id"));
    }

    @Test
    public void emptyKeywordAsksForOneAndNoResultShowsThePlaceholder() {
        SeachrActivity a = open();
        // A keyword of spaces only is refused with a toast, and the placeholder stays GONE.
        search(a, "  ");
        assertEquals("请输入关键字", toast());
        final View zw = a.findViewById(R.id.zan_wei);
        assertEquals(View.GONE, zw.getVisibility());
        search(a, "没有这家店");
        waitUntil("the empty placeholder", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return zw.getVisibility() == View.VISIBLE;
            }
        });
    }

    /** A fresh search task given an empty first page with status "1" shows the placeholder too. */
    @Test
    public void anEmptyFirstPageOfStatusOneShowsThePlaceholder() {
        SeachrActivity a = open();
        // A new task is wired to the screen's own adapter, progress bar and placeholder, so its
        // result handling runs on the real views without a network call; the adapter is a field
        // read by reflection.
        SeachrTask t = new SeachrTask();
        t.setContext(a);
        t.setAdapter((ListAdapterSeachr) ReflectionHelpers.getField(a, "adapter"));
        t.setProgressBar((ProgressBar) a.findViewById(R.id.progressBar));
        t.setZw((LinearLayout) a.findViewById(R.id.zan_wei));
        // onPostExecute is called through reflection with a success answer whose data array is
        // empty.
        ReflectionHelpers.callInstanceMethod(t, "onPostExecute",
                ClassParameter.from(String.class, "{\"status\":\"1\",\"err_msg\":\"成功\",\"data\":[]}"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.zan_wei).getVisibility());
    }

    @Test
    public void anAmpersandStaysInTheKeyword() {
        final SeachrActivity a = open();
        final ListView l = search(a, "海鲜&");
        waitUntil("the answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends on either outcome: the placeholder, or more than one row counting
                // the footer. The assertion then wants zero shop rows. Split at the &, the keyword
                // would be 海鲜, which finds a shop, so an empty result shows 海鲜& reached the server
                // whole.
                return a.findViewById(R.id.zan_wei).getVisibility() == View.VISIBLE || l.getAdapter().getCount() > 1;
            }
        });
        assertEquals(0, l.getAdapter().getCount() - l.getFooterViewsCount());
    }

    @Test
    public void scrollingLoadsTheNextPageUntilTheLast() {
        SeachrActivity a = open();
        AppMacros.LOCATION_ID = "3"; // 上海, whose eleven shops fill more than one page
        ListView l = search(a, "生煎");
        // The first page brings ten rows; scrolling to the bottom loads the eleventh, and a second
        // scroll only brings the last-page toast, leaving 11 rows.
        untilRows(l, 10);
        scrollToBottom(l);
        untilRows(l, 11);
        assertTrue(texts(l).contains("沪上生煎11号店"));
        scrollToBottom(l);
        waitUntil("the last-page toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "没有更多数据了".equals(toast());
            }
        });
        assertEquals(11, l.getAdapter().getCount() - l.getFooterViewsCount());
    }
}
