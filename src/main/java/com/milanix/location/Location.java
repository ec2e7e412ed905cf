/*
 * Wraps the Baidu LocationClient. The constructor registers the listener, applies the options,
 * starts the client and issues a first request, so results reach the listener without further
 * calls. The options ask for high-accuracy mode, gcj02 coordinates, GPS, address data and a 5000
 * ms scan interval. stop and RequestLocation pass straight through to the client.
 */
package com.milanix.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class Location {

    private LocationClient mLocationClient;

    public Location(Context context, BDLocationListener listener){
        mLocationClient = new LocationClient(context);
        mLocationClient.registerLocationListener(listener);
        // Options are applied before start so the first request already uses them.
        InitLocation();
        mLocationClient.start();
        mLocationClient.requestLocation();
    }

    public void stop(){
        mLocationClient.stop();
    }

    public boolean IsStarted(){
        return mLocationClient.isStarted();
    }

    public void RequestLocation(){
        mLocationClient.requestLocation();
    }


    private void InitLocation(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式：高精度
        option.setCoorType("gcj02");//设置返回的定位结果坐标系

        int span = 5000;
        option.setScanSpan(span);//设置发起定位请求的间隔（毫秒）

        option.setOpenGps(true);//设置是否使用gps
        option.setIsNeedAddress(true);//设置是否需要地址信息

        mLocationClient.setLocOption(option);
    }
}
