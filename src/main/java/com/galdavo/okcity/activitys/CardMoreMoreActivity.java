package com.galdavo.okcity.activitys;

import com.galdavo.okcity.R;

/**
 * 会员卡使用说明: how to use a member card, opened from a card's detail page with no extras.
 */
public class CardMoreMoreActivity extends TextActivity {

    public CardMoreMoreActivity() {
        super(R.string.title_card_more, R.string.text_card_more);
    }
}
