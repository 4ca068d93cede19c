/*
 * Checks the light alarm from its dawn alarm to its dismissal. Starting the scene with sunset_type
 * "0", the light alarm on and suntime 0.1 schedules an RTC_WAKEUP alarm. Firing that alarm sets
 * DayCycleAnimation.sunUp and starts TransparentLightAlarmActivity. The activity then raises the
 * window brightness from 0.1 towards 1 over 6 s of real time. Dismissing clears sunUp and finishes
 * the activity. Leaving with Back must stop the ramp as well, which is checked through the dismiss
 * button's text.
 */
package de.norlerix.livewallpaper.rivulet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bridevan.wallpaper.mainlib.AppResources;
import com.bridevan.wallpaper.mainlib.DayCycleAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

import de.norlerix.livewallpaper.rivulet.WallpaperTestSupport;

@RunWith(RobolectricTestRunner.class)
public class LightAlarmTest
{
	@Test
	public void dawnAlarmBrightensTheScreenUntilDismissed() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		// The 0.1 stored as suntime reappears below as the brightness the ramp starts from.
		WallpaperTestSupport.prefs().edit().putString("sunset_type", "0").putBoolean("lightalarm_enabled", true).putFloat("suntime", 0.1f).commit();
		WallpaperTestSupport.startScene();
		ShadowAlarmManager.ScheduledAlarm dawn = null;
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			if (alarm.getType() == AlarmManager.RTC_WAKEUP) dawn = alarm;
		// Sending the alarm's PendingIntent does what the system would do at the alarm time.
		dawn.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(DayCycleAnimation.sunUp);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(TransparentLightAlarmActivity.class.getName(), started.getComponent().getClassName());

		// The ramp runs on the wall clock: about half of the 6 s fade, from 0.1 towards 1.
		long before = System.currentTimeMillis();
		TransparentLightAlarmActivity alarm = Robolectric.buildActivity(TransparentLightAlarmActivity.class, started).setup().get();
		long after = System.currentTimeMillis();
		// The ramp reads the wall clock, and idleFor only advances Robolectric's clock, so real
		// time has to pass here.
		Thread.sleep(3000);
		long tickFrom = System.currentTimeMillis();
		// Runs the ramp steps queued on the main looper, which set the brightness from the current
		// wall-clock time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		long tickTo = System.currentTimeMillis();
		float brightness = alarm.getWindow().getAttributes().screenBrightness;
		// The bounds frame the unknown start of the ramp. The lower bound counts from the end of
		// setup to the start of the tick, and the upper bound from before setup to the end of the
		// tick. For example, 3000 ms and 3600 ms give 0.55 and 0.64.
		assertTrue(brightness >= 0.1f + 0.9f * (tickFrom - after) / 6000f && brightness <= 0.1f + 0.9f * (tickTo - before) / 6000f);

		alarm.findViewById(AppResources.ResourceIds.dismiss_button).performClick();
		assertFalse(DayCycleAnimation.sunUp);
		assertTrue(alarm.isFinishing());

		// Left with Back at the next dawn, the ramp stops too.
		DayCycleAnimation.sunUp = true;
		ActivityController<TransparentLightAlarmActivity> next = Robolectric.buildActivity(TransparentLightAlarmActivity.class, started).setup();
		next.get().onBackPressed();
		next.pause().stop().destroy();
		TextView dismiss = next.get().findViewById(AppResources.ResourceIds.dismiss_button);
		// The text is blanked so that any later write by a still-running ramp would show in the
		// assertion below.
		dismiss.setText("");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("", dismiss.getText().toString());
	}
}
