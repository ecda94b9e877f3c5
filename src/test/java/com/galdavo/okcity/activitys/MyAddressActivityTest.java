/*
 * Covers the delivery address screen reached from row 4 of the Mine tab. The test adds an address
 * through ExchangeAddressActivity, including a rejected submit with the postcode empty. It then
 * edits that address, resuming MyAddressActivity after each save so the screen reloads. A second
 * test checks that the address and points rows, 4 and 5, lead to login when no one is logged in.
 * Both tests rely on the helpers newUserWithPoints, mineRow and resume from ShopFragmentTest.
 */
package com.galdavo.okcity.activitys;

import android.view.View;
import android.widget.EditText;

import com.galdavo.okcity.AppTestCase;
import com.galdavo.okcity.R;

import org.junit.Test;

import static com.galdavo.okcity.fragments.ShopFragmentTest.mineRow;
import static com.galdavo.okcity.fragments.ShopFragmentTest.newUserWithPoints;
import static com.galdavo.okcity.fragments.ShopFragmentTest.resume;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J50: my delivery address from the Mine tab's "收货地址" row; the Mine rows when logged out. */
public class MyAddressActivityTest extends AppTestCase {

    /**
     * Sets one form field by view id.
     */
    private static void fill(ExchangeAddressActivity form, int id, String s) {
        ((EditText) form.findViewById(id)).setText(s);
    }

    @Test
    public void addThenChangeMyAddress() throws Exception {
        newUserWithPoints(0);
        mineRow(startMain(), 4);
        MyAddressActivity my = follow(MyAddressActivity.class);
        // The add button appears only after the address load, so the test waits for it.
        waitUntil("the add button", () -> my.findViewById(R.id.buttonSure).getVisibility() == View.VISIBLE);
        my.findViewById(R.id.buttonSure).performClick();
        ExchangeAddressActivity form = follow(ExchangeAddressActivity.class);
        assertEquals("添加地址", text(form, R.id.sure));
        fill(form, R.id.textViewInfo, "李四");
        fill(form, R.id.textViewInfo2, "13922223333");
        fill(form, R.id.textViewInfo4, "大连市沙河口区3号");
        // The postcode (textViewInfo3) is still empty here, so the form must refuse to submit.
        form.findViewById(R.id.sure).performClick();
        assertEquals("信息填写不完整", toast());
        assertFalse(form.isFinishing());
        fill(form, R.id.textViewInfo3, "116021");
        form.findViewById(R.id.sure).performClick();
        // The form finishes only once the save is answered, so the test waits for it.
        waitUntil("the address saved", form::isFinishing);

        // Resuming makes the screen reload the address just saved.
        resume(my);
        waitUntil("my address", () -> text(my, R.id.name).equals("收货人：李四"));
        // The three views' texts are joined, each ending in a newline from texts().
        assertEquals("手机：13922223333\n地址：大连市沙河口区3号\n邮编：116021\n",
                texts(my.findViewById(R.id.call)) + texts(my.findViewById(R.id.address)) + texts(my.findViewById(R.id.post_code)));
        // Once an address exists, the add button is hidden.
        assertEquals(View.GONE, my.findViewById(R.id.buttonSure).getVisibility());
        my.findViewById(R.id.edite).performClick();
        ExchangeAddressActivity edit = follow(ExchangeAddressActivity.class);
        // The edit form reuses ExchangeAddressActivity with a different button label and fields
        // filled from the saved address.
        assertEquals("确认修改", text(edit, R.id.sure));
        assertEquals("116021", text(edit, R.id.textViewInfo3));
        fill(edit, R.id.textViewInfo4, "大连市甘井子区4号");
        edit.findViewById(R.id.sure).performClick();
        waitUntil("the address changed", edit::isFinishing);
        resume(my);
        waitUntil("my new address", () -> text(my, R.id.address).equals("地址：大连市甘井子区4号"));
        // Only the address changed, so the name must be kept.
        assertEquals("收货人：李四", text(my, R.id.name));
    }

    @Test
    public void loggedOutTheAddressAndPointsRowsAskForLogin() {
        MainActivity main = startMain();
        mineRow(main, 4);
        // While logged out, each row opens the login screen instead of its own page.
        follow(LoginRegistActivity.class);
        mineRow(main, 5);
        follow(LoginRegistActivity.class);
    }
}
