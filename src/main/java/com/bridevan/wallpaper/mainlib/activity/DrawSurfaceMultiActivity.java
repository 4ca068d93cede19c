/*
 * Extends the editor with a column of object buttons down the right edge, built from the
 * ObjectData parcels passed in the intent plus an arrows button and an eraser button. Tapping a
 * button stores its index in selectedIndex; move and up events are then passed to each overlay's
 * onTouchAt with that index and whether the touch lies left of the column. In multiMode, selecting
 * a locked index shows a teaser or image-text dialog or starts a purchase instead of drawing. The
 * purchase listener updates boughtItems and recomputes multiMode, which also drives which button
 * images get the overlay graphic.
 */
package com.bridevan.wallpaper.mainlib.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.bridevan.billing.InAppBillingHelper;
import com.bridevan.billing.PurchaseListener;
import com.bridevan.wallpaper.mainlib.ActionCallback;
import com.bridevan.wallpaper.mainlib.AnalyticsHelper;
import com.bridevan.wallpaper.mainlib.AppConfig;
import com.bridevan.wallpaper.mainlib.AppUtils;
import com.bridevan.wallpaper.mainlib.BitmapUtils;
import com.bridevan.wallpaper.mainlib.LiveWallpaperRenderer;
import com.bridevan.wallpaper.mainlib.ObjectData;
import com.bridevan.wallpaper.mainlib.SoundWallpaperService.SoundWallpaperEngine;
import com.bridevan.wallpaper.mainlib.TouchHandler;
import com.bridevan.wallpaper.mainlib.AppResources.ResourceDrawables;
import com.bridevan.wallpaper.mainlib.AppResources.ResourceIds;
import com.bridevan.wallpaper.mainlib.AppResources.ResourceLayouts;
import com.bridevan.wallpaper.mainlib.AppResources.ResourceStrings;

import java.util.ArrayList;

/**
 * Editor activity with a column of object selection buttons;
 * locked objects show a teaser or start an in-app purchase.
 */
public class DrawSurfaceMultiActivity extends DrawSurfaceActivity
{	
	private InAppBillingHelper billing = null;
	
	/**
	 * Index of the selected button: 0 to size-1 are objects, size is the arrows button, size+1 is
	 * the eraser; -1 means nothing selected yet.
	 */
	private int selectedIndex = -1;

	/**
	 * Side length in pixels of each selection button and width of the column; set in
	 * createContentView and zero before that.
	 */
	private int buttonSize = 0;

	private ArrayList<Parcelable> drawObjParcels = null;
	/**
	 * Blocks repeated dialogs or purchases from the many move events of one gesture; cleared on
	 * the next ACTION_DOWN on a button.
	 */
	private boolean teaserPending = false;
	
	/**
	 * True when preferences are not locked and the app is free or update checks are disabled;
	 * applyPurchaseState recomputes it and turns it off once the first product is bought.
	 */
	private boolean multiMode = !AppConfig.instance.isPrefsLocked() && (AppConfig.instance.isFree() || !AppConfig.instance.isCheckUpdateEnabled());
	private boolean[] boughtItems = null;
	
	private int billingHandle;
	
	private ArrayList<ImageButton> objectButtons = null;
	
	/**
	 * Uses the raw screen X so the result does not depend on which view got the event; with a
	 * width of 1080 and buttonSize 154, only x below 926 counts as inside.
	 */
	private boolean isInsideDrawArea(MotionEvent me)
	{
		int screenWidth = AppUtils.getScreenWidth(this);
		return me.getRawX() < screenWidth - buttonSize;
	}
	
	private void handleMultiTouch(MotionEvent me)
	{
		if (multiMode) {
			if (AppConfig.instance.isLandscapeOnly())
				return;
			
			if (teaserPending)
				return;
			
			// Locked indices are 1 while the share flag is unset and 2 through size, which
			// includes the arrows button; with 4 parcels that is 1, 2, 3 and 4, leaving 0 and the
			// eraser at 5 free.
			if ((selectedIndex == 1 && !isFacebookUsed()) || 
				(selectedIndex > 1 && selectedIndex < drawObjParcels.size()+1)){
				teaserPending = true;
				if (selectedIndex == 1 && AppConfig.instance.isMusicEnabled()) {
					AppUtils.showImageTextDialog(this, new ActionCallback() {
						
						@Override
						public void onAction() {
							AnalyticsHelper.trackButton("edit_post_facebook_teaser");
							DrawSurfaceMultiActivity.this.removeFacebookItem();
						}
					}, 
					ResourceStrings.teaserdialog_facebook_title,
					AppConfig.instance.getIconResId(),
					ResourceStrings.teaserdialog_facebook_text,
					ResourceStrings.teaserfacebookok);			
				} else if (AppConfig.instance.isCheckUpdateEnabled())
					AppUtils.showTeaserDialog(this, 
							ResourceStrings.teaserdialog_title,
							AppConfig.instance.getNormalIconResId(),
							AppConfig.instance.getOkButtonResId());
				else if (billing != null){
					// Raising openCount keeps the billing screen's focus loss and pause from
					// closing the editor; both listener callbacks lower it again.
					++openCount;
					billing.buy(AppConfig.instance.getProductId());
				}
				// A locked selection never reaches the overlays, so nothing is drawn for it.
				return;
			}
		}
		
		for (SoundWallpaperEngine swe : engines)
		{
			LiveWallpaperRenderer wr = swe.getRenderer();
			if (wr != null)
			{									
				TouchHandler th = wr.getFrameOverlay();
				if (th != null)
					th.onTouchAt(me, selectedIndex, isInsideDrawArea(me));	
			}
		}		
	}
	
