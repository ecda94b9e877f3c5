package com.galdavo.okcity;

/**
 * 选卡回调：共享/赠送界面实现它，选中的卡片信息经 NotifyMessageManager 传回。
 * The arguments are, in order: logo URL, card name, price or balance, card_type, card_num and
 * president_id.
 */
public interface NotifyMessage {

    void sendMessageShare(String s_iv, String s_name, String s_price, String s_type, String s_card_num, String s_president_id);
}
