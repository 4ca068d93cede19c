/*
 * Gets the app's live wallpaper chosen, or opens its preferences straight away if that wallpaper
 * is already active. Above API 15 it opens the system live-wallpaper screen with this app's
 * service preselected, then finishes. On API 15 and below it builds a welcome screen from either a
 * start image or a subclass layout, and may launch the generic chooser under request code 1. When
 * that chooser returns, onActivityResult finishes the activity. Subclasses supply the config, the
 * preferences class and the content layout. Analytics starts in onCreate and is released in
 * onDestroy.
 */
package com.bridevan.wallpaper.mainlib.activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridevan.wallpaper.mainlib.AnalyticsHelper;
import com.bridevan.wallpaper.mainlib.AppConfig;
import com.bridevan.wallpaper.mainlib.AppResources;
import com.bridevan.wallpaper.mainlib.AppUtils;
import com.bridevan.wallpaper.mainlib.ConfigHolder;

public abstract class WallpaperStartActivity extends Activity implements ConfigHolder
{
	
	public WallpaperStartActivity() {
		super();
		// Publishes the subclass's config globally as soon as the activity object exists, before
		// onCreate runs.
		AppConfig.instance = getConfig();
	}
	
	@Override
	public abstract AppConfig getConfig();
	
	/**
	 * @return the resource id for a separately defined included layout
	 */
	protected abstract int getContentLayoutId();

	/**
	 * Hook called with the start screen's root after the welcome text is added and before the root
	 * becomes the content view.
	 */
	protected void decorateLayout(ViewGroup root){
		//override if desired
	}
	
	/**
	 * Opens the live wallpaper chooser; from API 16 on, this wallpaper is preselected.
	 */
	public void setWallpaper(View v) {
        if (Build.VERSION.SDK_INT>15) {
			Intent wallpaperIntent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			String packageName = this.getPackageName();
			String className = getConfig().getWallpaperServiceClass().getCanonicalName();

			wallpaperIntent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
			       new ComponentName(packageName, className));
			
			// Request code 4713 gets no special handling in onActivityResult.
			startActivityForResult(wallpaperIntent, 4713);
			
		} else {
			try {
				
				String wallpaperChoose =  String.format(getResources().getString(AppResources.ResourceStrings.wallpaper_choose),getResources().getString( AppResources.ResourceStrings.app_name));
				
				final  Toast pleaseWait = Toast.makeText(this, wallpaperChoose ,Toast.LENGTH_LONG);
				pleaseWait.show();
				// A long toast lasts only a few seconds, so it is shown again on each 1 s tick for
				// 9 s to stay visible while the chooser opens.
				final CountDownTimer toastCountDown = new CountDownTimer(9000, 1000) {
					public void onTick(long millisUntilFinished) {
						pleaseWait.show();
					}

					public void onFinish() {
						pleaseWait.show();
					}
				};
				
				toastCountDown.start();
				try {
					final Intent intent=new Intent();
					intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
					// Request code 1 makes onActivityResult finish this activity when the chooser
					// returns.
					startActivityForResult(intent, 1);
				} catch (Exception e) {
					// If the chooser cannot be started, the waiting toasts are cancelled and a
					// not-supported message is shown in their place.
					skipFinishOnResult=true;
					final Toast toast = Toast.makeText(this, AppResources.ResourceStrings.live_wallpaper_feature_no, Toast.LENGTH_LONG);
					toastCountDown.cancel();
					pleaseWait.cancel();
					toast.show();
				}
			} catch (Exception e) {
				finish();
			}
		}
    }
    
    public void showPreferences(View v)
    {
    	AppUtils.showPreferences(this, this.getPreferencesClass());
    }
    
    /**
     * When true, the next result for request 1 leaves the activity open and clears the flag.
     */
    private boolean skipFinishOnResult;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
           
        switch (requestCode) {
        case 1:
        	if (false==skipFinishOnResult)
        		finish();
        	else
        		skipFinishOnResult=false;
            break;
        }
    }
	

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AnalyticsHelper.getInstance(this).start(this);
		AnalyticsHelper.trackPageView("start_settings");
		
		
		BasePreferenceActivity.launch(this, this);

    	// If live wallpaper is currently set go straight to Preferences
		if (AppUtils.isWallpaperActive(this))
		{
			AppUtils.showPreferences(this, getPreferencesClass());
		} else if (Build.VERSION.SDK_INT<=15) {
			
			int orientation = this.getResources().getConfiguration().orientation;
			// Passes whether the screen is in portrait. A negative id means there is no start
			// image, and the subclass layout is shown instead.
			int startImageResId = getConfig().getStartImageResId(orientation==Configuration.ORIENTATION_PORTRAIT);
			if (startImageResId>=0) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				ViewGroup root = (ViewGroup) inflater.inflate(AppResources.ResourceLayouts.start_settings, null);
				ImageView iv = (ImageView) root.findViewById(AppResources.ResourceIds.ImageView01);
				iv.setImageResource(startImageResId);
				
				TextView text = new TextView(this);
				text.setText(AppResources.ResourceStrings.welcome);
				text.setTextColor(Color.WHITE);
				text.setTextSize(28);
				text.setPadding(14, 9, 9, 0);
				// Index 0 places the welcome text before the root's other children.
				root.addView(text,0);
				decorateLayout(root);
				setContentView(root);
				
				// The chooser opens automatically only while BasePreferenceActivity.ready is
				// false.
				if (!BasePreferenceActivity.ready) {
					setWallpaper((View) null);
				}
			} else {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				ViewGroup root = (ViewGroup) inflater.inflate(AppResources.ResourceLayouts.start_settings, null);
				RelativeLayout includedLayout = (RelativeLayout) inflater.inflate(this.getContentLayoutId(), null);
				root.addView(includedLayout);
				TextView text = new TextView(this);
				text.setText(AppResources.ResourceStrings.welcome);
				text.setTextColor(Color.WHITE);
				text.setTextSize(28);
				text.setPadding(14, 9, 9, 0);
				root.addView(text,0);
				decorateLayout(root);
				setContentView(root);
				
				if (!BasePreferenceActivity.ready) {
					setWallpaper((View) null);
				}
			}
			// the start screen stays open on old versions
			return;
		} else {
			setWallpaper((View) null);
		}
		
		// Reached after showing the preferences or, on newer API levels, after launching the
		// wallpaper screen.
		finish();
	}

    @Override
    protected void onDestroy() {
    	// Pairs with the start call in onCreate.
    	AnalyticsHelper.release();
    	super.onDestroy();
    }

	public abstract Class getPreferencesClass(); 
}