	private void refreshButtons()
	{
		for (ImageButton ib : objectButtons)
			ib.postInvalidate();
	}
	
	/**
	 * Must run after objectButtons holds size+2 buttons; in multiMode the overlay is drawn over
	 * the arrows button and each locked object button, with index 1 using the bonus overlay when
	 * music is enabled.
	 */
	private void updateButtonImages()
	{
		// bBonusOverlay only chooses the bonus overlay for button 1.
		final boolean bBonusOverlay = AppConfig.instance.isMusicEnabled();
		
		Bitmap crossBackgroundBitmap = null;
		Bitmap multicrossBackgroundBitmap = null;
		
		if (multiMode){
			crossBackgroundBitmap = BitmapUtils.decodeResourceSampled(ResourceDrawables.protext, getResources(), 
					0, android.graphics.Bitmap.Config.ARGB_4444);
			if (bBonusOverlay)
				multicrossBackgroundBitmap = BitmapUtils.decodeResourceSampled(ResourceDrawables.bonustext, 
						getResources(), 0, android.graphics.Bitmap.Config.ARGB_4444);         	
		}
		
		for (int i = 0; i < drawObjParcels.size()+2; i++)
		{
			ImageButton ib = objectButtons.get(i);
			Bitmap currentObjBitmap = null;
			if (i == drawObjParcels.size())
			{				
		    	if (multiMode) {
		    			Bitmap arrowsBitmap = BitmapFactory.decodeResource(getResources(), 
		    					ResourceDrawables.tango_arrows_custom);
		    			currentObjBitmap = BitmapUtils.combineBitmapsFitted(crossBackgroundBitmap, arrowsBitmap, true);
		    			
		    			if (currentObjBitmap != null)
							ib.setImageBitmap(currentObjBitmap);
					}
		    	if (currentObjBitmap == null)
					ib.setImageResource(ResourceDrawables.tango_arrows_custom);
			} else if (i == drawObjParcels.size()+1)
			{
				ib.setImageResource(ResourceDrawables.eraser1);
			} else {
				ObjectData objData = (ObjectData) drawObjParcels.get(i);
				currentObjBitmap = objData.bitmap;
		    	// An object button gets the overlay only when it is locked by the same rule as
		    	// handleMultiTouch and at least one of the two bitmaps exists.
		    	if ((crossBackgroundBitmap != null || currentObjBitmap != null) && multiMode && 
		    			(i > 1 || (i == 1 && !isFacebookUsed()))){
		    		int iObjWidth;
		    		int iObjHeight;
		    		if (currentObjBitmap != null){
		    			iObjWidth = currentObjBitmap.getWidth();
		    			iObjHeight = currentObjBitmap.getHeight();
		    		} else {
		    			iObjWidth = crossBackgroundBitmap.getWidth();
		    			iObjHeight = crossBackgroundBitmap.getHeight();
		    		}
		    		
		    		// The combined image is square on the larger side, so a 120x80 object is drawn
		    		// on a 120x120 canvas; if combining returns null the plain object bitmap
		    		// stays.
		    		int squareSize = Math.max(iObjWidth, iObjHeight);
	
		    		Bitmap combinationBitmap = BitmapUtils.combineBitmaps(i == 1 && bBonusOverlay ? multicrossBackgroundBitmap : crossBackgroundBitmap, 
		    					currentObjBitmap, squareSize, squareSize, true);
		    			if (combinationBitmap!= null)
		    				currentObjBitmap = combinationBitmap;
					}				
				if (currentObjBitmap != null)
					ib.setImageBitmap(currentObjBitmap);
			}
		}
	}
	
	private boolean isFacebookUsed()
	{
		SharedPreferences sp = AppUtils.getPreferences(this);
		return sp.getBoolean("facebook_used_post", false);
	}
	
