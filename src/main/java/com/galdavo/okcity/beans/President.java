/*
 * Holds one merchant in the filtered list. Every field is a string as received, including the
 * coordinates lng and lat and the length value, none of which is parsed here. Getters exist for
 * id, realName, level, address, logo and length only; the other fields can be set but not read
 * through this class.
 */
package com.galdavo.okcity.beans;

/**
 * 商家（筛选列表）
 */
public class President {

    private String id;
    private String pid;
    private String realName;
    private String type;
    private String subType;
    private String level;
    private String address;
    private String cid;
    private String did;
    private String sid;
    private String lng;
    private String lat;
    private String tel;
    private String logo;
    private String register;
    private String length;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setRegister(String register) {
        this.register = register;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }
}
