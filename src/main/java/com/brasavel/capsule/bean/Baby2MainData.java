package com.brasavel.capsule.bean;

/**
 * BABY2_GET_MAIN result: the watch's home-screen data, its steps and rank today, signal and
 * battery, and its last position (locationMode "0" GPS, "1" LBS, else Wi-Fi; date its time).
 */
public class Baby2MainData {
    private long holderId;
    private int stepValue;
    private int rank;
    private int signalStrength;
    private int electric;
    private double latitude;
    private double longitude;
    private String address;
    private String locationMode;
    private String date;

    public long getHolderId() {
        return holderId;
    }

    public int getStepValue() {
        return stepValue;
    }

    public int getRank() {
        return rank;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    public int getElectric() {
        return electric;
    }

    /** The position part, tagged with this watch's id. */
    public HolderPositionDto convertToHolderPosition() {
        HolderPositionDto dto = new HolderPositionDto();
        dto.setHolderID(holderId);
        dto.setLatitude(latitude);
        dto.setLongitude(longitude);
        dto.setAddress(address);
        dto.setLocationMode(locationMode);
        dto.setElectric(electric);
        dto.setDate(date);
        return dto;
    }
}
