// Stand-in for the phone's location service (Baidu location SDK): the callback that receives a fix.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
