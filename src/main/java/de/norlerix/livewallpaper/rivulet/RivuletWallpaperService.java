/*
 * Supplies the rivulet wallpaper's configuration and renderer: getConfig builds a new
 * RivuletAppConfig on every call. createRenderer builds a RiverWallpaper and names
 * DroidTecLiveWallpaperSettings as its settings activity.
 */
package de.norlerix.livewallpaper.rivulet;

import android.app.AlarmManager;
import android.os.Handler;

import com.bridevan.wallpaper.mainlib.AppConfig;
import com.bridevan.wallpaper.mainlib.Callback;
import com.bridevan.wallpaper.mainlib.LiveWallpaperRenderer;
import com.bridevan.wallpaper.mainlib.Marker;
import com.bridevan.wallpaper.mainlib.SoundWallpaperService;

import de.norlerix.livewallpaper.rivulet.activity.DroidTecLiveWallpaperSettings;

/**
 * The rivulet live wallpaper: its engines draw the river scene.
 */
public class RivuletWallpaperService extends SoundWallpaperService {

	@Override
	public AppConfig getConfig() {
		return new RivuletAppConfig();
	}

	@Override
	protected LiveWallpaperRenderer createRenderer(Callback callback, Handler handler, AlarmManager alarmManager, Marker marker) {
		// The service itself is passed twice, followed by the engine's callback, handler, alarm
		// manager and marker.
		return new RiverWallpaper(this, this, callback, DroidTecLiveWallpaperSettings.class, handler, alarmManager, marker);
	}
}
