/*
 * Holds one street under a district. The filter panel shows its name, and a click on a street row
 * writes its id as the street_id query value.
 */
package com.galdavo.okcity.beans;

/**
 * 街道
 */
public class Street {

    private String id;
    private String districtId;
    private String name;
    private String show;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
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
}
