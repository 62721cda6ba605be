/*
 * Handles each broadcast it receives by constructing an Airpush instance with the receiver's
 * context and fixed arguments.
 */
package com.evnotia.iTraininglr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.airpush.android.Airpush;

//系统启动类继承
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		//开机自启动Airpush类
		new Airpush(context,"YOUR_AIRPUSH_APP_ID", "YOUR_AIRPUSH_API_KEY",false,true,true);
	}

}
