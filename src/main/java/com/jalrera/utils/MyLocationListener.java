/*
 * Each location callback overwrites the shared Global latitude and longitude strings, so readers
 * see only the latest fix as decimal text.
 */
package com.jalrera.utils;

import com.jalrera.Global;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 监听函数，有更新位置的时候，格式化成字符串，保存到Global中
 */
public class MyLocationListener implements BDLocationListener {
    @Override
    public void onReceiveLocation(BDLocation location) {
        Global.userLatitude = Double.toString(location.getLatitude());
        Global.userLongitude = Double.toString(location.getLongitude());
    }

}
