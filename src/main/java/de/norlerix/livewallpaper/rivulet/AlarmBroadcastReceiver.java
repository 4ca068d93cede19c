/*
 * scheduleAlarm sets a one-shot alarm whose broadcast later reaches this receiver, which stores
 * the current sunrise and sunset times.
 */
package de.norlerix.livewallpaper.rivulet;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.bridevan.wallpaper.mainlib.AppConfig;

/**
 * Keeps the stored sunrise and sunset times current: the alarm stores them.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {

	public static void scheduleAlarm(Context context, long delayMs) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a new schedule
		// replaces a pending one.
		PendingIntent intent = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delayMs, intent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The receiver can run with no engine alive, so it sets the app config itself before
		// storing the times.
		AppConfig.instance = new RivuletAppConfig();
		RiverWallpaper.storeSunTimes(context);
	}
}
