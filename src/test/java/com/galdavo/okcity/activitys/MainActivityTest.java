package com.galdavo.okcity.activitys;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galdavo.okcity.AppTestCase;
import com.galdavo.okcity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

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
        int[] tabs = {R.id.relativeLayoutCategory, R.id.relativeLayoutShop, R.id.relativeLayoutMine, R.id.relativeLayoutHome};
        int[] labels = {R.id.textViewCategory, R.id.textViewShop, R.id.textViewMine, R.id.textViewHome};
        String[] tags = {"categroy", "card", "mine", "home"};
        int selected = a.getResources().getColor(R.color.button_bar_text_selected);
        int grey = a.getResources().getColor(R.color.c_93);
        FragmentManager fm = a.getSupportFragmentManager();
        for (int i = 0; i < tabs.length; i++) {
            a.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            for (int j = 0; j < tabs.length; j++) {
                Fragment f = fm.findFragmentByTag(tags[j]);
                assertEquals(tags[j] + " shown after tapping " + tags[i], i == j, f != null && f.isAdded() && !f.isHidden());
                assertEquals(i == j ? selected : grey, ((TextView) a.findViewById(labels[j])).getCurrentTextColor());
            }
        }
        View mine = fm.findFragmentByTag("mine").getView();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.btn_out).getVisibility());
    }

    /** Recreated (e.g. on rotation), the screen shows its new home tab alone, not the tabs it had before. */
    @Test
    public void aRecreatedScreenShowsOneTab() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.relativeLayoutMine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int shown = 0;
        for (Fragment f : c.recreate().get().getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible()) shown++;
        }
        assertEquals(1, shown);
    }

    /** OK ends the process (System.exit), so only Cancel is taken here. */
    @Test
    public void backAsksToExitAndCancelKeepsTheApp() {
        MainActivity a = startMain();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog d = dialog();
        assertTrue(d.isShowing());
        assertEquals("是否退出程序", shadowOf(d).getMessage().toString());
        assertFalse(shadowOf(d).isCancelable());
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
