/*
 * Covers the path from the Cards tab's add button through AllShopActivity's shop list to one
 * shop's cards in SelectUserCadToShopActivity, and then to a card's details in
 * ShopCardMoreMsgActivity. tapRow and shopCards carry that path for the tests. The first test
 * claims a free card and checks the user_cards record. It then asks for the same card again and
 * cancels the question that appears. The second test opens a card that is only given in the shop
 * and checks that its button is disabled.
 */
package com.galdavo.okcity.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.ListView;

import com.galdavo.okcity.AppTestCase;
import com.galdavo.okcity.R;
import com.galdavo.okcity.stub.Db;

import org.junit.Test;

import java.util.concurrent.Callable;

import static com.galdavo.okcity.fragments.CardFragmentTest.cardsTab;
import static com.galdavo.okcity.fragments.CardFragmentTest.shows;
import static com.galdavo.okcity.fragments.CardFragmentTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AllShopActivityTest extends AppTestCase {

    /** Taps the row of list (id listId, in a) whose data mentions text, once rows are there. */
    static void tapRow(Activity a, int listId, String text) {
        waitUntil("the list", shows(a.getWindow().getDecorView(), listId));
        ListView list = (ListView) a.findViewById(listId);
        for (int i = 0; i < list.getCount(); i++) {
            if (String.valueOf(list.getItemAtPosition(i)).contains(text)) {
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
                return;
            }
        }
        throw new AssertionError(text + " not listed");
    }

    /** The Cards tab's add button, the shops near the fix, that shop's cards. */
    static SelectUserCadToShopActivity shopCards(int panel, String shop) {
        cardsTab(panel).findViewById(R.id.rl_add_card).performClick();
        tapRow(follow(AllShopActivity.class), R.id.list_love, shop);
        return follow(SelectUserCadToShopActivity.class);
    }

    /** A claim, then the same card again: the "2" question, whose Cancel leaves without a card. */
    @Test
    public void claimsAShopsCardOnlineAndCancelsASecondOne() throws Exception {
        String uid = newUser();
        SelectUserCadToShopActivity cards = shopCards(R.id.lv_new_card, "辣府川菜");
        tapRow(cards, R.id.list_user_cad, "辣府满减卡");
        ShopCardMoreMsgActivity card = follow(ShopCardMoreMsgActivity.class);
        assertEquals("辣府川菜", text(card, R.id.tv_shop_name));
        assertEquals("6个月", text(card, R.id.tv_time));
        assertEquals("免费卡", text(card, R.id.tv_price));
        assertEquals("消费满100元减20元\n", text(card, R.id.tv_discount_msg));
        assertEquals("立即领取", text(card, R.id.btn_ok));
        card.findViewById(R.id.btn_ok).performClick();
        // started() waits until the claim has started a new activity. Only then is the detail
        // screen expected to be finishing.
        waitUntil("the claim", started());
        assertTrue(card.isFinishing());
        follow(GetCardAcessedActivity.class);
        // The new user's user_cards record holds the claimed card's id.
        assertEquals("4", Db.find("user_cards", "user_id", uid).optString("card_id"));

        tapRow(cards, R.id.list_user_cad, "辣府满减卡");
        final ShopCardMoreMsgActivity again = follow(ShopCardMoreMsgActivity.class);
        again.findViewById(R.id.btn_ok).performClick();
        // A ProgressDialog showing during the request would also satisfy isShowing, so it is
        // excluded to wait for the real question.
        waitUntil("the question", new Callable<Boolean>() {
            public Boolean call() {
                return dialog().isShowing() && !(dialog() instanceof ProgressDialog);
            }
        });
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitUntil("Cancel closing the card", new Callable<Boolean>() {
            public Boolean call() {
                return again.isFinishing();
            }
        });
        // Cancel added nothing: the user still has exactly one user_cards row.
        assertEquals(1, Db.where("user_cards", "user_id", uid).size());
    }

    @Test
    public void aCardOnlyGivenInTheShopCannotBeClaimed() {
        final SelectUserCadToShopActivity cards = shopCards(R.id.rl_login, "衣之恋服装店");
        // The row's text joins the card name and 到店领取 on separate lines, each ending in a newline.
        // The wait holds until the cards list shows that row.
        waitUntil("the in-shop card's row", new Callable<Boolean>() {
            public Boolean call() {
                return texts(cards.findViewById(R.id.list_user_cad)).contains("衣之恋会员卡\n到店领取\n");
            }
        });
        tapRow(cards, R.id.list_user_cad, "衣之恋会员卡");
        ShopCardMoreMsgActivity card = follow(ShopCardMoreMsgActivity.class);
        assertEquals("30元卡", text(card, R.id.tv_price));
        assertEquals("永久有效卡", text(card, R.id.tv_time));
        assertEquals("到店领取", text(card, R.id.btn_ok));
        assertFalse(card.findViewById(R.id.btn_ok).isEnabled());
    }
}
