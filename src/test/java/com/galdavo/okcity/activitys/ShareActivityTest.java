/*
 * Tests sharing a card: the share form and its count limits for free and paid cards, the code
 * screen whose QR must match the server's code, and the share-record list. The public static
 * helpers serve other tests too. cards and serverCode ask the server directly through HttpUtils,
 * filling URL templates from AppMacros. openForm goes from a home button through a form and a card
 * picker back to the form. tap waits for a list's adapter before clicking. shown and read take the
 * drawn QR bitmap and decode it with zxing. The decoded text is compared with serverCode, so each
 * check rests on the server's record, not on values the app builds.
 */
package com.galdavo.okcity.activitys;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.galdavo.okcity.AppTestCase;
import com.galdavo.okcity.R;
import com.galdavo.okcity.stub.Db;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.HttpUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.Callable;

import static com.galdavo.okcity.fragments.ShopFragmentTest.resume;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J32 share a card, J33 share records; shared helpers for giving (J34, J35) and scanning (J58). */
public class ShareActivityTest extends AppTestCase {

    /** A user's cards, am "1" discount or "2" stored value (F1). */
    public static JSONArray cards(String uid, String am) throws Exception {
        // Fills the {clt_id}, {cid} and {am} placeholders of the card-list URL, with cid fixed at
        // "1", and returns the data array, or null when the answer has none.
        return new JSONObject(HttpUtils.get(AppMacros.myMemberCardList().replace("{clt_id}", uid)
                .replace("{cid}", "1").replace("{am}", am))).optJSONArray("data");
    }

    /** The record's code as the server gives it (G3). */
    public static String serverCode(String uid, String sid) throws Exception {
        // getJSONObject and getString throw a JSONException when data or code is missing, which
        // fails the calling test.
        return new JSONObject(HttpUtils.get(AppMacros.getShareQrcode().replace("{cl_id}", uid).replace("{ctp}", "1")
                .replace("{sid}", sid))).getJSONObject("data").getString("code");
    }

    /** Home page button -> form -> card picker -> the user's first card, back on the form. */
    public static <T extends Activity> T openForm(int homeButton, Class<T> form, Class<? extends Activity> picker) {
        startMain().findViewById(homeButton).performClick();
        T a = follow(form);
        // The confirm button starts disabled, before any card is picked.
        assertFalse(a.findViewById(R.id.button_sure).isEnabled());
        a.findViewById(R.id.rl_add_card).performClick();
        final ListView list = (ListView) follow(picker).findViewById(R.id.list_share);
        // Tapping row 0 of the picker selects the user's first card; the form object from before
        // is returned so callers can read the filled-in fields.
        tap(list, 0);
        return a;
    }

    /** Waits for the list's rows and taps one. */
    public static void tap(final ListView list, int row) {
        waitUntil("the list", new Callable<Boolean>() {
            public Boolean call() {
                // Only the adapter's presence is awaited; a row index past its count would fail in
                // getView.
                return list.getAdapter() != null;
            }
        });
        // The row view is built from the adapter instead of taken from the list's children, and
        // the position also serves as the item id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** The QR bitmap a code screen shows in the given view, once drawn. */
    public static Bitmap shown(Activity codeScreen, int id) {
        final ImageView v = (ImageView) codeScreen.findViewById(id);
        waitUntil("the code", new Callable<Boolean>() {
            public Boolean call() {
                // The image has no BitmapDrawable until the code is drawn, so its arrival ends the
                // wait.
                return v.getDrawable() instanceof BitmapDrawable;
            }
        });
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    /** What zxing reads in a bitmap the app drew (the code alone, as drawn: a pure barcode). */
    public static String read(Bitmap b) throws Exception {
        // getPixels fills one ARGB int per pixel, row by row, with a stride equal to the width,
        // which is the layout RGBLuminanceSource reads.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // The PURE_BARCODE hint tells the reader the image holds only the code, as the app draws
        // it, so it reads the code directly instead of searching the picture for one.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    @Test
    public void sharesAFreeCardAndShowsTheServersCodeForTheRecord() throws Exception {
        String uid = newUser();
        claimCard(uid, "1", "1");
        ShareActivity a = openForm(R.id.rl_share, ShareActivity.class, AddShareCardActivity.class);
        EditText num = (EditText) a.findViewById(R.id.et_num);
        // A free card fills in its name, the word 免费 as price, a default count of 20 and the
        // twenty-person note, and the count field stays editable.
        assertEquals("老渔家折扣卡 免费 20 免费卡最多共享20人", text(a, R.id.name) + " " + text(a, R.id.price) + " "
                + num.getText() + " " + text(a, R.id.tv_show));
        assertTrue(num.isEnabled());
        num.setText("2");
        a.findViewById(R.id.button_sure).performClick();
        waitToast("该卡共享完成后，可到共享记录查看");
        ShareCodeActivity code = follow(ShareCodeActivity.class);
        assertEquals("老渔家折扣卡", text(code, R.id.tv_card_name));
        // The record id reaches the code screen as the "id" extra; the server's code for that
        // record must equal what zxing reads from the drawn image.
        assertEquals(serverCode(uid, code.getIntent().getStringExtra("id")), read(shown(code, R.id.share_card_code)));
        // After sharing, the confirm button is disabled again and the count field is reset to 0.
        assertFalse(a.findViewById(R.id.button_sure).isEnabled());
        assertEquals("0", num.getText().toString());
    }

    @Test
    public void refusesNoCountZeroAndMoreThan20People() throws Exception {
        String uid = newUser();
        claimCard(uid, "1", "1");
        ShareActivity a = openForm(R.id.rl_share, ShareActivity.class, AddShareCardActivity.class);
        // An empty count and 0 both ask for a count. 21 and an 11-digit number, which is above the
        // int maximum of 2147483647, both bring the limit message instead of failing.
        String[][] cases = {{"", "请输入共享人数"}, {"21", "共享人数最多为20人"}, {"0", "请输入共享人数"},
                {"99999999999", "共享人数最多为20人"}};
        for (String[] c : cases) {
            ((EditText) a.findViewById(R.id.et_num)).setText(c[0]);
            a.findViewById(R.id.button_sure).performClick();
            assertEquals(c[1], toast());
        }
        // Nothing was started, and the server holds no share record for this user.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, new JSONObject(HttpUtils.get(AppMacros.getShareRecord().replace("{cl_id}", uid)
                .replace("{ctp}", "1"))).getJSONArray("data").length());
    }

