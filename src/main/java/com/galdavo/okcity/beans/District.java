/*
 * Holds one district with its parent city id and its streets. The filter panel lists districts by
 * name, uses the id as the district_id query value, and reads the street list when a district is
 * chosen.
 */
package com.galdavo.okcity.beans;

import java.util.List;

/**
 * 区县及其街道
 */
public class District {

    private String id;
    private String cityId;
    private String name;
    private String show;
    private List<Street> streetList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public List<Street> getStreetList() {
        return streetList;
    }

    public void setStreetList(List<Street> streetList) {
        this.streetList = streetList;
    }
}
