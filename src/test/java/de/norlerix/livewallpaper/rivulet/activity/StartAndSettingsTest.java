/*
 * Covers the start screen and the settings screen. On the start screen, an inactive wallpaper
 * leads to the live-wallpaper chooser and an active one to the settings. UpdateService and a
 * single alarm start only on the first opening. Settings rows must change what the running scene
 * draws. The automatic sunrise row stores computed sun times only with the location permission and
 * a last known network position. Otherwise it keeps the stored times, and when the permission is
 * denied it unchecks itself.
 */
package de.norlerix.livewallpaper.rivulet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.preference.CheckBoxPreference;

import com.bridevan.wallpaper.mainlib.AppConfig;
import com.bridevan.wallpaper.mainlib.activity.InfoMessageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;

import de.norlerix.livewallpaper.rivulet.AlarmBroadcastReceiver;
import de.norlerix.livewallpaper.rivulet.RivuletWallpaperService;
import de.norlerix.livewallpaper.rivulet.WallpaperTestSupport;

@RunWith(RobolectricTestRunner.class)
public class StartAndSettingsTest
{
	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception
	{
		app = RuntimeEnvironment.getApplication();
		prefs = WallpaperTestSupport.prefs();
		// The private static flag keeps its value from earlier tests in the same run, so it is
		// cleared by reflection. If the field is renamed, every test here fails in setUp.
		Field started = UpdateService.class.getDeclaredField("serviceStarted");
		started.setAccessible(true);
		started.set(null, false);
	}

	private ShadowAlarmManager alarms()
	{
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private void knownPosition()
	{
		// The network provider is enabled and given a last known fix, which is the position the
		// sun times are computed from.
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(52.52);
		location.setLongitude(13.40);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
	}

	@Test
	public void startScreenOpensTheChooserOnceAndStartsTheUpdates()
	{
		StartSettingsActivity start = Robolectric.buildActivity(StartSettingsActivity.class).setup().get();
		// getNextStartedActivity removes the intent it returns, so later calls see only newer
		// starts.
		Intent chooser = shadowOf(start).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
		assertEquals(new ComponentName(app, RivuletWallpaperService.class),
			chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		assertTrue(start.isFinishing());
		assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(1, alarms().getScheduledAlarms().size());

		Robolectric.buildActivity(StartSettingsActivity.class).setup();
		// The second opening finds serviceStarted set, so no service is started and the alarm
		// count stays at one, with no duplicate.
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(1, alarms().getScheduledAlarms().size());
	}

	@Test
	public void startScreenOpensTheSettingsWhenTheWallpaperIsActive() throws Exception
	{
		shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
		// With the app's service active, the start screen routes to the settings rather than to
		// the chooser.
		WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, RivuletWallpaperService.class));
		StartSettingsActivity start = Robolectric.buildActivity(StartSettingsActivity.class).setup().get();
		assertEquals(DroidTecLiveWallpaperSettings.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsRowsReachTheRunningScene() throws Exception
	{
		WallpaperTestSupport.startScene();
		DroidTecLiveWallpaperSettings settings = Robolectric.buildActivity(DroidTecLiveWallpaperSettings.class).setup().get();
		for (String key : new String[] { "sosbutton", "worldmapbutton", "editprefbutton", "shareprefbutton", "writeprefbutton", "productinappinfo1", "productinappinfo2", "sunset_type", "suntime", "brightness" })
			assertNotNull(key, settings.findPreference(key));
		settings.findPreference("toggleevent1").performClick(settings.getPreferenceScreen());
		// The default passed to getBoolean is true, so only a stored false passes.
		assertFalse(prefs.getBoolean("toggleevent1", true));
		WallpaperTestSupport.engine.getRenderer().onDrawFrame(WallpaperTestSupport.gl);
		// drawn() reduces drawable names to a base, so "clouds" covers every clouds variant.
		assertFalse(WallpaperTestSupport.drawn().contains("clouds"));
	}

	private DroidTecLiveWallpaperSettings turnAutoSunriseOn()
	{
		// The row starts off, so the click below turns it on.
		prefs.edit().putBoolean("toggleevent2", false).commit();
		DroidTecLiveWallpaperSettings settings = Robolectric.buildActivity(DroidTecLiveWallpaperSettings.class).setup().get();
		((CheckBoxPreference) settings.findPreference("toggleevent2")).performClick(settings.getPreferenceScreen());
		return settings;
	}

	@Test
	public void automaticSunriseStoresTheTimesOnlyWithPermissionAndPosition()
	{
		// With the permission already granted, no request is made, and the outcome depends only on
		// location.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		// Network location off: the prompt to turn it on, and no position to compute from.
		DroidTecLiveWallpaperSettings settings = turnAutoSunriseOn();
		assertEquals(InfoMessageActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		// With no position, the stored times stay at 6:00 and 20:00.
		assertEquals("6:00", prefs.getString("sunrise_time", ""));
		assertEquals("20:00", prefs.getString("sunset_time", ""));

		knownPosition();
		turnAutoSunriseOn();
		// Computed times are zero-padded, unlike the row's default 6:00.
		assertTrue(prefs.getString("sunrise_time", "").matches("\\d\\d:\\d\\d"));
	}

	@Test
	public void sceneAndAlarmStoreTheSunTimesOnlyWhileTheRowIsOn()
	{
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		knownPosition();
		// The row is off and the times are set by hand, so any change to them would have to come
		// from a computation.
		prefs.edit().putBoolean("toggleevent2", false).putString("sunrise_time", "7:00").putString("sunset_time", "21:00").commit();
		WallpaperTestSupport.startScene();
		// The receiver is called directly, as the alarm's broadcast would call it.
		new AlarmBroadcastReceiver().onReceive(app, new Intent(app, AlarmBroadcastReceiver.class));
		assertEquals("7:00", prefs.getString("sunrise_time", ""));
		// The times are left unchanged while the row is off, even though a position is known.
		assertEquals("21:00", prefs.getString("sunset_time", ""));

		// The alarm may start a process in which nothing has set the app's configuration yet.
		AppConfig.instance = null;
		prefs.edit().putBoolean("toggleevent2", true).commit();
		new AlarmBroadcastReceiver().onReceive(app, new Intent(app, AlarmBroadcastReceiver.class));
		// Once the row is on, the receiver computes the times even with AppConfig.instance null.
		assertTrue(prefs.getString("sunrise_time", "").matches("\\d\\d:\\d\\d"));
	}

	@Test
	public void deniedPermissionUnchecksTheRow()
	{
		DroidTecLiveWallpaperSettings settings = turnAutoSunriseOn();
		// Without a granted permission, turning the row on requests it with request code 4711.
		assertEquals(4711, shadowOf(settings).getLastRequestedPermission().requestCode);
		settings.onRequestPermissionsResult(4711, new String[] { Manifest.permission.ACCESS_COARSE_LOCATION }, new int[] { PackageManager.PERMISSION_DENIED });
		assertFalse(prefs.getBoolean("toggleevent2", true));
		// A denial clears both the stored preference and the checkbox shown on screen.
		assertFalse(((CheckBoxPreference) settings.findPreference("toggleevent2")).isChecked());
	}
}
