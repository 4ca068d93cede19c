/*
 * Dialog preference that stores a time of day as an "H:M" string and shows it, formatted, beside
 * the title. onSetInitialValue parses the stored or default string into hour and minute. The
 * dialog's TimePicker is created in onCreateDialogView, filled from those fields in
 * onBindDialogView and read back in onDialogClosed. toString formats the time in 24-hour or
 * 12-hour style, following the device setting read in the constructor.
 */
package com.bridevan.wallpaper.mainlib;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

public class TimePickerPreference extends DialogPreference 
{
	public TimePickerPreference(Context context) 
	{
		this(context, null);
	}

	public TimePickerPreference(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public TimePickerPreference(Context context, AttributeSet attrs,int defStyle) 
	{
		super(context, attrs, defStyle);
		
		is24Hour = DateFormat.is24HourFormat(context);
		
		setPositiveButtonText(AppResources.ResourceStrings.settime);
		setNegativeButtonText(AppResources.ResourceStrings.cancel);
	}
	
	@Override
	protected void onBindDialogView(View view)
	{
		super.onBindDialogView(view);
		timePicker.setIs24HourView(is24Hour);
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
	}
	
	@Override
	public void onBindView(View view)
	{
		View widgetsPanel;
		// Searches the row's direct children for the widget frame, then replaces that frame's
		// content with a text view showing the formatted time.
		for(int childIndex = 0; ; childIndex++)
		{
			widgetsPanel = ((ViewGroup)view).getChildAt(childIndex);
			if (widgetsPanel.getId() == android.R.id.widget_frame)
				break;
		}
		
		((ViewGroup)widgetsPanel).removeAllViews();
		summaryView = new TextView(widgetsPanel.getContext());
		summaryView.setText(toString());
		summaryView.setTextSize(22);
		((ViewGroup)widgetsPanel).addView(summaryView);
		
		if(AppConfig.instance.isHighDensity())
		{
				
			int color = isEnabled() ? AppConfig.instance.getEnabledColor() : AppConfig.instance.getDisabledColor();
        
	        TextView title = (TextView)view.findViewById(android.R.id.title);
	        if (title != null) 
	        {
	            title.setTextColor(color);
	        }
	        TextView summary = (TextView)view.findViewById(android.R.id.summary);
	        if (summary != null) 
	        {
	            summary.setTextColor(color);
	        }
        
	        // On high-density screens the time text follows the same enabled or disabled color as
	        // title and summary.
	        summaryView.setTextColor(color);

		}
		// The title is set to 18sp on every screen density.
		TextView title = (TextView)view.findViewById(android.R.id.title);
        if (title != null) 
        {
            title.setTextSize(18);
        }
		super.onBindView(view);
	}

	@Override
	protected View onCreateDialogView() 
	{
		timePicker = new TimePicker(getContext().getApplicationContext());
		return(timePicker);
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) 
	{
		super.onDialogClosed(positiveResult);
	
		if (positiveResult) 
		{
			timePicker.clearFocus();
			
			hour = timePicker.getCurrentHour().intValue();
			minute = timePicker.getCurrentMinute().intValue();
	
			// The time is stored without zero padding, so 9:05 is persisted as "9:5"; the split
			// and parseInt in onSetInitialValue read it back as hour 9 and minute 5.
			String time = String.valueOf(hour) + ":"+ String.valueOf(minute);			
			// The time is persisted and the row's text refreshed only if the change listener
			// accepts it; hour and minute have already changed either way. summaryView exists only
			// after onBindView has run.
			if (callChangeListener(time)) 
			{
				persistString(time);
				summaryView.setText(toString());
			}
		}
	}
	
	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) 
	{
		return(a.getString(index));
	}
	
	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) 
	{
		String time = null;
		
		if (restoreValue) 
		{
			// When restoring and nothing is persisted, the XML default is used, or "00:00" when
			// there is none.
			if (defaultValue==null) 
			{
				time = getPersistedString("00:00");
			}
			else 
			{
				time = getPersistedString(defaultValue.toString());
			}
		}
		else 
		{
			time = (defaultValue == null) ? "00:00" : defaultValue.toString();
			if(shouldPersist()) 
			{
				persistString(time);
			}
		}
	
		// Expects "H:M"; for example "07:30" gives hour 7 and minute 30.
		String[] time_split = time.split(":");
		hour	= Integer.parseInt(time_split[0]);
		minute	= Integer.parseInt(time_split[1]);
	}

	@Override
	public String toString() 
	{
		if (is24Hour) 
		{
			// 24-hour example: hour 7 and minute 5 give "07:05".
			return(new StringBuilder().append(hour < 10 ? "0" : "").append(Integer.toString(hour)).append(":").append(minute < 10 ? "0" : "").append(Integer.toString(minute)).toString());
		} 
		else 
		{
			// 12-hour examples: hour 0 gives "12:05 AM", hour 12 gives "12:05 PM" and hour 13
			// gives "01:05 PM".
			int h = hour % 12;
			
			return(new StringBuilder()
				.append(h == 0 ? "12" : (h < 10 ? "0" : "") + Integer.toString(h)).append(":")
				.append(minute < 10 ? "0" : "").append(Integer.toString(minute))
				.append(hour >= 12 ? " PM" : " AM")
				.toString());
		}
	}

	protected int hour = 0;
	protected int minute = 0;
	
	/**
	 * Starts as true, but the constructor replaces it with the device's 24-hour setting.
	 */
	protected boolean is24Hour = true;
	
	protected TimePicker timePicker = null;
	protected TextView summaryView = null;
}
