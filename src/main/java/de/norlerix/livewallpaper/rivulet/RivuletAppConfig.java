/*
 * Binds the shared library code to this wallpaper. The library calls these overrides to get the
 * day-cycle object, the service class, the settings and main activity classes, and the preferences
 * XML ID.
 */
package de.norlerix.livewallpaper.rivulet;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Handler;

import com.bridevan.wallpaper.mainlib.AppConfig;
import com.bridevan.wallpaper.mainlib.DayCycleAnimation;
import com.bridevan.wallpaper.mainlib.GlTexture;
import com.bridevan.wallpaper.mainlib.activity.DrawSurfaceMultiActivity;

import de.norlerix.livewallpaper.rivulet.activity.StartSettingsActivity;
import de.norlerix.livewallpaper.rivulet.activity.TransparentLightAlarmActivity;

import javax.microedition.khronos.opengles.GL10;

/**
 * This wallpaper's config: its day cycle, its screens and its settings XML.
 */
public class RivuletAppConfig extends AppConfig {

	@Override
	public DayCycleAnimation createRenderer(GL10 gl, GlTexture texture, Handler handler, AlarmManager alarmManager, Context context, boolean isPreview) {
		// Every day cycle here is a RivuletScene whose light-alarm screen is
		// TransparentLightAlarmActivity. LiveWallpaperRenderer asks for one with a null GL context
		// and texture.
		return new RivuletScene(gl, texture, handler, alarmManager, context, TransparentLightAlarmActivity.class, isPreview);
	}

	@Override
	public Class<?> getWallpaperServiceClass() {
		return RivuletWallpaperService.class;
	}

	@Override
	public Class<?> getSettingsActivityClass() {
		return StartSettingsActivity.class;
	}

	@Override
	public int getPreferencesResId() {
		// Uses the Xmls constant rather than Strings.mountainsummer_settings, so the ID names the
		// XML resource.
		return RivuletResources.Xmls.mountainsummer_settings;
	}

	@Override
	public Class<?> getMainActivityClass() {
		return DrawSurfaceMultiActivity.class;
	}
}
