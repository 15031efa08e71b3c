/*
 * Opens the main tab screen whenever a registered broadcast arrives.
 */
package com.dravinix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AutoExec extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, MainTabActivity.class);  
		// A receiver's context has no task of its own, so startActivity needs this flag.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//for the non uiactivity
		i.putExtra("auto-start-up", "auto-start-up");
		context.startActivity(i);
    }
}
