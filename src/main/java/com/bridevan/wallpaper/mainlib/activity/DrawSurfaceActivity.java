/*
 * Runs the wallpaper editor: touches, paint commands and scene scrolling are forwarded to every
 * SoundWallpaperEngine in the static engines list, and through each engine's renderer to its frame
 * overlay. The static activeInstance and the shared TextDisplayDialogActivity.lock keep at most
 * one editor registered; starting a new one closes the old one. closeSurface is the single exit
 * path: it saves every overlay, deregisters the activity and finishes it. openCount decides
 * whether losing focus or pausing closes the editor, and subclasses raise it while another screen
 * is expected to cover the editor.
 */
package com.bridevan.wallpaper.mainlib.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.bridevan.wallpaper.mainlib.AnalyticsHelper;
import com.bridevan.wallpaper.mainlib.AppConfig;
import com.bridevan.wallpaper.mainlib.AppUtils;
import com.bridevan.wallpaper.mainlib.LiveWallpaperRenderer;
import com.bridevan.wallpaper.mainlib.SoundWallpaperService.SoundWallpaperEngine;
import com.bridevan.wallpaper.mainlib.TouchHandler;
import com.bridevan.wallpaper.mainlib.AppResources.ResourceLayouts;
import com.bridevan.wallpaper.mainlib.AppResources.ResourceStrings;

import java.util.ArrayList;

/**
 * Editor activity that forwards touch and paint actions
 * to the registered wallpaper engines.
 */
public class DrawSurfaceActivity extends Activity
{
	/**
	 * The editor that currently owns the engines; read and written only while holding
	 * TextDisplayDialogActivity.lock.
	 */
	public static DrawSurfaceActivity activeInstance = null;
	
	public static ArrayList<SoundWallpaperEngine> engines = new ArrayList<SoundWallpaperEngine>();
	
	/**
	 * When set, one non-forced closeSurface call is skipped; every call clears it afterwards,
	 * forced or not.
	 */
	public static boolean dismissPending = false;
	
	/**
	 * Pause and focus loss close the editor only while this is zero or less; closing the
	 * registered instance lowers it by one.
	 */
	protected int openCount = 0;
	
	private void dispatchTouchToObjects(MotionEvent me)
	{
		for (SoundWallpaperEngine swe : engines)
		{
			LiveWallpaperRenderer wr = swe.getRenderer();
			if (wr != null)
			{									
				TouchHandler th = wr.getFrameOverlay();
				if (th != null)
					th.onTouch(me);	
			}
		}		
	}

	/**
	 * On close, each overlay's save is called.
	 */
	private void saveObjects()
	{
		for (SoundWallpaperEngine swe : engines)
		{
			LiveWallpaperRenderer wr = swe.getRenderer();
			if (wr != null)
			{									
				TouchHandler th = wr.getFrameOverlay();
				if (th != null)
					th.save();
			}
		}		
	}

	/**
	 * Hook for subclasses; a null return makes onCreate inflate getLayoutResId() instead.
	 */
	protected View createContentView()
	{
		return null;
	}
	
	/**
	 * The activeInstance check makes only the registered editor lower openCount and clear the
	 * editing flag, so a closed editor that was never registered or was already replaced just
	 * finishes.
	 */
	protected void closeSurface(boolean bForce)
	{
		if (bForce || !dismissPending)
		{
			AnalyticsHelper.trackStateChange("EditorActivity", AppConfig.instance.isFree() ? "close_free" : "close_full");
			saveObjects();
			
			synchronized (TextDisplayDialogActivity.lock)
			{
				if (activeInstance == this)
				{
					activeInstance = null;
				
					openCount--;
				
					TextDisplayDialogActivity.isEditing = false;
				}
			}
			
			finish();
		}
		dismissPending = false;
	}
	
	protected int getLayoutResId()
	{
		return ResourceLayouts.draw_surface_frame;
	}
	
	protected void removeFacebookItem()
	{
		// Uses the renderer of the first engine that has one and ignores the rest; with no
		// renderer nothing happens.
		LiveWallpaperRenderer r = null;
		for (SoundWallpaperEngine swe : engines)
		{
			r = swe.getRenderer();
			if (r != null)
				break;
		}
		if (r != null)
		{
			AppUtils.logDebug("DrawSurfaceActivity goto facebook -> removed.");
			// The editor closes first, then shareRequested is set on the first engine that has
			// a renderer.
			closeSurface(true);
			r.shareRequested = true;
		}
	}
	
	public void gotoFullversion(View v)
	{
		AppUtils.openUrl(this, getString(ResourceStrings.app_package_full_id), AppConfig.instance.getStoreLink(), AppConfig.instance.getReferrerSuffix());
	}
	
	public void onClickSwipeLeft(View v)
	{
		for (SoundWallpaperEngine swe : engines)
			swe.scrollScene(false);
	}
	
