/*
 * Stand-in for the kuguo push-ad SDK, which no registry serves. It receives no push messages: the
 * call only logs one line.
 */
package com.kuguo.pushads;

import android.content.Context;
import android.util.Log;

public class PushAdsManager {
	private static final PushAdsManager instance = new PushAdsManager();

	public static PushAdsManager getInstance() {
		return instance;
	}

	public void receivePushMessage(Context context) {
		Log.i("PushAdsManager", "receivePushMessage");
	}
}
