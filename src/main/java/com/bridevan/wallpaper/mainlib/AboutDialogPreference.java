package com.bridevan.wallpaper.mainlib;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class AboutDialogPreference extends DialogPreference 
{

	public AboutDialogPreference(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	@Override
	protected void onBindView(View view) 
	{
		// Only high-density screens get recolored. Enabled rows use getEnabledColor and disabled rows
		// use getDisabledColor; other screens keep the theme colors.
		if(AppConfig.instance.isHighDensity())
		{
			//only for high density screens like hdpi, xhdpi, xxhdpi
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
		}
		
		super.onBindView(view);
	}

}
