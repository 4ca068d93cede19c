/*
 * Supplies the AppConfig that AnalyticsHelper reads through getConfig.
 */
package com.bridevan.wallpaper.mainlib;

public interface ConfigHolder {

	public AppConfig getConfig();

}
