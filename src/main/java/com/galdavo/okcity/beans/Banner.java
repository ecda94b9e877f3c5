/*
 * Holds one home-page carousel entry as strings. Every field is filled through setters, and only
 * the image URL can be read back.
 */
package com.galdavo.okcity.beans;

/**
 * 首页轮播图
 */
public class Banner {

    private String id;
    private String presidentId;
    private String imgUrl;
    private String description;

    public void setId(String id) {
        this.id = id;
    }

    public void setPresidentId(String presidentId) {
        this.presidentId = presidentId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