	@Override
	protected View createContentView()
	{
		// Check for intent parameter, if given then we are multi-editing.
		drawObjParcels = getIntent().getParcelableArrayListExtra("de.norlerix.livewallpaper.summercreek.drawobjparcel");
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		FrameLayout editView = (FrameLayout) inflater.inflate(ResourceLayouts.draw_surface_multi_frame, null);

		RelativeLayout buttonsLayout = (RelativeLayout) editView.findViewById(ResourceIds.draw_select_buttons_layout);
		if (drawObjParcels != null && buttonsLayout != null)
		{
		    int screenWidth = AppUtils.getScreenWidth(this);
		    int screenHeight = AppUtils.getScreenHeight(this);
		    
		    // The divisor is 9.9 in landscape and 7.0 in portrait; on a 1080x1920 portrait screen
		    // with a global scale of 1.0 the size is min(274.3, 154.3), truncated to 154.
		    float targetEditButtonScale = (screenWidth > screenHeight) ? 9.90f : 7.00f;
		    buttonSize = (int) (Math.min((float) screenHeight / targetEditButtonScale, (float) screenWidth / targetEditButtonScale) * AppConfig.instance.getGlobalScale());		
				
			// A non-clickable dark strip of button width, as tall as the layout, inserted at index
			// 0 so it sits behind the buttons as the column background.
			ImageButton base = new ImageButton(this);
			base.setMaxWidth(buttonSize);
			base.setMinimumWidth(buttonSize);
			RelativeLayout.LayoutParams rllInit = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			rllInit.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);	
			rllInit.width = buttonSize;
			base.setLayoutParams(rllInit);
			base.setPadding(0, 0, 0, 0);
			base.setClickable(false);
			
			base.setBackgroundColor(getResources().getColor(android.R.color.background_dark));
			
			buttonsLayout.addView(base, 0);
			
			
			// Instantiate...
			objectButtons = new ArrayList<ImageButton>(drawObjParcels.size()+2);
			
			int selButId = 0;
			for (int i=0; i<drawObjParcels.size()+2; i++)
			{
				final int buttonIndex = i;
				
				// Pressed state is reapplied on each draw, so only the button matching
				// selectedIndex looks pressed; refreshButtons forces the redraw after a selection
				// changes.
				ImageButton selectButton = new ImageButton(this)
				{
					@Override
					public void draw(Canvas canvas) {
						setPressed(DrawSurfaceMultiActivity.this.selectedIndex == buttonIndex);
						super.draw(canvas);
					}
				};
				
				// IDs run from 1, and each later button is placed BELOW the previous ID, stacking
				// the column from the top.
				selectButton.setId(i + 1);
				selectButton.setAdjustViewBounds(true);
				selectButton.setMaxHeight(buttonSize);
				selectButton.setMaxWidth(buttonSize);
				selectButton.setMinimumHeight(buttonSize);
				selectButton.setMinimumWidth(buttonSize);
				
				selectButton.setPressed(true);
				
				selectButton.setOnTouchListener(new OnTouchListener()
				{
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch(event.getAction())
						{
						case MotionEvent.ACTION_DOWN:
							// Store index of selected object.
							DrawSurfaceMultiActivity.this.selectedIndex = buttonIndex;
							AnalyticsHelper.trackButton("edit_object_" + Integer.toString(buttonIndex));
							refreshButtons();
							
							teaserPending = false;
							break;
						case MotionEvent.ACTION_MOVE:
						case MotionEvent.ACTION_UP:
			        		handleMultiTouch(event);
			        		break;
		        	}
		        	// Returning false leaves the event to the button's own handling after the
		        	// selection and touch forwarding above.
		        	return false;   
					}
				});
				
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
				if (i == 0)
				{
					rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				} else {
					rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);			
					rlp.addRule(RelativeLayout.BELOW, selButId);		
				}
				
				rlp.width = buttonSize;
				rlp.height = buttonSize;
				selectButton.setLayoutParams(rlp);
							
				buttonsLayout.addView(selectButton);			
				selButId = selectButton.getId();	
				
