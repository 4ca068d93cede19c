/*
 * onDraw rebuilds both gradients on each pass, so the current hue and size are used, and paints
 * the whole view with their product. setHue only stores the hue and asks for a redraw.
 */
package com.bridevan.wallpaper.mainlib.ambilwarna;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * The saturation/brightness square of AmbilWarnaDialog: saturation grows left to right and
 * brightness falls top to bottom, for the hue given by setHue.
 */
public class AmbilWarnaKotak extends View
{
	private final Paint paint = new Paint();
	/**
	 * HSV with saturation and value fixed at 1, so HSVToColor gives the purest colour of the
	 * current hue.
	 */
	private final float[] color = { 1.f, 1.f, 1.f };

	public AmbilWarnaKotak(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setHue(float hue)
	{
		color[0] = hue;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		Shader brightness = new LinearGradient(0.f, 0.f, 0.f, getMeasuredHeight(), Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
		Shader saturation = new LinearGradient(0.f, 0.f, getMeasuredWidth(), 0.f, Color.WHITE, Color.HSVToColor(color), Shader.TileMode.CLAMP);
		// Multiplying gives white at the top left, the pure hue at the top right and black along
		// the whole bottom edge.
		paint.setShader(new ComposeShader(brightness, saturation, PorterDuff.Mode.MULTIPLY));
		canvas.drawRect(0.f, 0.f, getMeasuredWidth(), getMeasuredHeight(), paint);
	}
}
