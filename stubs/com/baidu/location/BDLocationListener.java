/*
 * Device stand-in for the location SDK (the SDK and a real fix can't be had here): called with
 * each fix.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
