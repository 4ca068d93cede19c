/*
 * Colour picker dialog with a vertical hue strip and a saturation/brightness square, which reports
 * the chosen colour to a listener. A shared hsv array, seeded from the initial colour, holds the
 * state. Touch handlers on each view write to it, move the matching marker and repaint the
 * new-colour swatch, while the old-colour swatch keeps the initial colour. Markers are placed from
 * measured view sizes, so their first placement waits for a layout pass. OK passes the HSV colour
 * to the listener, cancel, back or an outside touch call onCancel, and a null listener is skipped.
 */
package com.bridevan.wallpaper.mainlib.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bridevan.wallpaper.mainlib.AppResources;

public class AmbilWarnaDialog
{
	public interface OnAmbilWarnaListener
	{
		void onCancel(AmbilWarnaDialog dialog);
		void onOk(AmbilWarnaDialog dialog, int color);
	}
	
	final OnAmbilWarnaListener listener;
	final ViewGroup container;
	final View hueView;
	final AmbilWarnaKotak satBriView;
	final ImageView cursor;
	final View oldColorView;
	final View newColorView;
	final ImageView target;
	final AlertDialog dialog;
	
	/**
	 * Holds hue in degrees in [0,360) and saturation and brightness in [0,1], in the order
	 * Color.HSVToColor expects.
	 */
	final float[] hsv = new float[3];
	
	private void setHue(float hue)
	{
		hsv[0] = hue;
	}
	
	private void setSaturation(float saturation)
	{
		hsv[1] = saturation;
	}
	
	private void setBrightness(float brightness)
	{
		hsv[2] = brightness;
	}
	
	private int getColor()
	{
		return Color.HSVToColor(hsv);
	}
	
	private float getHue()
	{
		return hsv[0];
	}
	
	private float getSaturation()
	{
		return hsv[1];
	}
	
	private float getBrightness()
	{
		return hsv[2];
	}
	
	protected void updateCursorPosition()
	{
		// Reverses the touch mapping, with hue 0 at the bottom rising toward the top. With a
		// height of 200, hue 270 gives y = 200 - 150 = 50. Hue 0 would land at the bottom, so it
		// is moved to y = 0 to match the top edge, where a touch also yields 0.
		float y = hueView.getMeasuredHeight() - (getHue() * hueView.getMeasuredHeight() / 360.f);
		if (y == hueView.getMeasuredHeight()) y = 0.f;
		
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cursor.getLayoutParams();
		// Margins are measured inside the container's padding, so the padding is subtracted. Half
		// the marker's size is also subtracted so the marker is centred on the point.
		layoutParams.leftMargin = (int) (hueView.getLeft() - Math.floor(cursor.getMeasuredWidth() / 2) - container.getPaddingLeft());
		layoutParams.topMargin = (int) (hueView.getTop() + y - Math.floor(cursor.getMeasuredHeight() / 2) - container.getPaddingTop());
		cursor.setLayoutParams(layoutParams);
	}
	
