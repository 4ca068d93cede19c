/*
 * Decides when to ask the user to rate the app and shows that request as a dialog in its own
 * activity. showIfDue, called from other screens such as the text dialog, counts launches and
 * keeps a first-launch time in SharedPreferences. It starts the activity once enough launches and
 * days, or enough days alone, have passed. The activity reopens the same preferences and builds a
 * dialog with rate, optional full-version, remind-later and no-thanks buttons. Rate and no-thanks
 * stop future prompts, while remind-later rewrites the count and date so the prompt returns later.
 * The static strings and prefs set by showIfDue are read again by the dialog.
 */
package com.bridevan.wallpaper.mainlib.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridevan.wallpaper.mainlib.AnalyticsHelper;
import com.bridevan.wallpaper.mainlib.AppConfig;
import com.bridevan.wallpaper.mainlib.AppResources;
import com.bridevan.wallpaper.mainlib.AppUtils;

/** 
 * Rate my app
 */
public class RateDialogActivity extends Activity
{
    /**
     * These fields read AppConfig.instance and feed the remind-later button, while showIfDue uses
     * its own locals from the config passed to it.
     */
    private final int rateAfterDays = AppConfig.instance.isFree() ? 7 : 8;
    private final int rateAfterLaunches = AppConfig.instance.isFree() ? 3 : 4;
    private final int remindLaterDays = !AppConfig.instance.isFree() ? 5 : 4;
    private final int remindLaunchStep = AppConfig.instance.isFree() ? 2 : 3;
    private final int remindLaterHours = AppConfig.instance.isFree() ? 50 : 70;
    
    /**
     * The same file name showIfDue builds from its config, so both sides share one count and date.
     */
    private final String prefsName = (AppConfig.instance.isFree() ? AppConfig.instance.getFreeAppRaterPackage() : AppConfig.instance.getFullAppRaterPackage());
    
	private static String appName="";
	private static String appFullName="";
	private static String appPackageId = "";
	private static String appPackageFullId = "";
	private static String rateText="";
	private static String helpText="";
	private static String rateFullText="";
	
	/**
	 * Set by showIfDue and again in onCreate; showDialog takes its editor from it and the
	 * remind-later button reads it.
	 */
	private static SharedPreferences prefs = null;

	public static void showIfDue(Context context, AppConfig appConfig)
	{
		showIfDue(context, appConfig, true);
	}

