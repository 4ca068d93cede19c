/*
 * Background service that, when created, installs a RivuletAppConfig as the global
 * AppConfig.instance and starts a thread that registers for network location updates. Destroying
 * the service removes the listener and ends that thread's looper. The static helpers serve the
 * activities: startUpdatesOnce starts the service and schedules the alarm once per process, and
 * isNetworkLocationEnabled and promptEnableLocation handle the location-settings flow of the
 * settings screen. getLastKnownPosition turns the last network fix into a location for sun-time
 * calculation.
 */
package de.norlerix.livewallpaper.rivulet.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.Log;

import com.bridevan.wallpaper.mainlib.ActionCallback;
import com.bridevan.wallpaper.mainlib.AppConfig;
import com.bridevan.wallpaper.mainlib.activity.InfoMessageActivity;

import de.norlerix.livewallpaper.rivulet.AlarmBroadcastReceiver;
import de.norlerix.livewallpaper.rivulet.RivuletResources;
import de.norlerix.livewallpaper.rivulet.RivuletAppConfig;

public class UpdateService extends Service {

	/**
	 * Request code for the system location settings screen.
	 * DroidTecLiveWallpaperSettings.onActivityResult matches it, and promptEnableLocation passes
	 * it when it simulates a result.
	 */
	static final int LOCATION_SETTINGS_SHOWN_CODE = 4712;
	
	private static boolean initialized = true;
	private long lastLocationTime = -1;
	private long lastUpdateTime = -1;
	private double latitude = -1.0;
	private double longitude = -1.0;
	private static String providerName;
	/**
	 * Static, so once set it stays true for the life of the process; it is read and written only
	 * under lock.
	 */
	private static boolean serviceStarted = false;
	private static Object lock = new Object();
	/**
	 * Looper of the location thread; it is assigned on that thread and quit in
	 * stopLocationListener.
	 */
	private Looper looper;

	public class LocalBinder extends Binder {
	}

	public RivuletAppConfig createDesign() {
		return new RivuletAppConfig();
	}

	// Binder given to clients
	private final IBinder binder = new LocalBinder();

	/**
	 * Called by the system when the service is first created. Do not call this
	 * method directly.
	 */
	@Override
	public void onCreate() {
		Log.i("UpdateService", "Update Service created.");

		// Replaces the process-wide AppConfig.instance, so other code that reads it sees this
		// service's config.
		AppConfig.instance = createDesign();
		
		startTracking();
	}

	/**
	 * The system calls this method when another component wants to bind to the
	 * service by calling {@code Context.bindService()}.
	 * 
	 * @param intent
	 *            The Intent that was used to bind to this service, as given to
	 *            {@code Context.bindService}.
	 * 
	 * @return Return an IBinder through which clients can call on to the
	 *         service.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Log.i("UpdateService", "Update Service bind.");
		return binder;
	}

	/**
	 * Called by the system to notify a Service that it is no longer used and is
	 * being removed.
	 */
	@Override
	public void onDestroy() {
		Log.i("UpdateService", "Update Service destroy.");
		stopTracking();
	}

	private Object listenerLock = new Object();
	
	private void startTracking() {
		prepareTracking();
		startLocationListener();
	}

	private void stopTracking() {
		stopLocationListener();
	}

	public static boolean isNetworkLocationEnabled(Context context) {
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean enabled = false;
		try {
			 // Any exception from the provider check leaves the result false.
			 enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception e) {}
		return enabled;
	}

	private void stopLocationListener() {
		Log.i("UpdateService", "Stop Location Listener.");

		if (locationListener != null) {
			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			if (lm != null) {
				// The listener is cleared only when the location manager is available.
				lm.removeUpdates(locationListener);
				locationListener = null;
			}
		}
		if (looper != null) {
			// Quitting makes Looper.loop return on the location thread, so that thread ends.
			looper.quit();
			looper = null;
		}
	}

	private LocationListener locationListener = null;

