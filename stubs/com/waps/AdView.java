/*
 * Part of the stand-in for the WAPS offer-wall SDK, which no registry serves: the banner shows no
 * ad and adds nothing to its container; DisplayAd only logs one line.
 */
package com.waps;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

public class AdView {

	public AdView(Context context, LinearLayout container) {
	}

	public void DisplayAd(int seconds) {
		Log.i("AdView", "DisplayAd every " + seconds + " s");
	}
}