				objectButtons.add(selectButton);
			}
			
			updateButtonImages();
			
			ImageButton selectButton = new ImageButton(this);
			selectButton.setImageResource(ResourceDrawables.arrow_right_60);
			selectButton.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			rlp.addRule(RelativeLayout.CENTER_VERTICAL);		
			// selButId now holds the last button's ID, so this arrow sits left of the bottom of
			// the column; it scrolls every engine by one button width.
			rlp.addRule(RelativeLayout.LEFT_OF, selButId);
						
			selectButton.setLayoutParams(rlp);
			selectButton.setOnClickListener(new View.OnClickListener()
			{				
				@Override
				public void onClick(View v)
				{
					for (SoundWallpaperEngine swe : engines)
					{
						swe.scrollSceneBy(true, buttonSize);
					}					
				}
			});							
			buttonsLayout.addView(selectButton);	
			
			
			selectButton = new ImageButton(this);
			selectButton.setImageResource(ResourceDrawables.arrow_left_60);
			selectButton.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			rlp.addRule(RelativeLayout.CENTER_VERTICAL);		
			rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			
			selectButton.setLayoutParams(rlp);
			selectButton.setOnClickListener(new View.OnClickListener()
			{				
				@Override
				public void onClick(View v)
				{
					onClickSwipeLeft(v);
				}
			});											
			buttonsLayout.addView(selectButton);			
		}

		return editView;
	}
	
	@Override
	protected void closeSurface(boolean bForce)
	{
		// Scene positions are reset and the parcel list cleared even when super skipped the close
		// because a dismissal was pending.
		super.closeSurface(bForce);
		
		for (SoundWallpaperEngine swe : engines)
		{
			swe.resetScenePosition();
		}
		
		if (drawObjParcels != null)
			drawObjParcels.clear();
	}
	
	protected void applyPurchaseState()
	{
    	multiMode = !AppConfig.instance.isPrefsLocked() && (AppConfig.instance.isFree() || !AppConfig.instance.isCheckUpdateEnabled());
    	// boughtItems[0] corresponds to the only product ID registered in onCreate; owning it
    	// unlocks every button.
    	if (multiMode && boughtItems != null && boughtItems[0])
    		multiMode = false;
		
		// Redrawn so locked overlays disappear or appear to match the new multiMode.
		updateButtonImages();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    // Pass on the activity result to the helper for handling
	    if (billing == null || !billing.handleActivityResult(requestCode, resultCode, data))
		{
	        // not handled, so handle it ourselves
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	}
	
	/**
	 * In this editor clearing disables drawing on each overlay, and onResetPaint enables it again.
	 */
	public void onClearPaint(View v)
	{
		AnalyticsHelper.trackButton("edit_clear");
		
		for (SoundWallpaperEngine swe : engines)
		{
			LiveWallpaperRenderer wr = swe.getRenderer();
			if (wr != null)
			{									
				TouchHandler th = wr.getFrameOverlay();
				if (th != null)
					th.setTouchEnabled(false);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Billing exists only when rotation is locked; otherwise billing stays null and locked
		// touches that reach the purchase branch do nothing.
		if (AppConfig.instance.isRotationLocked())
		{
		    billing = InAppBillingHelper.getInstance();
		    
		    billingHandle = billing.initialize(this, AppConfig.instance.getSubtitle(this), 
		    		new String[] { AppConfig.instance.getProductId() }, new PurchaseListener()
			{
				@Override
				public void reportError(int result, String msg)
				{
					--openCount;
					AppUtils.logDebug("InAppBilling init error: " + result + " msg: " + msg);
				}
				@Override
				public void purchasesUpdated(boolean[] boughtItems)
				{
		        	DrawSurfaceMultiActivity.this.boughtItems = boughtItems;

		        	if (AppConfig.instance.isAdsEnabled())
		        	{
			        	StringBuffer buf = new StringBuffer("InAppBillingItemsBought: ");
			        	for (int i = 0; i < boughtItems.length; i++)
			        	{
			        		buf.append(boughtItems[i] + " ");
			        	}
			        	AppUtils.logDebug(buf.toString());
		        	}
		        	
		        	DrawSurfaceMultiActivity.this.applyPurchaseState();
					--openCount;
				}
			});
		} else
			billing = null;
	}
	
    @Override
    protected void onDestroy()
    {
    	// Released before super.onDestroy, whose forced closeSurface then resets scene positions.
    	if (billing != null) {
	    	billing.destroyHelper(billingHandle);
	    	billing = null;
	    }
        super.onDestroy();
    }
    
	@Override
	public void onResetPaint(View v)
	{
		AnalyticsHelper.trackButton("edit_reset");
		
		for (SoundWallpaperEngine swe : engines)
		{
			LiveWallpaperRenderer wr = swe.getRenderer();
			if (wr != null)
			{									
				TouchHandler th = wr.getFrameOverlay();
				if (th != null)
					th.setTouchEnabled(true);
			}
		}
	}
	
	@Override
	public void onRevertPaint(View v)
	{
		AnalyticsHelper.trackButton("edit_revert");
		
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
    	synchronized(TextDisplayDialogActivity.lock)
    	{
	    	for (SoundWallpaperEngine swe : engines)
	    	{
	    		swe.handleTouch(me);
	    	}
			    	
			handleMultiTouch(me);
    	}
    	
    	// Always consumes the event; unlike the parent, the free landscape-only case is handled
    	// inside handleMultiTouch, and only when multiMode is set.
    	return true;
    }
}
