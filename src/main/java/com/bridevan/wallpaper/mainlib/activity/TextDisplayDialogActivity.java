/*
 * Lets the user edit two lines of text and their colors, loading them from the settings
 * preferences and saving them back. onCreate keeps at most one registered instance through the
 * static lock, instance and flags, then inflates the settings layout, fills both fields from
 * preferences and adds a teaser ad view. The color handlers change only the fields, and onDlgOk
 * writes text, colors and an enabled flag back to preferences. Any pause finishes the activity, so
 * edits not saved with OK are lost.
 */
package com.bridevan.wallpaper.mainlib.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bridevan.wallpaper.mainlib.AnalyticsHelper;
import com.bridevan.wallpaper.mainlib.AppConfig;
import com.bridevan.wallpaper.mainlib.AppResources;
import com.bridevan.wallpaper.mainlib.AppUtils;
import com.bridevan.wallpaper.mainlib.TeaserManager;
import com.bridevan.wallpaper.mainlib.ambilwarna.AmbilWarnaDialog;
import com.bridevan.wallpaper.mainlib.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

/**
 * Text display dialog
 */
public class TextDisplayDialogActivity extends Activity
{
	/**
	 * Static state shared by all instances and guarded by this lock: the latest live dialog and
	 * two flags that decide whether a new launch may stay open.
	 */
	public static Object lock = new Object();
	public static TextDisplayDialogActivity instance = null;
	public static boolean singleInstance=false;
	public static boolean isEditing=false;
	
	/**
	 * Starts true, is set false in onCreate and back to true in onDestroy; while false, losing
	 * window focus does not finish the activity.
	 */
	private boolean active = true;
	private EditText userText1Field = null;
	private EditText userText2Field = null;
	private AlertDialog teaserDialog;
	private View adView = null;
	private SharedPreferences prefs = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		synchronized (lock)
		{
			// A new launch replaces the old one: the older dialog is finished and forgotten before
			// this one registers.
			if (instance!=null)
			{
				instance.finish();
				instance = null;
			}

			// With singleInstance on, a launch outside editing closes itself without registering,
			// so instance stays null.
			if (singleInstance && !isEditing)
			{
				finish();
				return;
			}

			instance = this;
		}
		
		AnalyticsHelper.trackPageView("text_display_dialog");
		// Opening this dialog also counts as a launch for the rating prompt.
		RateDialogActivity.showIfDue(this, AppConfig.instance);
		
		setContentView(new LinearLayout(this));
		
		try
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
			// From here on, focus loss alone does not close the activity, so the color picker or
			// teaser dialog can take focus.
			active = false;
			
