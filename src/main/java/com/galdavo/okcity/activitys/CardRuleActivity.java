package com.galdavo.okcity.activitys;

import com.galdavo.okcity.R;

/**
 * 会员卡规则: the rules of the four card kinds (discount, full-cut, time-limit, stored-value), a static text.
 */
public class CardRuleActivity extends TextActivity {

    public CardRuleActivity() {
        super(R.string.title_card_rule, R.string.text_card_rule);
    }
}
