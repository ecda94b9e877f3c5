/*
 * Tests giving part of a stored-value card and the giving records. openForm, cards, serverCode,
 * read, shown and tap come from ShareActivityTest. Each test claims cards for a new user and opens
 * GivingActivity from the main screen's rl_song entry. The checks cover the code shown by
 * GivingCodeActivity against the server's code, the balances stored on the server, the refused
 * amounts, and how the records list treats a claimed and an unclaimed gift.
 */
package com.galdavo.okcity.activitys;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galdavo.okcity.AppTestCase;
import com.galdavo.okcity.R;
import com.galdavo.okcity.utils.AppMacros;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.galdavo.okcity.activitys.ShareActivityTest.cards;
import static com.galdavo.okcity.activitys.ShareActivityTest.openForm;
import static com.galdavo.okcity.activitys.ShareActivityTest.read;
import static com.galdavo.okcity.activitys.ShareActivityTest.serverCode;
import static com.galdavo.okcity.activitys.ShareActivityTest.shown;
import static com.galdavo.okcity.activitys.ShareActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J34 give stored value, J35 giving records. */
public class GivingActivityTest extends AppTestCase {

    @Test
    public void givesPartOfAStoredValueCardAndShowsTheServersCode() throws Exception {
        String uid = newUser();
        // claimCard gives the user the stored-value card shown on the form, with a balance of 200.
        claimCard(uid, "2", "3");
        GivingActivity a = openForm(R.id.rl_song, GivingActivity.class, AddGivingCardActivity.class);
        assertEquals("辣府储值卡 余额：200元 1 储值卡只能赠送给一人，且只赠送一次", text(a, R.id.name) + " "
                + text(a, R.id.price) + " " + text(a, R.id.tv_num) + " " + text(a, R.id.tv_show));
        ((EditText) a.findViewById(R.id.et_num)).setText("50");
        a.findViewById(R.id.button_sure).performClick();
        // Giving 50 leaves the user on the code screen. The card's balance on the server drops
        // from 200 to 150.
        waitToast("该卡赠送完成后，可到赠送记录查看");
        GivingCodeActivity code = follow(GivingCodeActivity.class);
        assertEquals("辣府储值卡", text(code, R.id.tv_card_name));
        // The code shown is read back from its view and must equal the server's code for the gift
        // id passed in the intent.
        assertEquals(serverCode(uid, code.getIntent().getStringExtra("id")), read(shown(code, R.id.share_card_code)));
        assertEquals("150", cards(uid, "2").getJSONObject(0).getString("balance"));
    }

    @Test
    public void refusesAnEmptyZeroOrTooLargeAmount() throws Exception {
        String uid = newUser();
        claimCard(uid, "2", "3");
        GivingActivity a = openForm(R.id.rl_song, GivingActivity.class, AddGivingCardActivity.class);
        // The empty and zero amounts are refused before any request, so their toasts are read at
        // once. The too-large amount is refused by the server, so its toast is waited for.
        String[][] cases = {{"", "请输入赠送金额"}, {"0", "赠送金额不能为0"}};
        for (String[] c : cases) {
            ((EditText) a.findViewById(R.id.et_num)).setText(c[0]);
            a.findViewById(R.id.button_sure).performClick();
            assertEquals(c[1], toast());
        }
        ((EditText) a.findViewById(R.id.et_num)).setText("99999999999");
        a.findViewById(R.id.button_sure).performClick();
        waitToast("储值卡余额不足");
        // After the refusal, no activity was started and the balance is still 200.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("200", cards(uid, "2").getJSONObject(0).getString("balance"));
    }

    @Test
    public void givingRecordsReopenAnUnclaimedGiftsCodeAndNameAClaimedOne() throws Exception {
        String uid = newUser();
        claimCard(uid, "2", "3");
        claimCard(uid, "1", "2");
        String[] gifts = new String[2];
        for (int i = 0; i < 2; i++) {
            // Two gifts are posted directly, one from each of the user's cards: shop "2" with
            // price 20, then shop "1" with price 30. Each record_id is kept.
            gifts[i] = post(AppMacros.setShareAmount(), "client_id", uid, "card_num", cards(uid, "2").getJSONObject(i)
                    .getString("card_num"), "president_id", i == 0 ? "2" : "1", "share_amount", "1", "share_price", 20 + 10 * i + "")
                    .getJSONObject("data").getString("record_id");
        }
        // A second new user receives the first gift by its server code. relogin then switches back
        // to the giver.
        post(AppMacros.receiveShareCard(), "client_id", newUser(), "code", serverCode(uid, gifts[0]));
        relogin(uid);

        startMain().findViewById(R.id.rl_song).performClick();
        follow(GivingActivity.class).findViewById(R.id.tv_share_log).performClick();
        ListView list = (ListView) follow(GivingLogActivity.class).findViewById(R.id.list_share_log);
        // Row 1 is the claimed first gift, which only shows a toast. Row 0 shows 30元, the second
        // gift, so the newest gift is listed first.
        tap(list, 1);
        assertEquals("已领取", toast());
        tap(list, 0);
        assertEquals("已赠送：30元", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.giving_price)).getText().toString());
        GivingCodeActivity code = follow(GivingCodeActivity.class);
        // Tapping the unclaimed gift reopens its code screen with the second gift's server code.
        assertEquals(serverCode(uid, gifts[1]), read(shown(code, R.id.share_card_code)));
    }
}
