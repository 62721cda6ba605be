/*
 * Stand-in for the Youmi ad SDK, which no registry serves. It reaches no ad server: init only logs
 * one line.
 */
package net.youmi.android;

import android.util.Log;

public class AdManager {

	public static void init(String appId, String appSecret, boolean testMode) {
		Log.i("AdManager", "init " + appId);
	}
}
