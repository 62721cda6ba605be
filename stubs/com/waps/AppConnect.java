/*
 * Stand-in for the WAPS offer-wall SDK, which no registry serves. The offer wall is a points
 * account that is paid into, so this stand-in always answers unpaid: getPoints reports 0 points at
 * once, on the caller's thread. The walls and ads only log one line.
 */
package com.waps;

import android.content.Context;
import android.util.Log;

public class AppConnect {
	private static AppConnect instance;

	public static AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		return instance;
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		Log.i("AppConnect", "getPoints: unpaid");
		notifier.getUpdatePoints("积分", 0);
	}

	public void getPushAd() {
		Log.i("AppConnect", "getPushAd");
	}

	public void showMore(Context context) {
		Log.i("AppConnect", "showMore");
	}

	public void showOffers(Context context) {
		Log.i("AppConnect", "showOffers");
	}

	@Override
	public void finalize() {
		Log.i("AppConnect", "finalize");
	}
}
