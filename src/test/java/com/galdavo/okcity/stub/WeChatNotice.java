package com.galdavo.okcity.stub;

/** Plays WeChat Pay's server in a test: its payment notice marks the order paid on the stand-in server. */
public final class WeChatNotice {
    public static void paid(String orderNum) {
        synchronized (Db.class) {
            Orders.paid(Db.find("orders", "order_num", orderNum), "微信支付");
        }
    }

    private WeChatNotice() {
    }
}
