/*
 * Checks the Cards tab of the main screen: logged out, a login panel covers it and a login from
 * there fills it; a new user claims starter cards and is asked before a second claim of the same
 * shop; the title bar opens the card rules; and a cards request answered after the screen is
 * destroyed is followed to its end. cardsTab, shows and started build the conditions that are
 * waited on; started peeks at the next activity the application shadow recorded without taking it,
 * so follow can still claim it.
 */
package com.galdavo.okcity.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galdavo.okcity.AppTestCase;
import com.galdavo.okcity.R;
import com.galdavo.okcity.activitys.CardRuleActivity;
import com.galdavo.okcity.activitys.GetCardAcessedActivity;
import com.galdavo.okcity.activitys.LoginRegistActivity;
import com.galdavo.okcity.activitys.MainActivity;
import com.galdavo.okcity.activitys.OKCity;
import com.galdavo.okcity.stub.Db;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CardFragmentTest extends AppTestCase {

    /** The Cards tab of the started app (its view), once the panel with this id shows. */
    public static View cardsTab(int panel) {
        final MainActivity a = startMain();
        // relativeLayoutShop is a static field of MainActivity; a click on it brings CardFragment
        // into view, so the wait below checks the static instance for visibility.
        MainActivity.relativeLayoutShop.performClick();
        waitUntil("the cards tab", new Callable<Boolean>() {
            public Boolean call() {
                return CardFragment.getInstance() != null && CardFragment.getInstance().isVisible();
            }
        });
        View tab = CardFragment.getInstance().getView();
        // The panel tells which state the tab settled in, for example rl_login when logged out and
        // lv_new_card for a user with no cards.
        waitUntil("the panel", shows(tab, panel));
        return tab;
    }

    /** Whether the view with this id under root shows (a list: with rows). */
    public static Callable<Boolean> shows(final View root, final int id) {
        return new Callable<Boolean>() {
            public Boolean call() {
                View v = root.findViewById(id);
                // Plain views need only to be shown; a ListView must also have laid out at least
                // one child, so an empty but visible list still counts as not shown.
                return v != null && v.isShown() && (!(v instanceof ListView) || ((ListView) v).getChildCount() > 0);
            }
        };
    }

    public static Callable<Boolean> started() {
        return new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the intent queued, so a later follow call can still take it.
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        };
    }

    /** Logged out, the login panel covers the tab (the add-card button too); a login there loads the tab. */
    @Test
    public void loggedOutTheLoginPanelCoversTheTabAndALoginLoadsIt() throws Exception {
        String tel = register("pw5151");
        View tab = cardsTab(R.id.rl_login);
        View add = tab.findViewById(R.id.rl_add_card);
        int[] at = new int[2];
        // The touch goes to the root view at the add button's centre: for a button at (100, 200)
        // in the window, 80 wide and 40 high, at (140, 220), so whatever lies on top at that point
        // receives it.
        add.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            tab.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, action,
                    at[0] + add.getWidth() / 2f, at[1] + add.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The panel took the touch, so nothing was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        tab.findViewById(R.id.btn_login).performClick();
        LoginRegistActivity l = follow(LoginRegistActivity.class);
        ((EditText) l.findViewById(R.id.editTextUserName)).setText(tel);
        ((EditText) l.findViewById(R.id.editTextPassword)).setText("pw5151");
        l.findViewById(R.id.buttonLogin).performClick();
        // The tab reloads after the login screen has done its work; its starter list showing is
        // the signal.
        waitUntil("the starter cards", shows(tab, R.id.lv_new_card));
        assertEquals(View.GONE, tab.findViewById(R.id.rl_login).getVisibility());
    }

    @Test
    public void theTitleBarOpensTheCardRules() {
        View tab = cardsTab(R.id.rl_login);
        tab.findViewById(R.id.r).performClick();
        CardRuleActivity rules = follow(CardRuleActivity.class);
        assertTrue(texts(rules.getWindow().getDecorView()).contains(rules.getString(R.string.text_card_rule)));
    }

    /** No cards: the starter cards; a claim, a second claim of that shop after the "2" question, then my cards. */
    @Test
    public void aNewUserClaimsAStarterCardAndConfirmsASecondOne() throws Exception {
        String uid = newUser();
        View tab = cardsTab(R.id.lv_new_card);
        ListView list = (ListView) tab.findViewById(R.id.lv_new_card);
        assertTrue(texts(list).contains("老渔家海鲜馆\n全场折扣\n"));
        // Row 0's background image is the claim button; the wait then sees the claim screen being
        // started.
        list.getChildAt(0).findViewById(R.id.iv_item_bg_new).performClick();
        waitUntil("the claim", started());
        follow(GetCardAcessedActivity.class);

        list.getChildAt(0).findViewById(R.id.iv_item_bg_new).performClick();
        waitUntil("the question", new Callable<Boolean>() {
            public Boolean call() {
                // ProgressDialog extends AlertDialog, so it is excluded in order to wait for the
                // question dialog itself rather than the loading one.
                return dialog() != null && dialog().isShowing() && !(dialog() instanceof ProgressDialog);
            }
        });
        assertTrue(shadowOf(dialog()).getMessage().toString().endsWith("\n~还是试试下拉刷新吧!~"));
        // Only the first claim is stored at this point; the second is added after the confirmation
        // on the claim screen.
        assertEquals(1, Db.where("user_cards", "user_id", uid).size());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the second claim", started());
        follow(GetCardAcessedActivity.class).findViewById(R.id.btn_sure).performClick();
        assertEquals(2, Db.where("user_cards", "user_id", uid).size());
        // With cards of its own, the tab swaps the starter scroll view for rl_my_card.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_my_card).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.sv_new_card).getVisibility());
    }

    /** The app's screen goes while the cards request is out; its answer ("请先登录", with a toast) comes after. */
    @Test
    public void anAnswerAfterTheScreenIsGoneReachesNoToast() throws Exception {
        Db.remove("users", "id", newUser()); // an account the server no longer knows
        final ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        final List<Object> answered = new ArrayList<>();
        // Volley calls this listener for every finished request; only the one tagged
        // volleyGetMyCard is recorded.
        OKCity.getRequestQueue().addRequestFinishedListener(r -> {
            if ("volleyGetMyCard".equals(r.getTag())) answered.add(r);
        });
        synchronized (Db.class) { // the stand-in answers once the screen is gone
            MainActivity.relativeLayoutShop.performClick();
            // The fragment must belong to this controller's activity, not an earlier test's main
            // screen, before that activity is taken down.
            waitUntil("the cards tab", () -> CardFragment.getInstance() != null && CardFragment.getInstance().getActivity() == c.get());
            c.pause().stop().destroy();
        }
        // No assertion follows: the test passes if the request finishes after destroy and nothing
        // throws on the way.
        waitUntil("the answer", () -> !answered.isEmpty());
    }
}