	protected void updateTargetPosition()
	{
		// Saturation runs left to right from 0 to 1, and brightness runs top to bottom from 1 to
		// 0.
		float x = getSaturation() * satBriView.getMeasuredWidth();
		float y = (1.f - getBrightness()) * satBriView.getMeasuredHeight();
		
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) target.getLayoutParams();
		layoutParams.leftMargin = (int) (satBriView.getLeft() + x - Math.floor(target.getMeasuredWidth() / 2) - container.getPaddingLeft());
		layoutParams.topMargin = (int) (satBriView.getTop() + y - Math.floor(target.getMeasuredHeight() / 2) - container.getPaddingTop());
		target.setLayoutParams(layoutParams);
	}
		
	public AmbilWarnaDialog(Context context, int color, OnAmbilWarnaListener listener)
	{
		this.listener = listener;
		
		Color.colorToHSV(color, hsv);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View view = inflater.inflate(AppResources.ResourceLayouts.ambilwarna_dialog, null);
		hueView = view.findViewById(AppResources.ResourceIds.ambilwarna_viewHue);
		satBriView = (AmbilWarnaKotak) view.findViewById(AppResources.ResourceIds.ambilwarna_viewSatBri);
        cursor = (ImageView) view.findViewById(AppResources.ResourceIds.ambilwarna_cursor);
		oldColorView = view.findViewById(AppResources.ResourceIds.ambilwarna_warnaLama);
		newColorView = view.findViewById(AppResources.ResourceIds.ambilwarna_warnaBaru);
		target = (ImageView) view.findViewById(AppResources.ResourceIds.ambilwarna_target);
		container = (ViewGroup) view.findViewById(AppResources.ResourceIds.ambilwarna_viewContainer);
		
		satBriView.setHue(getHue());
		// Both swatches start with the initial colour, and only the new one follows later touches.
		oldColorView.setBackgroundColor(color);
		newColorView.setBackgroundColor(color);
		
		hueView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Consuming DOWN as well as MOVE and UP keeps the rest of the gesture coming to
				// this listener, and lets a single tap pick a value.
				if (event.getAction() == MotionEvent.ACTION_MOVE ||
					event.getAction() == MotionEvent.ACTION_DOWN ||
					event.getAction() == MotionEvent.ACTION_UP)
				{
					float y = event.getY();
					if (y < 0.f) y = 0.f;
					if (y > hueView.getMeasuredHeight())
						y = hueView.getMeasuredHeight() - 0.001f; // to avoid jumping the cursor from bottom to top.
					// The top edge maps to 360 and the bottom to 0. With a height of 200, y = 50
					// gives 360 - 1.8*50 = 270.
					float hue = 360.f - 360.f / hueView.getMeasuredHeight() * y;
					// 360 and 0 are the same hue, and folding it to 0 keeps the value within
					// [0,360).
					if (hue == 360.f) hue = 0.f;
					setHue(hue);
					
					// update view
					satBriView.setHue(getHue());
					updateCursorPosition();
					newColorView.setBackgroundColor(getColor());
					
					return true;
				}
				return false;
			}
		});
		satBriView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_MOVE ||
					event.getAction() == MotionEvent.ACTION_DOWN ||
					event.getAction() == MotionEvent.ACTION_UP)
				{
					float x = event.getX();
					float y = event.getY();
					
					if (x < 0.f) x = 0.f;
					if (x > satBriView.getMeasuredWidth()) x = satBriView.getMeasuredWidth();
					if (y < 0.f) y = 0.f;
					if (y > satBriView.getMeasuredHeight()) y = satBriView.getMeasuredHeight();
					
					// The clamped touch point becomes fractions. On a 100x100 square, x = 25 and y
					// = 80 give saturation 0.25 and brightness 0.2.
					setSaturation(1.f / satBriView.getMeasuredWidth() * x);
					setBrightness(1.f - 1.f / satBriView.getMeasuredHeight() * y);
					
					// update view
					updateTargetPosition();
					newColorView.setBackgroundColor(getColor());
					
					return true;
				}
				return false;
			}
		});
		
		dialog = new AlertDialog.Builder(context)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if (AmbilWarnaDialog.this.listener != null)
						{
							// The colour is rebuilt from the current hsv state, so it matches the
							// last touch on either view.
							AmbilWarnaDialog.this.listener.onOk(AmbilWarnaDialog.this, getColor());
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if (AmbilWarnaDialog.this.listener != null)
						{
							// Both the cancel button and a dismissal via back or outside touch
							// report onCancel.
							AmbilWarnaDialog.this.listener.onCancel(AmbilWarnaDialog.this);
						}
					}
				})				
				.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialogInterface)
					{
						if (AmbilWarnaDialog.this.listener != null)
						{
							AmbilWarnaDialog.this.listener.onCancel(AmbilWarnaDialog.this);
						}
					}
				})
				.create();
		
		// Zero spacing lets the picker layout fill the dialog's content area.
		dialog.setView(view, 0, 0, 0, 0);
		
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				// Measured sizes are known only after layout, so the markers are first placed
				// here. Removing the listener stops later layout passes from placing them again.
				updateCursorPosition();
				updateTargetPosition();
				
				view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}
	
	public void show()
	{
		dialog.show();
	}
}
