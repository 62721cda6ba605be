/*
 * Part of the stand-in for the Youmi ad SDK, which no registry serves: a plain, empty View that
 * shows no ad; its settings only log one line each.
 */
package net.youmi.android;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void setRequestInterval(int seconds) {
		Log.i("AdView", "setRequestInterval " + seconds);
	}

	public void setChangeAdAnimtion(boolean animate) {
		Log.i("AdView", "setChangeAdAnimtion " + animate);
	}

	public void setBackgroundTransparent(int transparent) {
		Log.i("AdView", "setBackgroundTransparent " + transparent);
	}
}
