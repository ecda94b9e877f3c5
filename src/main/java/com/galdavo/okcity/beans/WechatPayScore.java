/*
 * Holds the points total earned after a WeChat payment, as a string.
 */
package com.galdavo.okcity.beans;

/**
 * 微信支付后获得的积分
 */
public class WechatPayScore {

    private String score;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