    @Test
    public void aPaidCardIsSharedWithOnePersonOnly() throws Exception {
        String uid = newUser();
        // A paid card fixes the count at 1 and locks the field.
        claimCard(uid, "3", "9");
        ShareActivity a = openForm(R.id.rl_share, ShareActivity.class, AddShareCardActivity.class);
        EditText num = (EditText) a.findViewById(R.id.et_num);
        assertEquals("卡费：50元 1 收费卡只能共享一人", text(a, R.id.price) + " " + num.getText() + " " + text(a, R.id.tv_show));
        assertFalse(num.isEnabled());
        a.findViewById(R.id.button_sure).performClick();
        waitToast("该卡共享完成后，可到共享记录查看");
        follow(ShareCodeActivity.class);
    }

    @Test
    public void shareRecordsReopenAUsableRecordsCodeAndNameAUsedOne() throws Exception {
        String uid = newUser();
        claimCard(uid, "1", "1");
        String card = cards(uid, "1").getJSONObject(0).getString("card_num");
        // Two records are made through the API: one for a single person, which another new user
        // then claims so it is used up, and one for three people, which stays open.
        String used = post(AppMacros.setShareAmount(), "client_id", uid, "card_num", card, "president_id", "1",
                "share_amount", "1").getJSONObject("data").getString("record_id");
        String open = post(AppMacros.setShareAmount(), "client_id", uid, "card_num", card, "president_id", "1",
                "share_amount", "3").getJSONObject("data").getString("record_id");
        post(AppMacros.receiveShareCard(), "client_id", newUser(), "code", serverCode(uid, used));
        // The sharing user logs in again before the screens open, since another user was made for
        // the receiver.
        relogin(uid);

        startMain().findViewById(R.id.rl_share).performClick();
        follow(ShareActivity.class).findViewById(R.id.tv_share_log).performClick();
        ListView list = (ListView) follow(ShareLogActivity.class).findViewById(R.id.list_share_log);
        // Row 1 is the used record, whose tap only toasts; row 0 is the open one, whose tap opens
        // its code screen.
        tap(list, 1);
        assertEquals("已领完", toast());
        tap(list, 0);
        ShareCodeActivity code = follow(ShareCodeActivity.class);
        assertEquals(serverCode(uid, open), read(shown(code, R.id.share_card_code)));
    }

    /** Records gone by the time the screen comes back leave no row behind. */
    @Test
    public void shareRecordsGoneOnReloadLeaveNoRow() throws Exception {
        String uid = newUser();
        claimCard(uid, "1", "1");
        post(AppMacros.setShareAmount(), "client_id", uid, "card_num", cards(uid, "1").getJSONObject(0).getString("card_num"),
                "president_id", "1", "share_amount", "2");
        // The log screen is built directly, not from the home page, and lists the user's one
        // record.
        ShareLogActivity log = Robolectric.buildActivity(ShareLogActivity.class).setup().get();
        ListView list = (ListView) log.findViewById(R.id.list_share_log);
        waitUntil("the record", () -> list.getCount() == 1);
        // Once the stub rows are removed, resuming the screen reloads it; the list must drop the
        // old row and show the placeholder.
        Db.remove("share_records", "user_id", uid);
        resume(log);
        waitUntil("the empty placeholder", () -> log.findViewById(R.id.zan_wei).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getCount());
    }
}
