/*
 * Holds one recommended merchant for the home page. Only setters are provided, so values can be
 * written but not read through this class. level is an int here, while President keeps its level
 * as a string.
 */
package com.galdavo.okcity.beans;

/**
 * 首页推荐商家
 */
public class Shop {

    private String id;
    private String pid;
    private int level;
    private String avatar;
    private String payTime;
    private String turn;
    private String startTime;
    private String endTime;
    private String activityContent;
    private String name;

    public void setId(String id) {
        this.id = id;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setTurn(String turn) {
        this.turn = turn;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setActivityContent(String activityContent) {
        this.activityContent = activityContent;
    }

    public void setName(String name) {
        this.name = name;
    }
}
