/*
 * Stand-in for the Airpush push-ad SDK, which no registry serves. It shows no ads: starting the
 * client only logs one line.
 */
package com.airpush.android;

import android.content.Context;
import android.util.Log;

public class Airpush {

	public Airpush(Context context, String appId, String apiKey, boolean testMode, boolean pushAds, boolean iconAds) {
		Log.i("Airpush", "start " + appId);
	}
}
