/*
 * Brightens this activity's window from 10% to full brightness over a time read from shared
 * preferences, and shows the current time on the dismiss button. onCreate shows the window over
 * the lock screen and turns the screen on, then reads the preferences and starts a task that
 * reposts itself on a handler every 500 ms. The task stops rescheduling once the shared
 * DayCycleAnimation.sunUp flag is false. The dismiss handler clears that flag before finishing.
 * startTime holds the ramp's starting point between runs.
 */
package com.bridevan.wallpaper.mainlib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.bridevan.wallpaper.mainlib.AnalyticsHelper;
import com.bridevan.wallpaper.mainlib.AppConfig;
import com.bridevan.wallpaper.mainlib.AppResources;
import com.bridevan.wallpaper.mainlib.ConfigHolder;
import com.bridevan.wallpaper.mainlib.DayCycleAnimation;

import java.util.Date;

/*
 * Raises the screen brightness step by step until the alarm is dismissed.
 */

public abstract class LightAlarmActivity extends Activity implements ConfigHolder {
	
	/**
	 * Wall-clock start of the ramp in ms. -1 means the ramp has not started yet, and the next run
	 * of the task that finds sunUp set records it.
	 */
	private long startTime = -1;
	private SharedPreferences prefs;
	private int durationMs;
	private boolean isLandscape=false;
	
	private void updateOrientation(){
		
		Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();  
	    if(display.getWidth()>display.getHeight()){
	        isLandscape = true;
	    }else{
	        isLandscape = false;
	    }
	}
	
	@Override
	public abstract AppConfig getConfig();
	
	public void startBrightnessRamp(){
		// The preference is in minutes, so the default 3.0 gives 60*1000*3 = 180000 ms.
		durationMs = (int) (60.0f*1000.0f*prefs.getFloat("suntime",3.0f));
		brightnessTask.run();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.setContentView(AppResources.ResourceLayouts.sunalarm);
		AnalyticsHelper.trackPageView("light_alarm");
        getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
     
        
        updateOrientation();
        
        new OrientationEventListener(this){

			@Override
			public void onOrientationChanged(int orientation) {
				updateOrientation();
			}
        };
        
        // This must be read before startBrightnessRamp, because the ramp takes its duration from
        // these preferences.
        prefs = getSharedPreferences(getConfig().getSettingsPackage(), Context.MODE_PRIVATE);
        
        startBrightnessRamp();
	}
	
	private  final Handler handler= new Handler() {
        public void handleMessage(Message msg) {
            
          }
    };
	
    private final Runnable brightnessTask = new Runnable(){

			@Override
			public void run() {
				// Returning without reposting ends the 500 ms loop once the alarm is dismissed.
				if (!DayCycleAnimation.sunUp)
					return;
				
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				
				if (startTime<0)
					startTime = System.currentTimeMillis();
				
				long timeElapsed = System.currentTimeMillis() - startTime; 
				
				// This reduces to timeElapsed/durationMs, so brightness rises in a straight line.
				// With 180000 ms, at 90000 ms the factor is 0.5 and brightness is 0.9*0.5+0.1 =
				// 0.55. Past the duration the value exceeds 1 and is clamped.
				float factor = 1.0f-(durationMs-timeElapsed)/(float)durationMs;
				float brightness = (0.9f*factor+0.1f);
				if (brightness>1.0f) {
					brightness = 1.0f;
				} else if (brightness<0.1f) {
					brightness=0.1f;
				}
				
				lp.screenBrightness=brightness;
				
				getWindow().setAttributes(lp);
				
				Button dismissButton = (Button) getWindow().findViewById(AppResources.ResourceIds.dismiss_button); 
				if (dismissButton!=null) {
					CharSequence dismissString = getResources().getText(AppResources.ResourceStrings.dismiss_light_alarm);
		            Date date = new Date();
		            java.text.DateFormat timeFormat=android.text.format.DateFormat.getTimeFormat(getApplicationContext());
		            CharSequence dateString = timeFormat.format(date);
		            // The time and the label share one line in landscape and are stacked in
		            // portrait.
		            dismissButton.setText(dateString+(isLandscape?" ":"\n")+dismissString);
				}
				
				handler.postDelayed(this, 500);
			}
    };
    
    @Override
    protected void onDestroy() {
        // Left without dismiss, the screen still stops its ramp.
        handler.removeCallbacks(brightnessTask);
        super.onDestroy();
    }

    public void onDismissClicked(View v) {
    	AnalyticsHelper.trackButton("sunrise_dismiss_clicked");
        // Resetting the start time lets a later ramp begin again from the lowest brightness.
        startTime = -1;
        DayCycleAnimation.sunUp = false;
        finish();
    }
}
