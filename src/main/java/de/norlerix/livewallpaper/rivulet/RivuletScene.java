/*
 * Day-cycle animation scene that uses the base class unchanged except for its configuration, which
 * comes from RivuletAppConfig.
 */
package de.norlerix.livewallpaper.rivulet;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Handler;

import com.bridevan.wallpaper.mainlib.AppConfig;
import com.bridevan.wallpaper.mainlib.DayCycleAnimation;
import com.bridevan.wallpaper.mainlib.GlTexture;

import javax.microedition.khronos.opengles.GL10;

public class RivuletScene extends DayCycleAnimation {
	public RivuletScene(GL10 gl, GlTexture logoTexture, Handler mHandler, AlarmManager alarmManager, Context mContext, Class<?> rightAngleActivityClassClass, boolean useDynamicTexture) {
		super(gl, logoTexture, mHandler, alarmManager, mContext, rightAngleActivityClassClass, useDynamicTexture);
	}
	
	@Override
	public AppConfig getConfig() {
		// A new config object is built on every call rather than cached.
		return new RivuletAppConfig();
	}
}
