package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's options: a(boolean) GPS, b(String) address type,
 * a(String) coordinate type, a(int) scan span in ms.
 */
public class LocationClientOption {
    boolean openGps;
    String addrType;
    String coorType;
    int scanSpan;

    public void a(boolean openGps) {
        this.openGps = openGps;
    }

    public void b(String addrType) {
        this.addrType = addrType;
    }

    public void a(String coorType) {
        this.coorType = coorType;
    }

    public void a(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
