/*
 * Tests LoginRegistActivity as reached from the Mine tab's login button: a successful login, the
 * checks on empty fields, a server error, and the SMS reset of a forgotten password through
 * RetrievePasswordCallActivity. After login, the token from the users record must appear both in
 * stored preferences and in the home URL, and the Mine tab must switch its buttons. The reset test
 * fetches the sent SMS code, first tries two passwords that do not match, then confirms the reset
 * dialog. Finally it checks that only the new password logs in.
 */
package com.galdavo.okcity.activitys;

import android.Manifest;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galdavo.okcity.AppTestCase;
import com.galdavo.okcity.R;
import com.galdavo.okcity.stub.Db;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.HttpUtils;
import com.galdavo.okcity.utils.SPUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static com.galdavo.okcity.fragments.MineFragmentTest.loggedIn;
import static com.galdavo.okcity.fragments.MineFragmentTest.mineTab;
import static com.galdavo.okcity.fragments.MineFragmentTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginRegistActivityTest extends AppTestCase {

    @Test
    public void logsInFromTheMineTab() throws Exception {
        String tel = register("pw4242");
        View mine = mineTab(startMain());
        // A saved "password" entry is placed before login. The assertion below checks that login
        // leaves it empty.
        SPUtils.put(mine.getContext(), "password", "kept-by-an-older-version");
        mine.findViewById(R.id.btn_login).performClick();
        LoginRegistActivity l = follow(LoginRegistActivity.class);
        ((EditText) l.findViewById(R.id.editTextUserName)).setText(tel);
        ((EditText) l.findViewById(R.id.editTextPassword)).setText("pw4242");
        l.findViewById(R.id.buttonLogin).performClick();
        // loggedIn waits until the Mine tab reflects the login. By then the login screen has
        // finished.
        waitUntil("the login", loggedIn());
        assertTrue(l.isFinishing());
        String token = Db.find("users", "username", tel).optString("token");
        assertTrue(AppMacros.home().contains("token=" + token + "&"));
        assertEquals(token, SPUtils.get(l, "token", ""));
        assertEquals("", SPUtils.get(l, "password", ""));
        assertEquals(tel, ((TextView) mine.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.btn_out).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.btn_login).getVisibility());
    }

    @Test
    public void loginNeedsBothFieldsAndShowsTheServersError() {
        mineTab(startMain()).findViewById(R.id.btn_login).performClick();
        LoginRegistActivity l = follow(LoginRegistActivity.class);
        EditText name = (EditText) l.findViewById(R.id.editTextUserName);
        EditText pwd = (EditText) l.findViewById(R.id.editTextPassword);
        // A name of spaces alone counts as empty. These two refusals come before any request, so
        // their toasts are read at once.
        name.setText("  ");
        pwd.setText("123456");
        l.findViewById(R.id.buttonLogin).performClick();
        assertEquals("用户名不能为空！", toast());
        name.setText("13800000000");
        pwd.setText(" ");
        l.findViewById(R.id.buttonLogin).performClick();
        assertEquals("密码不能为空！", toast());
        pwd.setText("not-the-password");
        l.findViewById(R.id.buttonLogin).performClick();
        waitUntil("the server's answer", toastIs("用户名或密码错误"));
        // A wrong password leaves AppMacros.loginStatus null and keeps the login screen open.
        assertNull(AppMacros.loginStatus);
        assertFalse(l.isFinishing());
    }

    @Test
    public void resetsAForgottenPasswordWithAnSmsCode() throws Exception {
        final String tel = register("old-4444");
        // READ_PHONE_STATE is granted before the retrieve screen is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        mineTab(startMain()).findViewById(R.id.btn_login).performClick();
        follow(LoginRegistActivity.class).findViewById(R.id.noRemenberPwd).performClick();
        RetrievePasswordCallActivity r = follow(RetrievePasswordCallActivity.class);
        ((EditText) r.findViewById(R.id.call)).setText(tel);
        r.findViewById(R.id.yzmImage).performClick();
        // smsCode(tel) returns null until a code has been sent to tel, so the wait holds until the
        // SMS request has gone through.
        waitUntil("the SMS code", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return smsCode(tel).call() != null;
            }
        });
        ((EditText) r.findViewById(R.id.yzmCall)).setText(smsCode(tel).call());
        ((EditText) r.findViewById(R.id.editTextPassword)).setText("new-4444");
        ((EditText) r.findViewById(R.id.editTextPasswordTwo)).setText("other-4444");
        r.findViewById(R.id.buttonLogin).performClick();
        // The mismatch is reported by toast.
        waitUntil("the mismatch answer", toastIs("两次输入的密码不一致"));

        ((EditText) r.findViewById(R.id.editTextPasswordTwo)).setText("new-4444");
        r.findViewById(R.id.buttonLogin).performClick();
        // After the passwords match, the success is reported in a dialog rather than a toast.
        waitUntil("the reset", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialog() != null && "密码已重置，请用新密码登录".equals(shadowOf(dialog()).getMessage());
            }
        });
        // The dialog's positive button closes the retrieve screen.
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(r.isFinishing());
        // After the reset, login answers status "1" for the new password and "0" for the old one.
        assertEquals("1", new JSONObject(HttpUtils.login(tel, "new-4444")).getString("status"));
        assertEquals("0", new JSONObject(HttpUtils.login(tel, "old-4444")).getString("status"));
    }
}
