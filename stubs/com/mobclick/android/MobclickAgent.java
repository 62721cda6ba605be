/*
 * Stand-in for the Umeng analytics and online-config SDK, which no registry serves. No server can
 * be reached, so nothing is fetched; the online parameters are read from the app's
 * SharedPreferences file "umeng_online_params", where received parameters would be kept.
 */
package com.mobclick.android;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	static final String PARAMS = "umeng_online_params";

	public static void updateOnlineConfig(Context context) {
		Log.i("MobclickAgent", "updateOnlineConfig: no server, nothing fetched");
	}

	/** The kept value for the key, or "" when there is none. */
	public static String getConfigParams(Context context, String key) {
		String value = context.getSharedPreferences(PARAMS, Context.MODE_PRIVATE).getString(key, "");
		Log.i("MobclickAgent", "getConfigParams " + key + "=" + value);
		return value;
	}

	public static void onResume(Context context) {
		Log.i("MobclickAgent", "onResume");
	}

	public static void onPause(Context context) {
		Log.i("MobclickAgent", "onPause");
	}
}
