// Stand-in for the Baidu location SDK (not served here): one location fix.
package com.baidu.location;

public class BDLocation {
    private final String mCity;
    private final String mAddr;

    BDLocation(String city, String addr) {
        mCity = city;
        mAddr = addr;
    }

    public boolean hasAddr() {
        return mAddr != null;
    }

    public String getCity() {
        return mCity;
    }

    public String getAddrStr() {
        return mAddr;
    }
}
