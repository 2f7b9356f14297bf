/*
 * Stand-in for com.baidu.location.BDLocationListener from Baidu's location SDK (BaiduLBS), which
 * is not served on Maven Central.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String connect, int status);
}
