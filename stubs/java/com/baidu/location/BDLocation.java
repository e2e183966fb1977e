package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's fix (the SDK is not served): a() latitude, b() longitude.
 */
public class BDLocation {
    private final double latitude;
    private final double longitude;

    public BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double a() {
        return latitude;
    }

    public double b() {
        return longitude;
    }
}