	private void startLocationListener() {
		Log.i("UpdateService", "Start Location Listener.");

		final LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		if (lm != null) {
			locationListener = new LocationListener() {

				@Override
				public void onLocationChanged(Location location) {
				}

				@Override
				public void onProviderDisabled(String provider) {
					if (provider != null && provider.compareTo(LocationManager.NETWORK_PROVIDER) == 0) {
						Log.d("UpdateService", "Location: network provider disabled");
					}
				}

				@Override
				public void onProviderEnabled(String provider) {
					if (provider != null && provider.compareTo(LocationManager.NETWORK_PROVIDER) == 0) {
						Log.d("UpdateService", "Location: network provider enabled");
					}
				}

				@Override
				public void onStatusChanged(String provider, int status,
						Bundle extras) {
					Log.d("UpdateService", "Location: status change to " + status);
				}
			};

			// location updates need a looper, so they run on their own thread
			class LocationThread extends Thread {
				@Override
				public void run() {
					try {
						// Without coarse location permission the thread ends at once, no updates
						// are registered and looper stays null.
						if (android.support.v4.content.ContextCompat.checkSelfPermission(UpdateService.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
							Looper.prepare();
							looper = Looper.myLooper();

							// The minimum interval is 61 minutes (61 × 60,000 = 3,660,000 ms), and
							// the minimum distance between updates is 1234 metres.
							lm.requestLocationUpdates(
									LocationManager.NETWORK_PROVIDER,
									DateUtils.MINUTE_IN_MILLIS * 61, 1234.0f,
									locationListener);
							// Blocks here and delivers listener callbacks on this thread until the
							// looper is quit.
							Looper.loop();
						}
					} catch (Exception e) {
					}
				}
			}
			// The thread starts even when permission is missing, because the check happens inside
			// it.
			new LocationThread().start();
		}
	}

	private void prepareTracking() {
	}

	public static void openLocationSettings(Activity activity) {
		Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		activity.startActivityForResult(intent, LOCATION_SETTINGS_SHOWN_CODE); // result is handled in DroidTecLiveWallpaperSettings.onActivityResult
	}
	
	public static void promptEnableLocation(final DroidTecLiveWallpaperSettings settings) {
		// Nothing is shown when network location is already on.
		if (!UpdateService.isNetworkLocationEnabled(settings)) {
			InfoMessageActivity.showYesNo(settings,
					settings.getString(RivuletResources.Strings.network_location_not_enabled),
					settings.getString(RivuletResources.Strings.network_location_not_enabled_explained),
					settings.getString(RivuletResources.Strings.open_location_settings),
					settings.getString(RivuletResources.Strings.cancel),
					new ActionCallback() {
						@Override
						public void onActionToggle(boolean value) {
							if (value) {
								UpdateService.openLocationSettings(settings);
							} else {
								// Choosing cancel feeds a simulated settings result back to the
								// screen. Its handler then unchecks the sunrise toggle, because
								// location is still off.
								settings.onActivityResult(LOCATION_SETTINGS_SHOWN_CODE, Activity.RESULT_OK, null);
							}
						}
					}
			);
		}
	}

	public static void startUpdatesOnce(Context context) {
		synchronized (lock) {
			if (!serviceStarted) {
				Intent myIntent = new Intent(context, UpdateService.class);
				context.startService(myIntent);
				// Starting and scheduling happen inside the same lock, so two callers cannot both
				// start the service.
				AlarmBroadcastReceiver.scheduleAlarm(context, 1L);
				serviceStarted = true;
			}
		}
	}

	/**
	 * Returns null when there is no location manager, the coarse permission is missing or no
	 * network fix is known. Otherwise the fix's latitude and longitude are copied into the sunrise
	 * library's Location.
	 */
	public static com.luckycatlabs.sunrisesunset.dto.Location getLastKnownPosition(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if(locationManager == null) {
			return null;
		}
		if (android.support.v4.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			Location myLocation = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if(myLocation != null) {
				double latitude = myLocation.getLatitude();
				double longitude = myLocation.getLongitude();
				return new com.luckycatlabs.sunrisesunset.dto.Location(latitude, longitude);
			}
		}
		return null;
	}
}
