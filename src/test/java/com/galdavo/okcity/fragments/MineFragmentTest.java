/*
 * Tests the Mine tab: a token and username saved in SPUtils log in at start, log-out clears the
 * session on the Mine and Cards tabs, and each list row opens the login screen while logged out or
 * its own screen once logged in. mineTab, clickRow and press tap a view and then drain the main
 * looper, so what the tap posted has run before the test reads the views; loggedIn is a condition
 * on the static AppMacros.loginStatus.
 */
package com.galdavo.okcity.fragments;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galdavo.okcity.AppTestCase;
import com.galdavo.okcity.R;
import com.galdavo.okcity.activitys.AccountsActivity;
import com.galdavo.okcity.activitys.IntegralApliyActivity;
import com.galdavo.okcity.activitys.LoginRegistActivity;
import com.galdavo.okcity.activitys.LoveActivity;
import com.galdavo.okcity.activitys.MainActivity;
import com.galdavo.okcity.activitys.MyAddressActivity;
import com.galdavo.okcity.activitys.MyFoodOrderActivity;
import com.galdavo.okcity.activitys.OrderActivity;
import com.galdavo.okcity.stub.Db;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineFragmentTest extends AppTestCase {

    /** Taps the Mine tab of a started app and returns the tab's view. */
    public static View mineTab(MainActivity a) {
        a.findViewById(R.id.relativeLayoutMine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is found by its tag mine after the tab tap has been handled.
        return a.getSupportFragmentManager().findFragmentByTag("mine").getView();
    }

    /** Taps a row of a list (header rows count, as for a finger). */
    public static void clickRow(ListView l, int position) {
        // The row view is made fresh by the adapter, so a row need not be on screen; position and
        // id come from the same adapter.
        l.performItemClick(l.getAdapter().getView(position, null, l), position, l.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button of the last dialog (the click reaches its listener through the main looper). */
    public static void press(int which) {
        // dialog() supplies the last dialog; which is a DialogInterface button constant such as
        // BUTTON_POSITIVE.
        dialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Callable<Boolean> loggedIn() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // loginStatus stays null until a login has stored its result.
                return AppMacros.loginStatus != null;
            }
        };
    }

    @Test
    public void aSavedTokenLogsInAtStart() throws Exception {
        String tel = register("pw4646");
        // The token is read from the registered user's row in Db, as the server issued it.
        String token = Db.find("users", "username", tel).optString("token");
        // Saved before startMain, so the start finds them in the preferences.
        SPUtils.put(RuntimeEnvironment.getApplication(), "token", token);
        SPUtils.put(RuntimeEnvironment.getApplication(), "username", tel);
        MainActivity a = startMain();
        waitUntil("the automatic login", loggedIn());
        // The home request's query string now carries the token, ended by the next parameter's &.
        assertTrue(AppMacros.home().contains("token=" + token + "&"));
        View mine = mineTab(a);
        assertEquals(tel, ((TextView) mine.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.btn_out).getVisibility());
    }

    @Test
    public void logOutEndsTheSessionOnEveryTab() throws Exception {
        String tel = register("pw4747");
        login(tel, "pw4747");
        MainActivity a = startMain();
        // The saved token comes from the first entry of loginStatus, filled in by login.
        SPUtils.put(a, "token", AppMacros.loginStatus.get(0).get("token"));
        a.findViewById(R.id.relativeLayoutShop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View card = a.getSupportFragmentManager().findFragmentByTag("card").getView();
        // Logged in, the Cards tab hides its login panel.
        assertEquals(View.GONE, card.findViewById(R.id.rl_login).getVisibility());

        View mine = mineTab(a);
        mine.findViewById(R.id.btn_out).performClick();
        // The tap ends the session at once: loginStatus is null, the saved token is empty, the
        // home query has an empty token, and both tabs show their login views again.
        assertNull(AppMacros.loginStatus);
        assertEquals("", SPUtils.get(a, "token", ""));
        assertTrue(AppMacros.home().contains("token=&"));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.tv_user_name).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.btn_out).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.rl_login).getVisibility());
    }

    @Test
    public void rowsOpenTheirScreensOrTheLoginWhenLoggedOut() throws Exception {
        MainActivity a = startMain();
        View mine = mineTab(a);
        ListView rows = (ListView) mine.findViewById(R.id.listViewMine);
        // Rows 0 to 5 each open the login screen while logged out; row 6 instead shows the fl_more
        // block.
        for (int i = 0; i < 6; i++) {
            clickRow(rows, i);
            follow(LoginRegistActivity.class);
        }
        clickRow(rows, 6);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.fl_more).getVisibility());

        login(register("pw4848"), "pw4848");
        // The same six rows, once logged in, open these screens in this order.
        List<Class<? extends Activity>> screens = Arrays.<Class<? extends Activity>>asList(AccountsActivity.class,
                OrderActivity.class, MyFoodOrderActivity.class, LoveActivity.class, MyAddressActivity.class,
                IntegralApliyActivity.class);
        for (int i = 0; i < screens.size(); i++) {
            clickRow(rows, i);
            follow(screens.get(i));
        }
    }
}
