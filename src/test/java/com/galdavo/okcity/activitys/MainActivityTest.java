/*
 * Exercises MainActivity under Robolectric: the home tab filled from the server, switching among
 * four tabs, recreation while home requests are still pending, and the back-key exit dialog. Tab
 * switching is checked through the support FragmentManager by tag, together with each tab label's
 * text colour. The recreation test stops the shared Volley queue so the first screen's requests
 * finish only after recreation. It records finished URLs to prove that both screens' requests
 * completed.
 */
package com.galdavo.okcity.activitys;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.galdavo.okcity.AppTestCase;
import com.galdavo.okcity.R;
import com.galdavo.okcity.utils.AppMacros;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {

    @Test
    public void startsOnTheHomeTabWithTheServersShops() {
        MainActivity a = startMain();
        assertTrue(texts(a.getWindow().getDecorView()).contains("老渔家海鲜馆"));
    }

    @Test
    public void theFourTabsSwitchAndMineAsksToLogIn() {
        MainActivity a = startMain();
        // These three arrays are indexed alike: tabs[i] is the tab tapped, labels[i] its label and
        // tags[i] the tag of its fragment.
        int[] tabs = {R.id.relativeLayoutCategory, R.id.relativeLayoutShop, R.id.relativeLayoutMine, R.id.relativeLayoutHome};
        int[] labels = {R.id.textViewCategory, R.id.textViewShop, R.id.textViewMine, R.id.textViewHome};
        String[] tags = {"categroy", "card", "mine", "home"};
        int selected = a.getResources().getColor(R.color.button_bar_text_selected);
        int grey = a.getResources().getColor(R.color.c_93);
        FragmentManager fm = a.getSupportFragmentManager();
        for (int i = 0; i < tabs.length; i++) {
            a.findViewById(tabs[i]).performClick();
            // Idling the main looper runs the fragment transaction the click posted before the
            // checks.
            shadowOf(Looper.getMainLooper()).idle();
            for (int j = 0; j < tabs.length; j++) {
                Fragment f = fm.findFragmentByTag(tags[j]);
                // After tapping tab i, only fragment j == i may be added and not hidden. For
                // example, after tapping Shop (i = 1) only "card" is shown, and "categroy", "mine"
                // and "home" are either absent or hidden.
                assertEquals(tags[j] + " shown after tapping " + tags[i], i == j, f != null && f.isAdded() && !f.isHidden());
                // Only the tapped tab's label takes the selected colour; the other three take
                // c_93.
                assertEquals(i == j ? selected : grey, ((TextView) a.findViewById(labels[j])).getCurrentTextColor());
            }
        }
        // The loop ends on Home, so this lookup relies on the Mine fragment staying in the manager
        // while hidden; its view shows the logged-out buttons.
        View mine = fm.findFragmentByTag("mine").getView();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.btn_out).getVisibility());
    }

    /**
     * Recreated (e.g. on rotation) while its home page loads, the screen shows its new home tab alone, not the tabs
     * it had before, and the gone home page takes no reply.
     */
    @Test
    public void aRecreatedScreenShowsOneTab() {
        RequestQueue q = OKCity.getRequestQueue();
        // Synchronized, because Volley may call the finish listener from its worker threads as
        // well as from the main thread.
        final List<String> finished = Collections.synchronizedList(new ArrayList<String>());
        q.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> r) {
                finished.add(r.getUrl());
            }
        });
        // With the queue stopped, requests queued by the first screen wait until q.start, so their
        // replies arrive after that screen is gone.
        q.stop(); // the first screen's home replies come only once it is recreated
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Moving to Mine before recreating gives the old screen a tab other than Home that it
        // could restore.
        c.get().findViewById(R.id.relativeLayoutMine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final MainActivity a = c.recreate().get();
        q.start();
        // This is the exact URL each screen's home page requests: the banner path with {cid}
        // filled from LOCATION_ID.
        final String banner = AppMacros.homeBanner().replace("{cid}", AppMacros.LOCATION_ID);
        waitUntil("both screens' banner requests", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A count of 2 means both the old screen's and the new screen's banner requests
                // finished. The new screen's lv_no_function view must also be showing.
                return Collections.frequency(finished, banner) == 2
                        && a.findViewById(R.id.lv_no_function).getVisibility() == View.VISIBLE;
            }
        });
        // Null entries are skipped, because the list returned by getFragments is not guaranteed to
        // be free of them.
        int shown = 0;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible()) shown++;
        }
        assertEquals(1, shown);
    }

    /** OK ends the process (System.exit), so only Cancel is taken here. */
    @Test
    public void backAsksToExitAndCancelKeepsTheApp() {
        MainActivity a = startMain();
        // Only the key-down event is sent; the dialog is expected to appear from it.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog d = dialog();
        assertTrue(d.isShowing());
        assertEquals("是否退出程序", shadowOf(d).getMessage().toString());
        // The dialog cannot be cancelled, so only its buttons close it.
        assertFalse(shadowOf(d).isCancelable());
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        // Cancel leaves the screen running and starts no other activity.
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
