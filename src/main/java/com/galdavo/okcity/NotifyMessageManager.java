/*
 * Routes a card picked on one screen back to the screen that asked for it, through one shared
 * instance. The receiving screen calls setNotifyMessage first, and the picker later calls
 * sendNotifyMessage, which forwards its six strings in the same order to sendMessageShare.
 */
package com.galdavo.okcity;

import java.lang.ref.WeakReference;

/**
 * 选卡消息中转：界面在 onCreate 里注册自己，选卡界面把选中的卡片发回最后注册的界面。
 * The receiver is held weakly, so a finished screen is not kept alive by this singleton.
 */
public class NotifyMessageManager {

    private static NotifyMessageManager notifyMessageManager;
    private WeakReference<NotifyMessage> notifyMessage;

    private NotifyMessageManager() {
    }

    /**
     * The instance is created on the first call and returned unchanged on every later one.
     */
    public static NotifyMessageManager getInstance() {
        if (notifyMessageManager == null) {
            synchronized (NotifyMessageManager.class) {
                if (notifyMessageManager == null) {
                    notifyMessageManager = new NotifyMessageManager();
                }
            }
        }
        return notifyMessageManager;
    }

    /**
     * Each call replaces the earlier receiver, so only the screen that registered last is told.
     */
    public void setNotifyMessage(NotifyMessage notifyMessage) {
        this.notifyMessage = new WeakReference<NotifyMessage>(notifyMessage);
    }

    public void sendNotifyMessage(String logoImg, String cardName, String price, String cardType, String cardNum, String presidentId) {
        // With no receiver registered, or one already garbage collected, the message is dropped
        // without error.
        NotifyMessage receiver = notifyMessage == null ? null : notifyMessage.get();
        if (receiver != null) {
            receiver.sendMessageShare(logoImg, cardName, price, cardType, cardNum, presidentId);
        }
    }
}