	/**
	 * Passing false for inc_launch checks the schedule without counting a launch.
	 */
	public static void showIfDue(Context context, AppConfig appConfig, boolean inc_launch)
	{
		try
		{
			appName=context.getResources().getString(AppResources.ResourceStrings.app_name);
			appFullName=context.getResources().getString(AppResources.ResourceStrings.app_name_full);
			appPackageId = context.getResources().getString(AppResources.ResourceStrings.app_package_id);
			appPackageFullId = context.getResources().getString(AppResources.ResourceStrings.app_package_full_id);
			rateText = context.getResources().getString(AppResources.ResourceStrings.rate);
			helpText = context.getResources().getString(AppResources.ResourceStrings.help);
			rateFullText = context.getResources().getString(AppResources.ResourceStrings.rate_fullversion);

			prefs = context.getSharedPreferences(appConfig.isFree() ? appConfig.getFreeAppRaterPackage() : appConfig.getFullAppRaterPackage(), MODE_PRIVATE);

			// Get dontshowagain setting.
			if (!appConfig.isOnlineEnabled() && prefs.getBoolean("dontshowagain", false))
			{
				return;
			}

			// Increase launch count.
			SharedPreferences.Editor editor = prefs.edit();
			// The new count is only staged here and is saved by the commit at the end, after the
			// check.
			long launch_count = prefs.getLong("launch_count", 0) + (inc_launch ? 1 : 0);
			editor.putLong("launch_count", launch_count);

			// Save first launch date.
			Long date_firstLaunch =  prefs.getLong("date_firstlaunch", 0);
			// A zero date means no launch was recorded yet, so now is stored. With online enabled
			// the date is reset to now on every call, so in that call neither time test below can
			// pass.
			if (date_firstLaunch == 0 || appConfig.isOnlineEnabled())
			{
				date_firstLaunch = System.currentTimeMillis();
				editor.putLong("date_firstlaunch", date_firstLaunch);
			}

			// Wait at least n days since launch before showing dialog.
			long now = System.currentTimeMillis();

			int rateAfterDays = appConfig.isFree() ? 7 : 8;
			int rateAfterLaunches = appConfig.isFree() ? 3 : 4;
			int remindLaterDays = !appConfig.isFree() ? 5 : 4;

			// Free build: 3 launches and 4 days since the first launch, or 7 days whatever the
			// count. Full build: 4 launches and 5 days, or 8 days. Days become milliseconds, so 4
			// days is 345,600,000.
			if ((launch_count >= rateAfterLaunches && now >= date_firstLaunch + (remindLaterDays*24*60*60*1000)) ||
					now >= date_firstLaunch + (rateAfterDays*24*60*60*1000))
			{
				Intent intent = new Intent(context, RateDialogActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				context.startActivity(intent);
			}

			// Runs whether or not the dialog was started, saving the launch count and any new
			// date.
			editor.commit();
		}
		catch (Exception e)
		{
			AppUtils.logDebug("RateDialog failed.");
		}
	}

	private void showDialog()
	{
		// Leaving by back, or the dialog stopping, also finishes the empty host activity.
		final Dialog dialog = new Dialog(RateDialogActivity.this)
		{
			@Override
			public void onBackPressed()
			{
				super.onBackPressed();
				finish();
			}

			@Override
			protected void onStop()
			{
				super.onStop();

				finish();
			}
		};

		// One editor shared by all button handlers, each committing its own changes.
		final SharedPreferences.Editor editor = prefs.edit();
		
		dialog.setTitle(helpText + " " + appName);
		
		LinearLayout ll = new LinearLayout(this);
		
		ll.setOrientation(LinearLayout.VERTICAL);
		
		ll.setBackgroundColor(0xAF003F6F);
		
		
		TextView tv = new TextView(this);
		tv.setText(getResources().getString(AppResources.ResourceStrings.rate_question_pre)+" "+appName+getResources().getString(AppResources.ResourceStrings.rate_question_post));
		tv.setWidth(240);
		tv.setPadding(4, 0, 4, 10);
		ll.addView(tv);

		Button b1 = new Button(this);
		
		b1.setText(rateText + " "+appName);
		
		final Activity activity = this;
		
		b1.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				AnalyticsHelper.trackButton("rate_app");

				AppUtils.openUrl(activity, appPackageId, AppConfig.instance.getStoreLink(), AppConfig.instance.getReferrerSuffix());
				
				if (editor != null)
				{
					// Marks the prompt as done, so showIfDue returns early next time unless online
					// is enabled.
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}

				finish();
				
				dialog.dismiss();

			}
		});
		ll.addView(b1);


		if (AppConfig.instance.isFree() && AppConfig.instance.isAnimated() && !BasePreferenceActivity.proVersion)
		{
			Button b2 = new Button(this);
			
			b2.setText(rateFullText + " "+appFullName);
			
			b2.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					AnalyticsHelper.trackButton("rate_get_full");

					AppUtils.openUrl(activity, appPackageFullId, AppConfig.instance.getStoreLink(), AppConfig.instance.getReferrerSuffix());

					finish();
					
					dialog.dismiss();
				}
			});
			ll.addView(b2);
		}

		Button b3 = new Button(this);
		
		b3.setText(getResources().getString(AppResources.ResourceStrings.remind_later));
		
		b3.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				AnalyticsHelper.trackButton("rate_remind_later");

				long launch_count = prefs.getLong("launch_count", 0);
				
				// The cap is 3-2-1 = 0 in the free build and 4-3-1 = 0 in the full one, so any
				// count of one or more drops to 0 and launches must build up again.
				if (launch_count >= rateAfterLaunches-remindLaunchStep)
					launch_count = rateAfterLaunches-remindLaunchStep-1;
				
				editor.putLong("launch_count", launch_count);
				
				Long date_firstLaunch =  prefs.getLong("date_firstlaunch", 0);
				// Skipped when no first-launch date was ever stored.
				if (date_firstLaunch > 0)
				{
					// Backdates the first launch so the day tests line up with remindLaterHours
					// from now. Free: now + 50 h - 96 h = now - 46 h, so with 3 launches the 4-day
					// test passes 50 hours later and the 7-day test 122 hours later. Full: now -
					// 50 h, giving 70 and 142 hours.
					Long newdate =  System.currentTimeMillis()+remindLaterHours*60*60*1000-remindLaterDays*24*60*60*1000;
					editor.putLong("date_firstlaunch", newdate);
				}
				
				editor.commit();
				
				finish();
				
				dialog.dismiss();
			}
		});
		ll.addView(b3);
		
		Button b4 = new Button(this);
		
		b4.setText(getResources().getString(AppResources.ResourceStrings.no_thanks));
		
		b4.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				AnalyticsHelper.trackButton("rate_never_again");

				if (editor != null)
				{
					// Same flag as rating, so only remind-later keeps the prompt coming back.
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}

				finish();
			
				dialog.dismiss();
			}
		});
		ll.addView(b4);

		try
		{
			dialog.setContentView(ll);
			dialog.show();
		}
		catch (Exception e)
		{
			// Ignore failures showing the dialog.
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(new LinearLayout(this));
		
		AnalyticsHelper.trackPageView("rate_dialog");

		try
		{
			// Lets the wallpaper show behind the dialog's empty activity.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
			
			// showDialog takes its editor from prefs, so they are opened first.
			prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
		
			showDialog();
		}
		catch (Exception e)
		{
			AppUtils.logDebug("RateDialogActivity failed.");
		}
	}

}
