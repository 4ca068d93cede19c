/*
 * Preference screen that adds two behaviours to the base preference activity: a button that opens
 * a web map, and an automatic-sunrise checkbox that needs coarse location permission. Turning the
 * checkbox on checks the permission and requests it when it is missing; otherwise the setting is
 * applied at once. The answer to the request arrives in onRequestPermissionsResult, which applies
 * the setting or unchecks the box. Applying may prompt the user to enable network location, and
 * that outcome comes back through onActivityResult.
 */
package de.norlerix.livewallpaper.rivulet.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.bridevan.wallpaper.mainlib.AnalyticsHelper;
import com.bridevan.wallpaper.mainlib.AppConfig;
import com.bridevan.wallpaper.mainlib.activity.BasePreferenceActivity;

import de.norlerix.livewallpaper.rivulet.RiverWallpaper;
import de.norlerix.livewallpaper.rivulet.RivuletAppConfig;

public class DroidTecLiveWallpaperSettings extends BasePreferenceActivity {
	/**
	 * Gates applySunriseSetting; switching the toggle off sets it to true.
	 */
	private boolean canUpdate = true;
	/**
	 * Set by the permission self-check or by the result of the permission request, and read by
	 * applySunriseSetting.
	 */
	private boolean hasLocationPermission = false;

	@Override
	public AppConfig getConfig() {
		return createDesign();
	}
	
	public RivuletAppConfig createDesign() {
		return new RivuletAppConfig();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        creating = true;
        
        Preference myPref = findPreference("worldmapbutton");
        if (myPref != null) {
	        myPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					AnalyticsHelper.trackButton("prefs_goto_worldmap");
					// substring(1) drops the first character of the UTM query before it is
					// appended to the page address.
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://www.wallpaper-vendor.example/colorworld1/viewallmap.html" +
									createDesign().getUtmQuery().substring(1)));
					startActivity(intent);
					return true;
				}
	        });
        }
        CheckBoxPreference prefSunriseTime = (CheckBoxPreference) findPreference("toggleevent2");
        if (prefSunriseTime != null) {
        	prefSunriseTime.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
        		@Override
        		public boolean onPreferenceChange(Preference preference,
        				Object newValue) {
        			AnalyticsHelper.trackButton("prefs_auto_sunrise");
        			boolean value = ((Boolean)newValue).booleanValue();
        			boolean needPermission = false;
        			if (value) {
        				boolean hasPermission = (android.support.v4.content.ContextCompat.checkSelfPermission(DroidTecLiveWallpaperSettings.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        				if (!hasPermission) { // ask for the permission, the answer arrives in onRequestPermissionsResult
        					// The request code 4711 must match the case in
        					// onRequestPermissionsResult.
        					android.support.v4.app.ActivityCompat.requestPermissions(DroidTecLiveWallpaperSettings.this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, 4711);
        					needPermission = true;
        				} else {
        					hasLocationPermission = true;
        				}
        			}
        			// When permission was requested, applying waits for the answer, so a denied
        			// request never stores sun times.
        			if (!needPermission) {
        				applySunriseSetting(DroidTecLiveWallpaperSettings.this, value);
        			}
        			// The change is accepted at once. If permission is denied, uncheckAutoSunrise
        			// unchecks the box again.
        			return true;
        		}
        	});
        }

        creating = false;
    }
    
    private void applySunriseSetting(Activity activity, boolean value) {
		// Sun times are stored only when the toggle is on and location permission is held. The
		// row's value is stored first, because its change listener runs before the row saves it.
		if (value && canUpdate && hasLocationPermission) {
			// Prompts only when network location is off.
			UpdateService.promptEnableLocation(this);
			prefs.edit().putBoolean("toggleevent2", true).commit();
			RiverWallpaper.storeSunTimes(activity);
		}
		if (!value) {
			canUpdate = true;
		}
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    	switch (requestCode) {
    		case 4711: {
    			// An empty result array, as when the request is cancelled, counts as a denial.
    			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
    				hasLocationPermission = true;
    			} else {
    				hasLocationPermission = false;
    				uncheckAutoSunrise();
    			}
    			// The permission flag is passed as the value. When permission is granted this
    			// stores sun times; when it is denied it takes the toggle-off path, which resets
    			// canUpdate.
    			applySunriseSetting(this, hasLocationPermission);
    			break;
    		}
    	}
    }
    
    // unchecks the automatic sunrise preference
    private void uncheckAutoSunrise() {
    	// Without loaded preferences nothing is changed.
    	if (prefs != null) {
    		prefs.edit().putBoolean("toggleevent2", false).commit();
	        CheckBoxPreference prefSunriseTime = (CheckBoxPreference) findPreference("toggleevent2");
	        if (prefSunriseTime != null) {
	        	prefSunriseTime.setChecked(false);
	        }
    	}
    }
 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reached after the location settings screen returns, and also when the cancel choice in
		// UpdateService.promptEnableLocation calls this directly. The box is unchecked if network
		// location is still off.
		if (requestCode == UpdateService.LOCATION_SETTINGS_SHOWN_CODE) {
			if (!UpdateService.isNetworkLocationEnabled(this)) {
				uncheckAutoSunrise();
			}
		}
	}
}
