/*
 * Launcher activity that supplies its config, layout and preference screen class to the base start
 * activity.
 */
package de.norlerix.livewallpaper.rivulet.activity;

import android.os.Bundle;

import com.bridevan.wallpaper.mainlib.AppConfig;
import com.bridevan.wallpaper.mainlib.activity.WallpaperStartActivity;

import de.norlerix.livewallpaper.rivulet.RivuletResources;
import de.norlerix.livewallpaper.rivulet.RivuletAppConfig;

public class StartSettingsActivity extends WallpaperStartActivity {

	@Override
	public AppConfig getConfig() {
		return createDesign();
	}
	
	public RivuletAppConfig createDesign() {
		return new RivuletAppConfig();
	}
	
	@Override
	public Class getPreferencesClass() {
		return DroidTecLiveWallpaperSettings.class;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Runs before super.onCreate. The static guard in startUpdatesOnce starts the service and
    	// schedules the alarm just once per process.
    	UpdateService.startUpdatesOnce(this);
    	
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected int getContentLayoutId() {
    	return RivuletResources.Layouts.centered_image;
    }
}
