/*
 * Checks that the scan screen reads codes the app itself drew. A code screen's bitmap is written
 * to a PNG, and the system property okcity.camera.frame is set to its path as the camera's view.
 * The @After hook clears the property. Each test claims a card for one user, makes a share or gift
 * code, registers a receiver, then scans from the home page and checks the toast and the
 * receiver's cards.
 */
package com.galdavo.okcity.scanning;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;

import com.galdavo.okcity.AppTestCase;
import com.galdavo.okcity.R;
import com.galdavo.okcity.activitys.AddGivingCardActivity;
import com.galdavo.okcity.activitys.AddShareCardActivity;
import com.galdavo.okcity.activitys.GivingActivity;
import com.galdavo.okcity.activitys.GivingCodeActivity;
import com.galdavo.okcity.activitys.MainActivity;
import com.galdavo.okcity.activitys.ShareActivity;
import com.galdavo.okcity.activitys.ShareCodeActivity;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static com.galdavo.okcity.activitys.ShareActivityTest.cards;
import static com.galdavo.okcity.activitys.ShareActivityTest.openForm;
import static com.galdavo.okcity.activitys.ShareActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J58: the stand-in camera sees a PNG of a code the app drew; scanning it claims the card. */
public class CaptureActivityTest extends AppTestCase {

    @After
    public void noCamera() {
        // Clears the frame property so no later test starts with a camera that sees the last code.
        System.clearProperty("okcity.camera.frame");
    }

    /** Puts the bitmap before the camera. */
    private static void aim(Bitmap b) throws Exception {
        // A temporary file, deleted when the JVM exits.
        File f = File.createTempFile("frame", ".png");
        f.deleteOnExit();
        FileOutputStream out = new FileOutputStream(f);
        // PNG is lossless, so the decoder reads exactly the pixels the app drew.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.setProperty("okcity.camera.frame", f.getPath());
    }

    /** The home page's scan button. */
    private static CaptureActivity scan(MainActivity main) {
        // The home page's scan button opens CaptureActivity.
        main.findViewById(R.id.r).performClick();
        return follow(CaptureActivity.class);
    }

    @Test
    public void scanningAShareCodeGivesTheScannerTheCard() throws Exception {
        claimCard(newUser(), "1", "1");
        ShareActivity a = openForm(R.id.rl_share, ShareActivity.class, AddShareCardActivity.class);
        a.findViewById(R.id.button_sure).performClick();
        waitToast("该卡共享完成后，可到共享记录查看");
        Bitmap share = shown(follow(ShareCodeActivity.class), R.id.share_card_code);
        // A blank 200x200 frame is aimed first, so the scanner starts with nothing to decode; the
        // real code is swapped in after it opens.
        aim(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)); // no code in view yet
        String receiver = newUser();
        CaptureActivity c = scan(startMain());
        aim(share);
        // One second of main-looper time lets the scanner take its next frame, now the share code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the scanner's next frame
        waitToast("领取成功");
        // A successful scan closes the scanner.
        assertTrue(c.isFinishing());
        assertEquals("老渔家折扣卡", cards(receiver, "1").getJSONObject(0).getString("card_name"));
    }

    @Test
    public void aGiftCodeMovesItsAmountOnceAndOtherCodesClaimNothing() throws Exception {
        claimCard(newUser(), "2", "3");
        GivingActivity a = openForm(R.id.rl_song, GivingActivity.class, AddGivingCardActivity.class);
        ((EditText) a.findViewById(R.id.et_num)).setText("50");
        a.findViewById(R.id.button_sure).performClick();
        waitToast("该卡赠送完成后，可到赠送记录查看");
        GivingCodeActivity code = follow(GivingCodeActivity.class);
        Bitmap gift = shown(code, R.id.share_card_code);
        // The app_code bitmap is aimed first, which the scanner rejects as not one of the app's
        // codes.
        aim(shown(code, R.id.app_code));
        String receiver = newUser();
        MainActivity main = startMain();
        scan(main);
        assertEquals("不是本应用的二维码", toast());
        aim(gift);
        // The same home page scans again, now with the gift code aimed.
        scan(main);
        waitToast("领取成功，获得储值50元");
        assertEquals("50", cards(receiver, "2").getJSONObject(0).getString("balance"));
        // A second new user scans the same gift code and gets "已领取", so a gift pays out only once.
        newUser();
        scan(main);
        waitToast("已领取");
    }
}
