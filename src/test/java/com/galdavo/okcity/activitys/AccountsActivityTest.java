/*
 * Drives the profile screen end to end. Each test registers and logs in a user, opens the Mine tab
 * of the main screen, and enters AccountsActivity through openProfile. The first test edits the
 * name, the sex (through SexActivity) and the birth date, saves, then opens the profile again to
 * check that every value comes back. The second changes the password through ChangePwdActivity. It
 * then checks that the new token is stored, that it is used in the home URL, and that only the new
 * password logs in.
 */
package com.galdavo.okcity.activitys;

import android.widget.EditText;
import android.widget.ListView;

import com.galdavo.okcity.AppTestCase;
import com.galdavo.okcity.R;
import com.galdavo.okcity.stub.Db;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.HttpUtils;
import com.galdavo.okcity.utils.SPUtils;

import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.Callable;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static com.galdavo.okcity.fragments.MineFragmentTest.clickRow;
import static com.galdavo.okcity.fragments.MineFragmentTest.mineTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AccountsActivityTest extends AppTestCase {

    /** The profile screen, opened from the Mine tab's first row once it has loaded the user. */
    private static AccountsActivity openProfile(ListView rows, final String tel) {
        clickRow(rows, 0);
        final AccountsActivity p = follow(AccountsActivity.class);
        waitUntil("the profile", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(p, R.id.tv_user_name).equals(tel);
            }
        });
        return p;
    }

    @Test
    public void editedProfileIsSavedAndShownAgain() throws Exception {
        String tel = register("pw4949");
        login(tel, "pw4949");
        ListView rows = (ListView) mineTab(startMain()).findViewById(R.id.listViewMine);
        final AccountsActivity p = openProfile(rows, tel);
        ((EditText) p.findViewById(R.id.et_name)).setText("李华");
        // The sex is chosen on a separate screen. Choosing 女 finishes SexActivity at once, as the
        // next assertion checks.
        p.findViewById(R.id.rl_sex).performClick();
        SexActivity s = follow(SexActivity.class);
        s.findViewById(R.id.women).performClick();
        assertTrue(s.isFinishing());
        // The profile is resumed by hand after SexActivity finishes, so tv_sex is read as it
        // stands after returning to the screen.
        getInstrumentation().callActivityOnResume(p);
        assertEquals("女", text(p, R.id.tv_sex));
        ((EditText) p.findViewById(R.id.et_year)).setText("1995");
        ((EditText) p.findViewById(R.id.et_month)).setText("7");
        ((EditText) p.findViewById(R.id.et_day)).setText("8");
        p.findViewById(R.id.btn_save).performClick();
        // Saving finishes the profile activity, so the toast is read only once the activity is
        // finishing.
        waitUntil("the save", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return p.isFinishing();
            }
        });
        assertEquals("个人信息已保存", toast());

        // A second AccountsActivity is opened from the same rows. Its fields are joined with
        // spaces, so one comparison covers name, sex, year, month and day together.
        AccountsActivity again = openProfile(rows, tel);
        assertEquals("李华 女 1995 7 8", text(again, R.id.et_name) + " " + text(again, R.id.tv_sex) + " "
                + text(again, R.id.et_year) + " " + text(again, R.id.et_month) + " " + text(again, R.id.et_day));
    }

    @Test
    public void passwordIsChangedFromTheProfile() throws Exception {
        String tel = register("old-4545");
        login(tel, "old-4545");
        ListView rows = (ListView) mineTab(startMain()).findViewById(R.id.listViewMine);
        openProfile(rows, tel).findViewById(R.id.tv_change_pwd).performClick();
        final ChangePwdActivity c = follow(ChangePwdActivity.class);
        ((EditText) c.findViewById(R.id.editTextPwd)).setText("old-4545");
        ((EditText) c.findViewById(R.id.editTextPwd1)).setText("new-4545");
        ((EditText) c.findViewById(R.id.editTextPwd2)).setText("new-4545");
        c.findViewById(R.id.buttonSurePwd).performClick();
        waitUntil("the change", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return c.isFinishing();
            }
        });
        assertEquals("密码修改成功", toast());
        // The token is read from the users record for tel after the change. The stored preference
        // and the home URL must both hold this same token.
        String token = Db.find("users", "username", tel).optString("token");
        assertEquals(token, SPUtils.get(c, "token", ""));
        assertTrue(AppMacros.home().contains("token=" + token + "&"));
        // HttpUtils.login answers status "1" for the new password and "0" for the old one.
        assertEquals("1", new JSONObject(HttpUtils.login(tel, "new-4545")).getString("status"));
        assertEquals("0", new JSONObject(HttpUtils.login(tel, "old-4545")).getString("status"));
    }
}
