package com.brasavel.capsule.bean;

import java.io.Serializable;

/**
 * The answer of BABY2_GET_MAIN: the watch's last position with its steps, step rank, signal
 * and battery.
 */
public class Baby2MainData implements Serializable {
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

    /** The position part, as the maps and the position table take it. */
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
