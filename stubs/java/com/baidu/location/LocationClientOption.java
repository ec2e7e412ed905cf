// Stand-in for the Baidu location SDK (not served here): the options a LocationClient runs with.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    int scanSpan;
    boolean needAddress;

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String type) {
    }

    public void setScanSpan(int span) {
        scanSpan = span;
    }

    public void setOpenGps(boolean open) {
    }

    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }
}
