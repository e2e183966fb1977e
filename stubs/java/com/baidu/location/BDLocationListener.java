package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's listener: a() receives a fix, b() a diagnostic fix.
 */
public interface BDLocationListener {
    void a(BDLocation location);

    void b(BDLocation location);
}
