/*
 * Drives the settings list reached from the Mine tab's last row of a started MainActivity, and
 * checks one of its rows in each test: feedback, help and licence texts, the customer-service
 * call, cache clearing, the update check, and what still works with no network. Rows are reached
 * by position through clickRow, with press, mineTab and the AppTestCase helpers. The settings()
 * helper needs a MainActivity from startMain. The @Before hook clears the fragment's static
 * instance first, so each test builds its settings screen afresh. Results on the server side are
 * read back through Db lookups.
 */
package com.galdavo.okcity.fragments;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.galdavo.okcity.AppTestCase;
import com.galdavo.okcity.R;
import com.galdavo.okcity.activitys.HelpActivity;
import com.galdavo.okcity.activitys.IdeaActivity;
import com.galdavo.okcity.activitys.LicenseActivity;
import com.galdavo.okcity.activitys.MainActivity;
import com.galdavo.okcity.stub.Db;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.DataCleanManager;
import com.galdavo.okcity.utils.SPUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static com.galdavo.okcity.fragments.MineFragmentTest.clickRow;
import static com.galdavo.okcity.fragments.MineFragmentTest.mineTab;
import static com.galdavo.okcity.fragments.MineFragmentTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoreFragmentTest extends AppTestCase {

    /**
     * The Robolectric application, used here for string resources, the cache directory, system
     * services and the intents that screens start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The settings singleton outlives the screens of earlier tests, which Robolectric never ends (an
     * ended screen would release it): each test starts with a new one, as a new process would.
     */
    @Before
    public void newSettings() throws Exception {
        // Reflection on the private static field; if it is renamed, getDeclaredField throws and
        // every test in the class fails in setup.
        Field f = MoreFragment.class.getDeclaredField("moreFragment");
        f.setAccessible(true);
        // A null target is how Field.set writes a static field; the second null drops the kept
        // instance.
        f.set(null, null);
    }

    /** The settings list: the Mine tab's last row opens it. */
    private static ListView settings(MainActivity a) {
        View mine = mineTab(a);
        // Position 6 opens the settings; listViewMore is then looked up in the same Mine tab view,
        // so it is only found after this click.
        clickRow((ListView) mine.findViewById(R.id.listViewMine), 6);
        return (ListView) mine.findViewById(R.id.listViewMore);
    }

    private static String message() {
        // Reads the message of the dialog most recently shown, so it must follow the click that
        // opens one.
        return shadowOf(dialog()).getMessage().toString();
    }

    /** Waits for the start-up version check (AppUtils.checkVersions) to store its outcome. */
    private void waitForStartUpCheck() {
        waitUntil("the start-up version check", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The check stores its outcome under "update"; the default "" means nothing has
                // been stored yet, so any non-empty value ends the wait.
                return !SPUtils.get(app, "update", "").equals("");
            }
        });
    }

    @Test
    public void feedbackNeedsBothFieldsAndIsKeptByTheServer() {
        clickRow(settings(startMain()), 1);
        IdeaActivity idea = follow(IdeaActivity.class);
        // The nanoTime suffix makes the text unique, so the Db.find below matches this test's
        // feedback row and not a row left by an earlier run.
        String text = "希望增加夜间模式 " + System.nanoTime();
        idea.getContents().setText(text);
        idea.findViewById(R.id.buttonSure).performClick();
        // With only the contents filled in, the form refuses to send, which shows that the email
        // is required too.
        assertEquals("请填写全部信息！", toast());
        idea.getEmial().setText("user13@example.com");
        idea.findViewById(R.id.buttonSure).performClick();
        // The server answers asynchronously, so the success toast is polled for instead of read at
        // once.
        waitUntil("the server's answer", toastIs("感谢您的反馈"));
        // A successful send empties the contents field.
        assertEquals("", idea.getContents().getText().toString());
        assertEquals("user13@example.com", Db.find("feedback", "contents", text).optString("email"));
    }

    @Test
    public void helpAndAgreementRowsOpenTheirTexts() {
        ListView more = settings(startMain());
        clickRow(more, 2);
        // Each row opens its own screen, and the whole window text must contain the matching
        // string resource.
        assertTrue(texts(follow(HelpActivity.class).getWindow().getDecorView()).contains(app.getString(R.string.text_help)));
        clickRow(more, 3);
        assertTrue(texts(follow(LicenseActivity.class).getWindow().getDecorView()).contains(app.getString(R.string.text_license)));
    }

    @Test
    public void customerServiceRowDialsTheNumber() {
        clickRow(settings(startMain()), 4);
        // The dialog shows the number with its hyphen, while the dial URI at the end has it
        // removed: "0123-45678900" becomes "tel:012345678900".
        assertEquals("0123-45678900", message());
        press(AlertDialog.BUTTON_POSITIVE);
        // Takes the next intent started on the application, which is the one the positive button
        // fired.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:012345678900", dial.getDataString());
    }

    @Test
    public void clearingTheCacheShowsItsSizeThenEmptiesIt() throws Exception {
        final File dir = new File(AppMacros.sdc_file_cache);
        // mkdirs creates the external cache folder in case no earlier test has made it.
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "img.0"));
        // 2048 zero bytes make the size the dialog reports: 2048 / 1024 = 2.00 KB.
        out.write(new byte[2048]);
        out.close();
        File internal = new File(app.getCacheDir(), "volley.0");
        // An empty file in the app's internal cache adds nothing to the size, but the check after
        // cleaning shows that cleaning deletes it too.
        new FileOutputStream(internal).close();

        ListView more = settings(startMain());
        clickRow(more, 5);
        assertEquals("缓存大小为:2.00KB。", message());
        press(AlertDialog.BUTTON_POSITIVE);
        // Cleaning runs after the positive button, not within the click, so the folder size is
        // polled until it reaches 0.
        waitUntil("the cleaning", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return DataCleanManager.getFolderSize(dir) == 0;
            }
        });
        assertFalse(internal.exists());
        // With the cache now empty, the same row shows the no-cache message instead of a size.
        clickRow(more, 5);
        assertEquals("注意：无缓存数据。", message());
    }

    @Test
    public void updateRowOffersTheNewerVersion() throws Exception {
        ListView more = settings(startMain());
        // Starting MainActivity also runs the update check, which can show its own dialog; that
        // dialog is kept so the wait below ignores it.
        waitForStartUpCheck();
        final AlertDialog startUpOffer = dialog();
        clickRow(more, 6);
        // The versions row with version_code "2" supplies the description and the download address
        // the offer must show.
        JSONObject newest = Db.find("versions", "version_code", "2");
        waitUntil("the update offer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Done only once a different dialog from the start-up one is on screen.
                return dialog() != startUpOffer && dialog().isShowing();
            }
        });
        assertEquals(newest.optString("description"), message());
        press(AlertDialog.BUTTON_POSITIVE);
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(newest.optString("address"), download.getDataString());
    }

    @Test
    public void updateRowSaysTheSameVersionIsTheLatest() {
        // The installed versionCode is raised to 2 before MainActivity starts, so the start-up
        // check finds nothing newer and shows no dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        MainActivity a = startMain();
        waitForStartUpCheck();
        assertNull(dialog());
        ListView more = settings(a);
        clickRow(more, 6);
        waitUntil("the answer", toastIs("已是最新版本"));
        // Row 6 is rebuilt from the adapter, so its text reflects the stored answer under the
        // row's title.
        assertTrue(texts(more.getAdapter().getView(6, null, more)).contains("软件更新\n已是最新版本"));
    }

    @Test
    public void withoutNetworkOnlyCallAndCacheWork() {
        MainActivity a = startMain();
        ListView more = settings(a);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The disconnected Wi-Fi state is set only after the settings list is open, so opening it
        // still works while the row taps below see no network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        String checkWifi = app.getString(R.string.check_wifi);
        // Mine row 1 and settings row 1 both stop at the check_wifi toast, and no screen is
        // started.
        clickRow((ListView) mineTab(a).findViewById(R.id.listViewMine), 1);
        assertEquals(checkWifi, toast());
        clickRow(more, 1);
        assertEquals(checkWifi, toast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The call row and the cache row still open their dialogs offline, since neither needs the
        // server.
        clickRow(more, 4);
        assertEquals("0123-45678900", message());
        clickRow(more, 5);
        assertEquals("清除缓存", shadowOf(dialog()).getTitle().toString());
    }
}
