/*
 * Tests MoreActivity's shop list from two sides: its adapter's handling of recycled rows, and the
 * full path from the home screen's hot-shops grid. In the full path, the test opens the "更多热门商家"
 * cell, waits for the first page, and fakes a scroll to the end to load the last page. It then
 * opens a shop from the list.
 */
package com.galdavo.okcity.activitys;

import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.galdavo.okcity.AppTestCase;
import com.galdavo.okcity.R;
import com.galdavo.okcity.adapters.ListAdapterMore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoreActivityTest extends AppTestCase {

    /** A shop with no image and no name, bound to the view that showed another shop's picture and name. */
    @Test
    public void aRecycledRowShowsThePlaceholderAndNoNameOfTheRowBefore() {
        ListAdapterMore ad = new ListAdapterMore(RuntimeEnvironment.getApplication());
        // Both rows share level "2"; only the second row's name and image are empty.
        ad.setList(Arrays.asList(SeachrActivityTest.row("好又多超市", "2"), SeachrActivityTest.row("", "2")));
        View v = ad.getView(0, null, null);
        ImageView img = (ImageView) v.findViewById(R.id.imge_item_list);
        // A picture is put into the view as an image load would have, so the reset to the
        // placeholder can be seen.
        img.setImageResource(R.drawable.card_bg_new_all); // the picture a load put there
        // The same view v is handed back as convertView for row 1.
        ad.getView(1, v, null);
        // The shadow drawable records the resource it was made from, which must be the
        // placeholder.
        assertEquals(R.drawable.vp_no_image, shadowOf(img.getDrawable()).getCreatedFromResId());
        assertEquals("", text(v, R.id.text_item_list_diDian));
    }

    @Test
    public void homesMoreCellListsItsLevelsShopsToTheLastPage() {
        GridView remen = (GridView) startMain().findViewById(R.id.gridView_shouYe_rmsj);
        int more = 0;
        while (!"更多热门商家".equals(((Map<?, ?>) remen.getAdapter().getItem(more)).get("real_name"))) more++;
        remen.performItemClick(null, more, more);
        MoreActivity a = follow(MoreActivity.class);
        assertEquals("更多热门商家", a.getSupportActionBar().getTitle());
        final ListView l = (ListView) a.findViewById(R.id.list_love);
        waitUntil("the level's shops", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return l.getAdapter() != null && l.getAdapter().getCount() > 0;
            }
        });
        String shown = texts(l);
        // The whole list text is used as the failure message.
        assertTrue(shown, shown.contains("辣府川菜") && shown.contains("好又多超市") && shown.contains("热"));
        AbsListView.OnScrollListener s = shadowOf(l).getOnScrollListener();
        int n = l.getAdapter().getCount();
        // First visible 0, with n visible of n total, reports the last row as on screen; the idle
        // state change that follows is what asks for the next page.
        s.onScroll(l, 0, n, n);
        s.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil("the last page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This toast text marks the end of the pages.
                return "没有更多了".equals(toast());
            }
        });
        l.performItemClick(null, 0, 0);
        // The first listed shop is president 2.
        assertEquals("2", follow(ShopProductActivity.class).getIntent().getStringExtra("president_id"));
    }
}
