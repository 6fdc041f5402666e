/*
 * Room entity for one security zone kept on the phone: an id, a name, a centre given by latitude
 * and longitude, and a radius. Room reads and writes the private fields through the getters and
 * setters, so each persisted field needs both.
 */
package com.brasavel.capsule.bean;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A security zone kept on the phone: a named circle around a point.
 */
@Entity
public class SecurityZoneBean {
    /**
     * The key is used as given, without autoGenerate. Each zone must have its id set before it is
     * stored, and two zones with the same id share one key.
     */
    @PrimaryKey
    private long barrierId;
    private String railName;
    private double latitude;
    private double longitude;
    private double radius;

    public long getBarrierId() {
        return barrierId;
    }

    public void setBarrierId(long barrierId) {
        this.barrierId = barrierId;
    }

    public String getRailName() {
        return railName;
    }

    public void setRailName(String railName) {
        this.railName = railName;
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

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }
}
