package com.galdavo.okcity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdavo.okcity.activitys.MainActivity;

import com.galdavo.okcity.stub.Db;
import com.galdavo.okcity.stub.StubServer;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.HttpUtils;
import com.galdavo.okcity.utils.JsonUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the app's tests share: the stand-in server, a clean global state, and waiting for answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @BeforeClass
    public static void startServer() {
        System.setProperty("okcity.location.lat", "38.91");
        System.setProperty("okcity.location.lng", "121.61");
        System.setProperty("okcity.location.city", "大连");
        StubServer.ensureStarted();
    }

    /** Static state outlives one test: each test starts logged out in the city OKCity added last. */
    @Before
    public void resetState() {
        List<Map<String, Object>> l = AppMacros.listMylocation;
        AppMacros.listMylocation = new ArrayList<>(l.subList(l.size() - 1, l.size()));
        AppMacros.LOCATION_ID = "1";
        AppMacros.loginStatus = null;
        AppMacros.loginFlag = false;
        AppMacros.DeingWei = false;
        AppMacros.initApi("");
    }

    /** Runs the main looper until cond holds (server answers arrive on other threads), or fails. */
    public static void waitUntil(String what, Callable<Boolean> cond) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (cond.call()) return;
                if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The activity the app started last (from any screen), built and resumed as Android would. */
    public static <T extends Activity> T follow(Class<T> expected) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", i);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(expected, i).setup().get();
    }

    /** The launcher activity, resumed, once its home page has loaded. */
    public static MainActivity startMain() {
        final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("the home page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.findViewById(R.id.lv_no_function).getVisibility() == View.VISIBLE;
            }
        });
        return a;
    }

    /** The text of the last toast, or null. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Callable<Boolean> toastIs(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(toast());
            }
        };
    }

    /** Runs the main looper until the last toast is this text. */
    public static void waitToast(String text) {
        waitUntil(text, toastIs(text));
    }

    /** The last dialog shown, or null. */
    public static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static int phones;
    private static final Map<String, String> tels = new HashMap<>();

    /** A phone number no user has yet. */
    public static String newPhone() {
        return "1361313" + String.format("%04d", ++phones);
    }

    /** Registers a new user through the server (SMS code, then register) as RegistCallActivity does; its phone. */
    public static String register(String password) throws Exception {
        String tel = newPhone();
        HttpUtils.get("https://api.sms-service.example:8080/Yunpian/get_sms_prove_code?client_session=t&act_type=1&tel=" + tel);
        String s = HttpUtils.RegisterCall("t", tel, password, smsCode(tel).call(), "1");
        assertEquals(s, "1", new JSONObject(s).getString("status"));
        return tel;
    }

    /** The code the stand-in "sent" to tel (read from its data), or null before it is sent. */
    public static Callable<String> smsCode(final String tel) {
        return new Callable<String>() {
            @Override
            public String call() {
                JSONObject o = Db.find("sms_codes", "tel", tel);
                return o == null ? null : o.optString("code");
            }
        };
    }

    /** A new user registered through the server and logged in; its id. */
    public static String newUser() throws Exception {
        String tel = register("123456");
        String uid = login(tel, "123456");
        tels.put(uid, tel);
        return uid;
    }

    /** Logs a user of newUser() in again. */
    public static void relogin(String uid) {
        login(tels.get(uid), "123456");
    }

    /** The server's answer to a form POST of name, value, name, value, ... */
    public static JSONObject post(String url, String... nameValues) throws Exception {
        HashMap<String, String> p = new HashMap<>();
        for (int i = 0; i < nameValues.length; i += 2) p.put(nameValues[i], nameValues[i + 1]);
        return new JSONObject(HttpUtils.post(url, p));
    }

    /** The user claims card template cardId of shop pid online, as ShopCardMoreMsgActivity does; its card_num. */
    public static String claimCard(String uid, String pid, String cardId) throws Exception {
        return post(AppMacros.getMemberCardOnline(), "client_id", uid, "president_id", pid, "card_id", cardId,
                "confirm_add_new_card", "1").getJSONObject("data").getString("card_num");
    }

    /** Logs in as LoginTask does, through the server, and returns the user id. */
    public static String login(String username, String password) {
        List<Map<String, Object>> status = JsonUtils.getLoginStatue(HttpUtils.login(username, password));
        AppMacros.initApi(status.get(0).get("token").toString());
        AppMacros.loginStatus = status;
        return status.get(0).get("id").toString();
    }

    /** The text of the TextView with this id. */
    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Every text shown under a view, in order. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }
}
