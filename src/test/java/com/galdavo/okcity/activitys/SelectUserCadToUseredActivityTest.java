/*
 * Tests the my-cards list opened from the Cards tab: the expired mark on the seed user's discount
 * cards, a stored-value card's detail page and its shop, and card deletion behind two confirmation
 * dialogs. myCards taps a card-kind image on the Cards tab and waits until the list view shows.
 * answer waits for a dialog with the given message, presses one button and then idles the main
 * looper, so the click's work has run before the caller checks anything. The deletion test calls
 * the long-click listener directly and checks the row count in the stub database after each round.
 */
package com.galdavo.okcity.activitys;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.galdavo.okcity.AppTestCase;
import com.galdavo.okcity.R;
import com.galdavo.okcity.stub.Db;

import org.junit.Test;

import java.util.concurrent.Callable;

import static com.galdavo.okcity.fragments.CardFragmentTest.cardsTab;
import static com.galdavo.okcity.fragments.CardFragmentTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SelectUserCadToUseredActivityTest extends AppTestCase {

    /** My cards of the kind whose image (on the Cards tab) is tapped, once listed. */
    static SelectUserCadToUseredActivity myCards(int image) {
        cardsTab(R.id.rl_my_card).findViewById(image).performClick();
        SelectUserCadToUseredActivity a = follow(SelectUserCadToUseredActivity.class);
        waitUntil("my cards", shows(a.getWindow().getDecorView(), R.id.lv_my_card));
        return a;
    }

    static void answer(final String message, int button) {
        waitUntil(message, new Callable<Boolean>() {
            public Boolean call() {
                // The message must match as well, so the wait does not end on the dialog of the
                // question before.
                return dialog().isShowing() && message.equals(shadowOf(dialog()).getMessage().toString());
            }
        });
        dialog().getButton(button).performClick();
        // Idling runs whatever the button posted to the main thread before the caller goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The seed user's discount cards: the limited one past its day carries the expired mark. */
    @Test
    public void myDiscountCardsMarkTheExpiredOne() {
        login("13800000000", "123456");
        SelectUserCadToUseredActivity a = myCards(R.id.iv_card_other);
        assertEquals("我的折扣卡", a.getSupportActionBar().getTitle());
        ListView list = (ListView) a.findViewById(R.id.lv_my_card);
        String marked = "";
        // Joining the numbers of all marked rows makes the assertion fail when no row carries the
        // mark and when more than one does; only the child views laid out on screen are checked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.iv_time_out).getVisibility() == View.VISIBLE) {
                marked += text(list.getChildAt(i), R.id.tv_card_num);
            }
        }
        assertEquals("No：0005000003", marked);
    }

    @Test
    public void oneOfMyStoredValueCardsAndItsShop() throws Exception {
        String num = claimCard(newUser(), "2", "3");
        SelectUserCadToUseredActivity a = myCards(R.id.iv_card_voley);
        assertEquals("我的储值卡", a.getSupportActionBar().getTitle());
        ListView list = (ListView) a.findViewById(R.id.lv_my_card);
        assertEquals("面值：200元", text(list.getChildAt(0), R.id.tv_card_price));
        // The first row's view is passed as the clicked view, as a real tap would pass it.
        list.performItemClick(list.getChildAt(0), 0, 0);
        MyCardMoreMsgActivity card = follow(MyCardMoreMsgActivity.class);
        assertEquals("我的储值卡", card.getSupportActionBar().getTitle());
        assertEquals("卡号：" + num, text(card, R.id.tv_card_num));
        assertEquals("余额：200元", text(card, R.id.tv_card_price));
        assertEquals("永久有效卡", text(card, R.id.tv_time));
        assertEquals("面值200元\n用卡消费9.5折\n", text(card, R.id.tv_discount_msg));
        card.findViewById(R.id.tv_card_more).performClick();
        follow(CardMoreMoreActivity.class);
        // The OK text opens the card's shop, with president_id "2", and finishes the detail
        // screen.
        card.findViewById(R.id.tv_ok).performClick();
        assertEquals("2", follow(ShopProductActivity.class).getIntent().getStringExtra("president_id"));
        assertTrue(card.isFinishing());
    }

    /** Cancel in the second question keeps the card; OK in both deletes it, and the rest keep their rules. */
    @Test
    public void deletingACardAsksTwice() throws Exception {
        String uid = newUser();
        String num = claimCard(uid, "1", "1");
        claimCard(uid, "2", "4");
        final ListView list = (ListView) myCards(R.id.iv_card_other).findViewById(R.id.lv_my_card);
        // The listener is called directly on the first row, which opens the delete question titled
        // with that row's card number.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        assertEquals("No:" + num, shadowOf(dialog()).getTitle().toString());
        // In this flow the negative button of the first question leads on to the second question,
        // where the positive button leaves the card, so both cards remain.
        answer("确认删除该卡", AlertDialog.BUTTON_NEGATIVE);
        answer("删除的会员卡不再保留", AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, Db.where("user_cards", "user_id", uid).size());

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        // The negative button in both questions deletes the first card; the list drops to one row
        // and one card stays in the database.
        answer("确认删除该卡", AlertDialog.BUTTON_NEGATIVE);
        answer("删除的会员卡不再保留", AlertDialog.BUTTON_NEGATIVE);
        waitUntil("the row to go", new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() == 1;
            }
        });
        assertEquals(1, Db.where("user_cards", "user_id", uid).size());
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The remaining card, from the second claim, shows its own discount rule.
        assertEquals("消费满100元减20元\n", text(follow(MyCardMoreMsgActivity.class), R.id.tv_discount_msg));
    }
}
