/*
 * Supplies the shared design-management screen with its configuration: getConfig delegates to
 * createDesign, which builds a new RivuletAppConfig on each call.
 */
package de.norlerix.livewallpaper.rivulet.activity;

import com.bridevan.wallpaper.mainlib.AppConfig;

import de.norlerix.livewallpaper.rivulet.RivuletAppConfig;

public class DesignManageActivity extends com.bridevan.wallpaper.mainlib.activity.DesignManageActivity {
	@Override
	public AppConfig getConfig() {
		return createDesign();
	}
	
	public RivuletAppConfig createDesign() {
		return new RivuletAppConfig();
	}
}
