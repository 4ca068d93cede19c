/*
 * Dialog preference that edits a float with a seek bar, bounded by minValue and maxValue from
 * custom XML attributes and stepped by a number of decimals. The seek bar works in integer steps.
 * When the dialog is created, the persisted value becomes progress (value − min) × scale, and
 * touch changes turn progress back into currentValue, which updateValueText rounds and shows with
 * the suffix. The value is persisted only when the dialog closes with the positive button, and
 * getSummary formats the persisted value into the summary text.
 */
package com.bridevan.wallpaper.mainlib;

import android.content.Context;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference 
extends DialogPreference
implements SeekBar.OnSeekBarChangeListener
{
	
	private final String attributeNamespace="com.bridevan.wallpaper.mainlib";
	private final Context context;
	private String dialogMessage, suffix;
	private final float minValue, maxValue, defaultValue;
	/**
	 * 10 raised to the "decimals" attribute (default 1, giving 10). It converts between float
	 * values and integer seek-bar steps; decimals 0 gives 1, which also switches every label to
	 * whole numbers.
	 */
	private final int decimalScale;
	
	private TextView valueView, messageView;
	private SeekBar seekBar;
	
	private float currentValue;
	
	public SeekBarPreference(Context context, AttributeSet attrs)
	{
		super(context,attrs);
		this.context=context;
		// A value in the form "@<decimal id>" is replaced by that string resource; any other value
		// is shown as written.
		dialogMessage=attrs.getAttributeValue("http://schemas.android.com/apk/res/android","dialogMessage");
		
		//check if value gets from resource
		if (dialogMessage!=null && dialogMessage.startsWith("@")) 
		{
			int dialogMessageId=Integer.parseInt(dialogMessage.substring(1, dialogMessage.length()));
			dialogMessage=context.getResources().getString(dialogMessageId);
		}			
		
		// Defaults apply when an attribute is absent: min 1, max 10, default 3.
		minValue = attrs.getAttributeFloatValue(attributeNamespace,"minValue", 1);
		decimalScale = (int) Math.pow(10, attrs.getAttributeIntValue(attributeNamespace,"decimals", 1));
		maxValue = attrs.getAttributeFloatValue(attributeNamespace,"maxValue", 10);
		defaultValue = attrs.getAttributeFloatValue(attributeNamespace,"defaultValue", 3);		
		suffix = attrs.getAttributeValue(attributeNamespace, "suffix");
		if (suffix==null ) {
			suffix="";
		}
	}
	
	private void updateValueText()
	{
		// Example: currentValue 3.14159 with scale 10 gives round(31.4159) = 31, shown as "3.1".
		// With scale 1 the value is rounded to a whole number and printed without a fraction, so
		// 3.6 becomes "4".
		float effectiveValue = ((float)Math.round(currentValue * decimalScale))/decimalScale;
		String priorToSuffix = (decimalScale <= 1)
				? Integer.toString((int)effectiveValue)
				: Float.toString(effectiveValue);
		valueView.setText(priorToSuffix + suffix);
	}
	
	/**
	 * The summary text from XML must hold a float format specifier such as %.1f, because the
	 * persisted float is passed to String.format.
	 */
	public CharSequence getSummary() 
	{
		//summary on main page (settings) shown with number between brackets (mind the %f)
		
		String summary = super.getSummary().toString();
		float  dspValue = getPersistedFloat(this.defaultValue);

		String result = String.format(summary ,dspValue);  
		return result;
	}
	
	@Override
	protected void onBindDialogView(View view) 
	{
		super.onBindDialogView(view);
	}
	
	/**
	 * On high-density screens, title and summary take the enabled or disabled color from AppConfig
	 * before the base binding runs.
	 */
	protected void onBindView(View view) 
	{
		
		//only for high density screens like hdpi, xhdpi, xxhdpi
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
		}		
		super.onBindView(view); 
	}
	
	@Override
	protected View onCreateDialogView() 
	{
		LinearLayout.LayoutParams params;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(6,6,6,6);
		
		messageView = new TextView(context);
		messageView.setTextColor(Color.LTGRAY);

		if (dialogMessage!=null) 
		{
			messageView.setText(dialogMessage);
		}
		layout.addView(messageView);
		
		valueView = new TextView(context);
		valueView.setTextSize(32);
		valueView.setTextColor(Color.LTGRAY);
		valueView.setGravity(Gravity.CENTER_HORIZONTAL);
		params = new LinearLayout.LayoutParams
		(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT
		);

		// Weight 10 against 1 for each bound label gives the centered value most of the row's
		// width.
		params.weight=10;
		params.gravity=Gravity.CENTER|Gravity.BOTTOM;
		valueView.setLayoutParams(params);
		
		TextView minValueView = new TextView(context);
		minValueView.setTextSize(16);
		minValueView.setTextColor(Color.GREEN);
		minValueView.setGravity(Gravity.LEFT);
		
		params = new LinearLayout.LayoutParams
		(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT
		);

		params.weight=1;
		params.gravity=Gravity.BOTTOM|Gravity.LEFT;
		minValueView.setLayoutParams(params);
		
		TextView maxValueView= new TextView(context);
		maxValueView.setTextSize(16);
		maxValueView.setTextColor(Color.GREEN);
		maxValueView.setGravity(Gravity.RIGHT);
		
		params = new LinearLayout.LayoutParams
		(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT
		);
		
		params.weight=1;
		params.gravity=Gravity.BOTTOM|Gravity.RIGHT;
		maxValueView.setLayoutParams(params);

		LinearLayout valueLayout = new LinearLayout(context);
		valueLayout.setOrientation(LinearLayout.HORIZONTAL);
		valueLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		valueLayout.addView(minValueView);
		valueLayout.addView(valueView);
		valueLayout.addView(maxValueView);
		
		layout.addView(valueLayout);

		
		params = new LinearLayout.LayoutParams
		(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT
		);
		
		seekBar = new SeekBar(context);
		seekBar.setOnSeekBarChangeListener(this);
		layout.addView
		(
			seekBar, 
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
		);
		
		// The stored value is read again each time the dialog is created, so a drag from an
		// earlier, cancelled opening is dropped.
		currentValue = getPersistedFloat(defaultValue);
		
		minValueView.setText((decimalScale <= 1) ? Integer.toString((int)minValue) : Float.toString(minValue));
		maxValueView.setText((decimalScale <= 1) ? Integer.toString((int)maxValue) : Float.toString(maxValue));
		// Example: min 1, max 10 and scale 10 give 90 steps, and a persisted 3.5 becomes progress
		// 25.
		seekBar.setMax((int)((maxValue -  minValue) * decimalScale));
		seekBar.setProgress((int)((currentValue - minValue) * decimalScale));
		seekBar.setOnSeekBarChangeListener(this);
		updateValueText();
		
		return layout;
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) 
	{
		super.onDialogClosed(positiveResult);

		// A cancelled dialog leaves storage unchanged; currentValue is reloaded from storage the
		// next time the dialog opens.
		if (!positiveResult) return;

		if (shouldPersist())
			persistFloat(currentValue);

		// Makes the preference list rebind, so getSummary shows the new value.
		notifyChanged();
	}


	public void onProgressChanged(SeekBar seek, int newValue, boolean fromTouch) 
	{
		// Progress changes made by code, such as setProgress while the dialog is built, are
		// ignored; only user drags change currentValue.
		if (!fromTouch) return;
		
		// Min is scaled and truncated to int before the progress is added: min 1, scale 10 and
		// progress 25 give (10 + 25) / 10 = 3.5. The change listener receives the raw step count,
		// not the float.
		currentValue =  ((float)((int)(minValue * decimalScale) + newValue)) / decimalScale;
		updateValueText();
		callChangeListener(new Integer(newValue));
	}

	public void onStartTrackingTouch(SeekBar seek) {}
	public void onStopTrackingTouch(SeekBar seek) {}
}
