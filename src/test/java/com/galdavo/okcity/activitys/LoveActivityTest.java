/*
 * Drives the favourites screen in two ways: through the real app flow and through its list adapter
 * alone. The flow test seeds a favourite on the server before starting the main screen, opens it
 * from the Mine tab, and follows the launched intent into a LoveActivity. It then removes the
 * favourite on the server and pauses and resumes the screen to force a reload. The adapter test
 * passes one row's view back in for the next row to expose values left over from recycling.
 */
package com.galdavo.okcity.activitys;

import android.view.View;
import android.widget.AdapterView;

import com.galdavo.okcity.AppTestCase;
import com.galdavo.okcity.R;
import com.galdavo.okcity.adapters.ListAdapterLove;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.HttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoveActivityTest extends AppTestCase {

    /** The Mine tab's row lists my favourite shops; a row opens the shop; with none left the placeholder shows. */
    @Test
    public void myFavouritesFromTheMineTab() throws Exception {
        String uid = newUser();
        // One query suffix serves both the add and the delete calls, so both name the same new
        // user and shop 5.
        String love = "&user_id=" + uid + "&president_id=5";
        HttpUtils.get(AppMacros.addFavoritePresident() + love);
        MainActivity main = startMain();
        main.findViewById(R.id.relativeLayoutMine).performClick();
        waitUntil("the Mine tab", new Callable<Boolean>() {
            public Boolean call() {
                return true;
            }
        });
        ((AdapterView<?>) main.findViewById(R.id.listViewMine)).performItemClick(null, 3, 3); // 我的收藏
        // The LoveActivity is built from the intent MainActivity actually started, so it receives
        // the extras the app passed; setup takes it through create, start and resume.
        ActivityController<LoveActivity> c = Robolectric.buildActivity(LoveActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        final LoveActivity a = c.get();
        waitUntil("the favourites", loaded(a));
        // Shop 5 is this new user's only favourite, so the list's text must begin with that shop's
        // name.
        assertTrue(texts(a.findViewById(R.id.list_love)).startsWith("星光KTV\n"));
        assertEquals(View.GONE, a.findViewById(R.id.zan_wei).getVisibility());
        ((AdapterView<?>) a.findViewById(R.id.list_love)).performItemClick(null, 0, 0);
        // Tapping row 0 must open the shop page carrying the favourite's president_id, "5".
        assertEquals("5", follow(ShopProductActivity.class).getIntent().getStringExtra("president_id"));

        // The favourite is removed on the server before the resume, so the reload gets an empty
        // answer.
        HttpUtils.get(AppMacros.deleteFavoritePresident() + love);
        c.pause().resume(); // back from the shop page the list reloads
        waitUntil("the placeholder", new Callable<Boolean>() {
            public Boolean call() {
                return a.findViewById(R.id.zan_wei).getVisibility() == View.VISIBLE;
            }
        });
        // Besides the placeholder showing, the list must be empty too, leaving no old row to tap.
        assertEquals(0, ((AdapterView<?>) a.findViewById(R.id.list_love)).getCount());
    }

    /** A favourite with no name and no level, bound to the view of a named, badged one, shows neither. */
    @Test
    public void aRecycledRowShowsNoNameOrLevelOfTheRowBefore() {
        ListAdapterLove ad = new ListAdapterLove(RuntimeEnvironment.getApplication());
        ad.setList(Arrays.asList(SeachrActivityTest.row("星光KTV", "1"), SeachrActivityTest.row("", "")));
        // Row 0 (named, level "1") is built first, and its view is passed in as convertView for
        // row 1 (empty name and level), so any field the adapter does not reset keeps row 0's
        // value.
        View v = ad.getView(1, ad.getView(0, null, null), null);
        assertEquals("", text(v, R.id.text_item_list_diDian));
        assertEquals(View.INVISIBLE, v.findViewById(R.id.level).getVisibility());
    }

    /**
     * Loading counts as done once the progress bar is gone.
     */
    private static Callable<Boolean> loaded(final LoveActivity a) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return a.findViewById(R.id.progressBar).getVisibility() == View.GONE;
            }
        };
    }
}
