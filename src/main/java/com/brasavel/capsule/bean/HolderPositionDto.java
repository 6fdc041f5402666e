package com.brasavel.capsule.bean;

/**
 * One located position of a watch (GET_HOLDER_POSITION items, the stored last position).
 * locationMode: "0" GPS, "1" LBS, anything else Wi-Fi. electric: battery percent. The setters of
 * electric and date serve the local store and Baby2MainData.convertToHolderPosition.
 */
public class HolderPositionDto {
    private long holderID;
    private double latitude;
    private double longitude;
    private String address;
    private String locationMode;
    private int electric;
    private String date;

    public long getHolderID() {
        return holderID;
    }

    public void setHolderID(long holderID) {
        this.holderID = holderID;
    }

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocationMode() {
        return locationMode;
    }

    public void setLocationMode(String locationMode) {
        this.locationMode = locationMode;
    }

    public int getElectric() {
        return electric;
    }

    public void setElectric(int electric) {
        this.electric = electric;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
