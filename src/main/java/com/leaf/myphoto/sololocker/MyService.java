/*
 * Ties a screen-off receiver to the service's lifetime: it is registered in onCreate and removed
 * in onDestroy, and no binding is offered. Settings_Activity's onResume starts the service
 * whenever CHK_ENABLE is 1.
 */
package com.leaf.myphoto.sololocker;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * While it runs, each screen-off brings up the lock screen, so that it is what the user sees when
 * the screen comes back on. MainActivity is a single instance, so several screen-offs leave one.
 */
public class MyService extends Service {

	BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent lock = new Intent(context, MainActivity.class);
			lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// This startActivity belongs to the enclosing service, not to the receiver's context.
			// A start from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, which is set
			// above.
			startActivity(lock);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// ACTION_SCREEN_OFF reaches only receivers registered in code.
		registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY lets the system recreate the service after killing it, and onCreate then
		// registers the receiver again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Unregistering here stops later screen-offs from starting the lock screen, as
		// SettingsActivityTest checks.
		unregisterReceiver(screenOffReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
