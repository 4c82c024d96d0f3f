/*
 * Receives a broadcast (the boot receiver's alarm targets it) and starts TaskService with an
 * explicit intent; nothing else is done.
 */
package com.melvitix.androidmemorytoolboxlite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Alarm00 extends BroadcastReceiver {


	@Override
	public void onReceive(Context context, Intent intent) {

		Intent serviceIntent = new Intent(context, TaskService.class);
		context.startService(serviceIntent);

	}

}