			LinearLayout settingsLayout = buildLayout();
			if (settingsLayout != null)
				setContentView(settingsLayout);
			
		}
		catch (Exception e)
		{
			AppUtils.logDebug("RateDialogActivity failed.");
		}
	}

	@Override
	protected void onDestroy()
	{
		synchronized (lock)
		{
			// Only the registered instance resets shared state, so an older one destroyed after
			// its replacement started leaves the new one registered.
			if (instance == this)
			{
				instance = null;
				active = true;
				isEditing = false;
			}
		}
		
		if (adView != null)
		{
			adView = null;
		}
		
		super.onDestroy();
	}

    private LinearLayout buildLayout()
	{
		// MODE_MULTI_PROCESS makes the preferences reload when another process has changed the
		// file.
		prefs = getSharedPreferences(AppConfig.instance.getSettingsPackage(), Context.MODE_MULTI_PROCESS);
		if ( prefs == null )
		{
			AppUtils.logDebug("Prefs missing!");
			return null;
		}

		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout dlgLayout = (LinearLayout)inflater.inflate(AppResources.ResourceLayouts.textuser_settings, null);

		String user_text = prefs.getString("user_text1", getString(AppResources.ResourceStrings.userstringinit1));
		String user_text2 = prefs.getString("user_text2", getString(AppResources.ResourceStrings.userstringinit2));
		
		userText1Field = (EditText)dlgLayout.findViewById(AppResources.ResourceIds.editUserText1);
		userText2Field = (EditText)dlgLayout.findViewById(AppResources.ResourceIds.editUserText2);

		if (AppConfig.instance.isLoopEnabled())
		{
			userText1Field.setBackgroundColor(Color.DKGRAY);
			userText2Field.setBackgroundColor(Color.DKGRAY);
		}

		// An empty stored text leaves the layout's own text in the field.
		if ( user_text!=null && user_text.compareTo("")!=0 )
			userText1Field.setText( user_text );
		userText1Field.setTextColor( prefs.getInt("text1color", AppConfig.instance.getDefaultUserTextColor()) );

		if ( user_text2!=null && user_text2.compareTo("")!=0 )
			userText2Field.setText( user_text2 );
		userText2Field.setTextColor( prefs.getInt("text2color", AppConfig.instance.getDefaultUserTextColor()) );
		
		adView = TeaserManager.getInstance(AppConfig.instance).createAdView(this, "textdialog");
		
		FrameLayout adFrame = (FrameLayout)dlgLayout.findViewById(AppResources.ResourceIds.adViewFrame);

		// The ad is optional; without a frame or a view the layout is returned as it is.
		if (adFrame != null && adView != null)
		{
			adFrame.addView(adView, 0);
		}
		
		return dlgLayout;
	}
    
	/**
	 * The public View argument is the form Android needs for an android:onClick handler. This and
	 * the next three handlers change only the field, and onDlgOk saves whatever color the field
	 * then has.
	 */
	public void setColor1(View v)
	{
		AnalyticsHelper.trackButton("set_color1");
		pickColor( userText1Field );
	}
	public void setColor2(View v)
	{
		AnalyticsHelper.trackButton("set_color2");
		pickColor( userText2Field );
	}
	public void setColor1Default(View v)
	{
		AnalyticsHelper.trackButton("set_color1_default");
		userText1Field.setTextColor( AppConfig.instance.getDefaultUserTextColor() );
	}
	public void setColor2Default(View v)
	{
		AnalyticsHelper.trackButton("set_color2_default");
		userText2Field.setTextColor( AppConfig.instance.getDefaultUserTextColor() );
	}

	public void gotoFullversion(View v)
	{
		AppUtils.openUrl(this, getString(AppResources.ResourceStrings.app_package_full_id), AppConfig.instance.getStoreLink(), AppConfig.instance.getReferrerSuffix());
	}
	
	private void pickColor( final EditText editField )
	{
		if ( !AppConfig.instance.isFree() )
		{
			// The picker starts from the field's current text color, and its result is applied
			// only to the field.
			int iColor = editField.getTextColors().getDefaultColor();
		
			AmbilWarnaDialog dialog = new AmbilWarnaDialog(TextDisplayDialogActivity.this, iColor, new OnAmbilWarnaListener()
			{
				@Override
		        public void onCancel(AmbilWarnaDialog dialog) { }
		 
		        @Override
		        public void onOk(AmbilWarnaDialog dialog, int color)
		        {
		        	editField.setTextColor(color);
		        }
			});
			
			dialog.show();
		}
		else
		{
            // Free builds get a teaser instead, kept so onPause and focus loss can dismiss it.
            teaserDialog = AppUtils.showTeaserDialog(this, AppResources.ResourceStrings.teaserdialog_title, AppConfig.instance.getNormalIconResId(), AppConfig.instance.getOkButtonResId());
		}
	}

	public void onDlgOk( View v )
	{
		AnalyticsHelper.trackButton("text_ok");

		// Saving needs the preferences and both fields from buildLayout; if any is missing,
		// nothing is saved and the dialog stays open.
		if ( prefs!=null && userText1Field!=null && userText2Field!=null )
		{
			String user_text = userText1Field.getText().toString();
			// The saved color is the field's default text color, which setTextColor sets, so the
			// picker and default buttons decide what is stored.
			int color1 = userText1Field.getTextColors().getDefaultColor();
			String user_text2 = userText2Field.getText().toString();
			int color2 = userText2Field.getTextColors().getDefaultColor();

			prefs.edit()
				.putString("user_text1", user_text)
				.putString("user_text2", user_text2)
				.putInt("text1color", color1)
				.putInt("text2color", color2)
				.putBoolean("user_text_enabled", true)
				.commit();
			
			finish();
		}
	}
	
	public void onDlgCancel( View v )
	{
		AnalyticsHelper.trackButton("text_cancel");

		finish();
	}

	@Override
	protected void onPause()
	{
		// Any pause closes the dialog, with its teaser, and discards unsaved edits.
		if (teaserDialog != null)
		{
			teaserDialog.dismiss();
		}
		finish();
		super.onPause();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Runs only while active is true, which onCreate clears.
		if (!hasFocus && active)
		{
			if (teaserDialog != null)
			{
				teaserDialog.dismiss();
			}

			finish();
		}
		
		super.onWindowFocusChanged(hasFocus);
	}
}
