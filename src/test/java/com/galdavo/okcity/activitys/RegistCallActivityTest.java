/*
 * Tests registration by phone, starting from the Mine tab. The flow goes through the login screen,
 * the register screen and the license page. It then hits a missing-field rejection, an SMS code
 * request, a wrong code and finally the right one. On success, the token the stub database holds
 * for the new phone must match the one saved through SPUtils and the one used in the home URL. No
 * password is saved, and the Mine tab shows the phone number.
 */
package com.galdavo.okcity.activitys;

import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galdavo.okcity.AppTestCase;
import com.galdavo.okcity.R;
import com.galdavo.okcity.stub.Db;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static com.galdavo.okcity.fragments.MineFragmentTest.loggedIn;
import static com.galdavo.okcity.fragments.MineFragmentTest.mineTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegistCallActivityTest extends AppTestCase {

    @Test
    public void registersWithTheSmsCodeAfterRejectingAMissingFieldAndAWrongCode() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        final String tel = newPhone();
        View mine = mineTab(startMain());
        mine.findViewById(R.id.btn_login).performClick();
        LoginRegistActivity l = follow(LoginRegistActivity.class);
        l.findViewById(R.id.zhuCe).performClick();
        // Opening registration finishes the login screen.
        assertTrue(l.isFinishing());
        RegistCallActivity r = follow(RegistCallActivity.class);

        r.findViewById(R.id.UserLook).performClick();
        assertTrue(texts(follow(LicenseActivity.class).getWindow().getDecorView()).contains(r.getString(R.string.text_license)));

        ((EditText) r.findViewById(R.id.call)).setText(tel);
        ((EditText) r.findViewById(R.id.editTextPassword)).setText("pw4343");
        // Phone and password are set but the SMS code field is still empty, so the form is refused
        // with the fill-in-everything toast.
        r.findViewById(R.id.buttonLogin).performClick();
        assertEquals("必须填写全部注册信息", toast());

        r.findViewById(R.id.yzmImage).performClick();
        // smsCode is polled until it yields a code for this phone, which can only happen after the
        // code image was tapped.
        waitUntil("the SMS code", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return smsCode(tel).call() != null;
            }
        });
        String code = smsCode(tel).call();
        EditText codeField = (EditText) r.findViewById(R.id.yzmCall);
        // Replacing every occurrence of the first digit with another digit always changes the
        // code: 1234 becomes 2234, and 4141 becomes 1111.
        codeField.setText(code.replace(code.charAt(0), code.charAt(0) == '1' ? '2' : '1'));
        r.findViewById(R.id.buttonLogin).performClick();
        waitUntil("the wrong code's answer", toastIs("验证码错误或已过期"));
        // A refused code leaves the login status unset.
        assertNull(AppMacros.loginStatus);

        codeField.setText(code);
        r.findViewById(R.id.buttonLogin).performClick();
        waitUntil("the registration", loggedIn());
        assertTrue(r.isFinishing());
        String token = Db.find("users", "username", tel).optString("token");
        assertEquals(token, SPUtils.get(r, "token", ""));
        // Registration saves no password, so the default empty string comes back.
        assertEquals("", SPUtils.get(r, "password", ""));
        assertTrue(AppMacros.home().contains("token=" + token + "&"));
        assertEquals(tel, ((TextView) mine.findViewById(R.id.tv_user_name)).getText().toString());
    }
}