	public void onClickSwipeRight(View v)
	{
		for (SoundWallpaperEngine swe : engines)
			swe.scrollScene(true);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Under the shared lock a previous editor is closed before this one registers, and the
		// editor refuses to open when singleInstance is set but no edit is in progress.
		synchronized (TextDisplayDialogActivity.lock)
		{
			if (activeInstance != null)
			{
				AppUtils.logDebug("Finishing old DrawSurfaceActivity.");
				activeInstance.closeSurface(true);
				activeInstance = null;
			}
			
			if (TextDisplayDialogActivity.singleInstance && !TextDisplayDialogActivity.isEditing)
			{
				AppUtils.logDebug("Shutdown DrawSurfaceActivity because of <sDoNotStart> and !<sStartFromActivePrefs>");
				closeSurface(true);
				return;
			}
			
			activeInstance = this;
		}
		
		AnalyticsHelper.trackStateChange("EditorActivity", AppConfig.instance.isFree() ? "open_free" : "open_full");
		AnalyticsHelper.trackPageView("draw_surface_activity");
		
		RateDialogActivity.showIfDue(this, AppConfig.instance);
	    
		LinearLayout layout = new LinearLayout(this);
		setContentView(layout);

		try
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
			
			++openCount;
					
			// A free build limited to landscape gets a teaser dialog instead of the editor, and
			// dismissing that dialog closes the editor.
			if (AppConfig.instance.isLandscapeOnly() && AppConfig.instance.isFree())
			{
				
				Dialog dlg = AppUtils.showTeaserDialog(this, 
						ResourceStrings.teaserdialog_edit_title,
						AppConfig.instance.getCancelIconResId(),
						AppConfig.instance.getConfirmButtonResId());
				dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface dialog)
					{
						AppUtils.logDebug("DrawSurfaceActivity dismissed.");
						closeSurface(true);
					}
				});
			} else {
				View customView = createContentView();
				if (customView != null)
					setContentView(customView);
				else
					setContentView(getLayoutResId());
			}
		} catch(Exception ex) {
			AppUtils.logDebug("DrawSurfaceActivity failed: " + ex.getMessage());
			ex.printStackTrace();
			closeSurface(true);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		AppUtils.logDebug("DrawSurfaceActivity destroy.");
		// Forced so that a pending dismissal cannot keep the activity registered after it is
		// destroyed.
		closeSurface(true);
		super.onDestroy();
	}
	
	public void onExitDrawMode(View w)
	{
		AnalyticsHelper.trackButton("edit_exit");
		AppUtils.logDebug("DrawSurfaceActivity exit draw mode.");
		closeSurface(true);
	}
	
	@Override
	protected void onPause()
	{
		if (openCount <= 0)
		{
			AppUtils.logDebug("DrawSurfaceActivity remove after onPause.");
			closeSurface(false);
		}
		super.onPause();
	}
	
	public void onPostFacebook(View w)
	{
		AnalyticsHelper.trackButton("edit_post_facebook");
		removeFacebookItem();
	}
	
	public void onResetPaint(View w)
	{
		for (SoundWallpaperEngine swe : engines)
		{
			LiveWallpaperRenderer wr = swe.getRenderer();
			if (wr != null)
			{									
				TouchHandler th = wr.getFrameOverlay();
				if (th != null)
					th.reset();
			}
		}
	}
	
	public void onRevertPaint(View v)
	{
		for (SoundWallpaperEngine swe : engines)
		{
			LiveWallpaperRenderer wr = swe.getRenderer();
			if (wr != null)
			{									
				TouchHandler th = wr.getFrameOverlay();
				if (th != null)
					th.revert();
			}
		}
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent me) 
    {
    	// Same free, landscape-only condition as in onCreate: touches are not forwarded at all.
    	if (AppConfig.instance.isLandscapeOnly() && AppConfig.instance.isFree())
			return false;
    	
    	boolean handledTouch = false;
    	
    	synchronized(TextDisplayDialogActivity.lock)
    	{
	    	// Every engine receives the event, since the OR does not short-circuit; the event
	    	// counts as handled if any engine handled it.
	    	for (SoundWallpaperEngine swe : engines)
	    	{
	    		handledTouch |= swe.handleTouch(me);
	    	}
	    	
			dispatchTouchToObjects(me);	    	
    	}
    	
    	if (handledTouch)
    		return true;
    	
        return super.onTouchEvent(me);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
    	// Unlike onDestroy, this close is not forced, so a pending dismissal suppresses it.
    	if (!hasFocus && openCount <= 0)
    	{
    		AppUtils.logDebug("DrawSurfaceActivity focus lost -> dismissed.");
    		closeSurface(false);
    	}
    	super.onWindowFocusChanged(hasFocus);
    }
}
