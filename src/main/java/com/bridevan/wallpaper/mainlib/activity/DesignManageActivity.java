/*
 * Takes VIEW intents carrying design data, extracts the value after "imgdata=" from the URI and
 * writes it, with the current time, to shared preferences under alternative_img_data1. A link with
 * a path segment containing bridevan_rnd is first expanded through HttpHelper, and the expanded
 * string goes through the same extraction. When the wallpaper is running, a confirmation dialog
 * comes before the save; otherwise the home screen is opened and the data is saved right away. The
 * activity shows only an empty layout over the wallpaper and finishes once the data has been
 * handled or rejected.
 */
package com.bridevan.wallpaper.mainlib.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.bridevan.wallpaper.mainlib.ActionCallback;
import com.bridevan.wallpaper.mainlib.AnalyticsHelper;
import com.bridevan.wallpaper.mainlib.AppConfig;
import com.bridevan.wallpaper.mainlib.AppUtils;
import com.bridevan.wallpaper.mainlib.ConfigHolder;
import com.bridevan.wallpaper.mainlib.HttpHelper;
import com.bridevan.wallpaper.mainlib.AppResources.ResourceStrings;

import java.util.List;

/**
 * This activity is used as target for send-design intends.
 * The received data is either imported after confirmation or stored
 * together with a timestamp in the shared preferences.
 */
public abstract class DesignManageActivity extends Activity implements ConfigHolder
{	
	private static Object sLock = new Object();
	
	/**
	 * Publishes the config supplied by the concrete subclass as the shared AppConfig.instance, so
	 * it is set before onCreate and any helper that reads it.
	 */
	public DesignManageActivity()
	{
		AppConfig.instance = getConfig();
	}
	
	private void handleUriString(String sUriString)
	{
		Uri uri = Uri.parse(sUriString);
		handleIntentData(uri);		
	}
	
	/**
	 * Extracts the text from after "imgdata=" up to the next "&" or the end of the string; for
	 * "...?imgdata=abc&k=1" the result is "abc". A URI without the marker leaves sDrawImage null
	 * and finishes the activity.
	 */
	private void handleIntentData(Uri uri)
	{
		String sDrawImage = null;
		
		String sImportString = "imgdata=";
		
		if (uri != null)
		{
			String sUri = uri.toString();

			if (sUri != null)
			{
				int iPos = sUri.indexOf(sImportString);
				if (iPos >= 0){
					iPos += sImportString.length();
					int iEnd = sUri.indexOf("&", iPos);
					sDrawImage = sUri.substring(iPos, iEnd < 0 ? sUri.length() : iEnd);
				}
			}
		}
		
		if (sDrawImage != null)
		{
			AppUtils.logDebug(sDrawImage);
			
			// wallpaper active?
			if (AppUtils.isWallpaperActive(this))
			{
				// The count shown is the string length divided by six using integer division, so
				// 64 characters report 10 objects.
				showImportDialog(sDrawImage, sDrawImage.length()/6);
			} else {
				// Wallpaper not running? Open home, then try to save data into shared prefs.
				AppUtils.startHomeActivity(this);
				// commit() returns false when the write fails, so the save is tried at most three
				// times and the loop stops at the first success.
				for (int i=0; i<3; i++)
				{
					boolean bSaved = saveAlternativeImgData(sDrawImage);
					if (bSaved)
						break;
				}
				finish();
			}
		} else
			finish();
	}
	
	/**
	 * Cancelling, whether by back press or the negative button, only finishes; only the positive
	 * button stores the data, retrying up to three times like the direct path.
	 */
	private void showImportDialog(final String sDrawImage, int iNoOfObjects)
	{
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        builder.setTitle(getString(ResourceStrings.set_objects));
        builder.setMessage(getString(ResourceStrings.set_received_moving_objects, iNoOfObjects))
        	.setCancelable(true)
        	.setOnCancelListener(new DialogInterface.OnCancelListener() {
        		@Override
        		public void onCancel(DialogInterface dialog){
        			finish();
        		}
        	})
        	.setNegativeButton(ResourceStrings.cancel, new DialogInterface.OnClickListener() {
        		@Override
        		public void onClick(DialogInterface dialog, int id){
        			finish();
        		}
        	})
        	.setPositiveButton(ResourceStrings.ok, new DialogInterface.OnClickListener() {
        		@Override
        		public void onClick(DialogInterface dialog, int id){
        			boolean bSaved = false;
        			for (int i=0; i<3; i++)
        			{
        				bSaved = saveAlternativeImgData(sDrawImage);
        				if (bSaved)
        					break;
        			}
        			finish();
        		}
        	});
        AlertDialog alert = builder.create();
        alert.show();			
	}
	
	@Override
	public abstract AppConfig getConfig();
	
	/**
	 * Returns the synchronous commit() result so callers can retry; a null preferences object
	 * counts as a failed save.
	 */
	private boolean saveAlternativeImgData(final String sImgData)
	{
		SharedPreferences sp = AppUtils.getPreferences(this);

		if (sp != null){
			return sp.edit()
				.putString("alternative_img_data1", sImgData)
				.putLong("alternative_img_data1_timestamp", System.currentTimeMillis())
				.commit();
		}
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AnalyticsHelper.trackPageView("design_manage_activity");
		
		LinearLayout dummyDisplay = new LinearLayout(this);
		setContentView(dummyDisplay);
		
		// The window shows the live wallpaper behind the empty layout, so the activity appears
		// transparent while the dialog or save runs.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
		
		// Only ACTION_VIEW is accepted; any other action raises an exception.
		if (!getIntent().getAction().equals(Intent.ACTION_VIEW))
			throw new RuntimeException("Should not happen");
		
		Uri data = getIntent().getData();
		if (data != null)
		{
			// This is a website url link:
			boolean shortLink = false;
			// A path segment containing "bridevan_rnd" marks a short link; its last segment
			// is expanded and the result is parsed as a URI string.
			List<String> pathSegs = data.getPathSegments();
			for (String s : pathSegs)
				if (s != null && s.contains("bridevan_rnd")){
					shortLink = true;
					break;
				}
			if (shortLink){
				// The expansion finishes through a callback, so the activity stays open until
				// onActionLabel either processes the result or finishes.
				HttpHelper.expandUrl(data.getLastPathSegment(), new ActionCallback()
				{
					@Override
					public void onActionLabel(String sActionLabel)
					{
						
						// Results that are null or contain "Error:" end the activity.
						if (sActionLabel != null && !sActionLabel.contains("Error:")) {
							handleUriString(sActionLabel);
						} else
							finish();
					}
				});
			} else {
				handleIntentData(data);
			}
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
}
