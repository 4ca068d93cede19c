/*
 * Shows a single message as an OK alert, a yes/no dialog or a toast, each hosted by a short-lived
 * activity with an empty layout. Callers use the static show or showYesNo, which put the text into
 * intent extras and start the activity; onCreate reads them back and picks one of the three
 * displays. A yes/no callback cannot travel in an intent, so showYesNo keeps it in a static map
 * under its hash code, and onCreate takes it out again. Once shown, each display finishes the
 * activity, at once for a toast or when the dialog closes.
 */
package com.bridevan.wallpaper.mainlib.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bridevan.wallpaper.mainlib.ActionCallback;
import com.bridevan.wallpaper.mainlib.AnalyticsHelper;
import com.bridevan.wallpaper.mainlib.AppResources;
import com.bridevan.wallpaper.mainlib.AppUtils;

/**
 * Information Dialogs
 */
public class InfoMessageActivity extends Activity
{
	private String message = "";
	private String title = "";
	private boolean isToast = false;
	private boolean isYesNo = false;
	private String positiveText;
	private String negativeText;
	/**
	 * Taken from the static map in onCreate and set to null after its first call, so the user's
	 * answer is reported once.
	 */
	private ActionCallback callback = null;
	
	/**
	 * Shared between the static launcher and the new activity instance; an entry is removed when
	 * onCreate reads it.
	 */
	private static SparseArray<ActionCallback> callbacks = new SparseArray<ActionCallback>();
	
	// Show a YES/NO dialog.
	public static void showYesNo(Context context, String title, String message, String positiveText, String negativeText, ActionCallback callback)
	{
		DrawSurfaceActivity.dismissPending=true;

    	// The hash code is the key here and in the callback_hash extra, so onCreate can fetch this
    	// same callback object.
    	callbacks.put(callback.hashCode(), callback);

		Intent intent = new Intent(context, InfoMessageActivity.class);
		intent.putExtra("message", message);
		intent.putExtra("message_yes", positiveText);
		intent.putExtra("message_no", negativeText);
		intent.putExtra("title", title);
		intent.putExtra("is_toast", false);
		intent.putExtra("is_yesno", true);
		intent.putExtra("callback_hash", callback.hashCode());
		// NEW_TASK lets a context that is not an activity start this screen; NO_USER_ACTION stops
		// the front activity from getting its onUserLeaveHint callback for this switch.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		context.startActivity(intent);
	}

	// Show an OK dialog or a toast.
	public static void show(Context context, String message, String title, boolean isToast)
	{
		DrawSurfaceActivity.dismissPending=true;

		Intent intent = new Intent(context, InfoMessageActivity.class);
		intent.putExtra("message", message);
		intent.putExtra("title", title);
		intent.putExtra("is_toast", isToast);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		context.startActivity(intent);
	}
	
	/**
	 * The latest toast across all instances, guarded by toastLock, so a new message cancels the
	 * one still on screen.
	 */
	private static Toast currentToast = null;
	private static Object toastLock = new Object();
	
	private void showToast()
	{
		final Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.show();
        
        synchronized(toastLock)
        {
        	if (currentToast != null)
        	{
        		currentToast.cancel();
        	}
        	
        	currentToast = toast;
        }
        
    	// Cancel the toast after 3.5 seconds unless a newer one replaced it.
        new Thread()
        {
        	public void run()
        	{
        		try
				{
					Thread.sleep(3500);
			        synchronized(toastLock)
			        {
			        	if (currentToast == toast)
			        	{
			        		currentToast.cancel();
			        		currentToast = null;
			        	}
			        }
				}
				catch (Exception e)
				{
				}
        	}
        }.start();
        
        // The activity finishes straight after showing the toast, without waiting for the timer
        // thread.
        finish();
	}
	
	private void showAlert()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(title);
		builder
			.setMessage(message)
			.setCancelable(true)
			.setNeutralButton(AppResources.ResourceStrings.ok, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog,int id)
				{
					finish();
				}
			});

		AlertDialog alert = builder.create();

		// Also covers closing with back, which setCancelable(true) allows without touching the OK
		// button.
		alert.setOnDismissListener( new OnDismissListener()
		{
			public void onDismiss(DialogInterface dialog)
			{   
				finish();
			}
		});

		alert.show();
	}
	
	private void showYesNoDialog()
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		
		alertDialogBuilder.setTitle(title);
		
		alertDialogBuilder.setMessage(message);

		// A null label, as when the extra is missing, falls back to "Yes"; the negative button
		// falls back to "No" the same way.
		alertDialogBuilder.setPositiveButton((positiveText!=null)?positiveText:"Yes", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				if( callback != null)
				{
					callback.onActionToggle(true);
					// Clicking a button also dismisses the dialog, so without this null the
					// dismiss listener would report false right after true.
					callback = null;
				}
				
				finish();
			}
		});
		
		alertDialogBuilder.setNegativeButton((negativeText!=null)?negativeText:"No", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				if( callback != null)
				{
					callback.onActionToggle(false);
					callback = null;
				}
				
				finish();
			}
		});
		 
		AlertDialog alert = alertDialogBuilder.create();
		
		// Covers every other way out, such as back; the callback gets false unless a button
		// already used it.
		alert.setOnDismissListener( new OnDismissListener()
		{
			public void onDismiss(DialogInterface dialog)
			{   
				if( callback != null)
				{
					callback.onActionToggle(false);
					callback = null;
				}
				
				finish();
			}
		});
		
		alert.show();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		message = getIntent().getStringExtra("message");
		title = getIntent().getStringExtra("title");
		isToast = getIntent().getBooleanExtra("is_toast", false);
		isYesNo = getIntent().getBooleanExtra("is_yesno", false);
		positiveText = getIntent().getStringExtra("message_yes");
		negativeText = getIntent().getStringExtra("message_no");
		
		// show() sends no callback_hash, so the lookup then uses key 0.
		final int hash = getIntent().getIntExtra("callback_hash",0);
		callback = callbacks.get(hash);
		callbacks.remove(hash);
		
		setContentView(new LinearLayout(this));
		
		AnalyticsHelper.trackPageView("infomessage_dialog_"+title);
		
		try
		{
			if (!isToast)
			{
				if (!isYesNo)
					showAlert();
				else
					showYesNoDialog();
			}
			else
			{
				showToast();
			}
		}
		catch (Exception e)
		{
			AppUtils.logDebug("InfoMessageActivity failed.");
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
}
