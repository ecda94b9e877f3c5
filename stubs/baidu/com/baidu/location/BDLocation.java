// Stand-in for the phone's location service (Baidu location SDK): one fix (latitude, longitude, city).
package com.baidu.location;

public class BDLocation {

    private double latitude;
    private double longitude;
    private String city;
    /** 1 = a fix inside China, 0 = outside (the app ignores such fixes). */
    private int locationWhere;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getLocationWhere() {
        return locationWhere;
    }

    public void setLocationWhere(int locationWhere) {
        this.locationWhere = locationWhere;
    }
}
