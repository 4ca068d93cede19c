/*
 * Light alarm activity whose only addition is its configuration: getConfig delegates to
 * createDesign, which returns a new RivuletAppConfig on each call.
 */
package de.norlerix.livewallpaper.rivulet.activity;

import com.bridevan.wallpaper.mainlib.AppConfig;
import com.bridevan.wallpaper.mainlib.activity.LightAlarmActivity;

import de.norlerix.livewallpaper.rivulet.RivuletAppConfig;

public class TransparentLightAlarmActivity extends LightAlarmActivity {
	@Override
	public AppConfig getConfig() {
		return createDesign();
	}
	
	public RivuletAppConfig createDesign() {
		return new RivuletAppConfig();
	}
}
