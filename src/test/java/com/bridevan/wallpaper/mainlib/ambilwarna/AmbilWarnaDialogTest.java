/*
 * Shows the colour picker from a plain activity, touches the hue strip and the
 * saturation/brightness square, and confirms. It then shows the picker again and leaves it with
 * Back. A listener records each outcome in order, so one assertion checks both the picked colour
 * and that Back reports a cancel.
 */
package com.bridevan.wallpaper.mainlib.ambilwarna;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import de.norlerix.livewallpaper.rivulet.R;

@RunWith(RobolectricTestRunner.class)
public class AmbilWarnaDialogTest
{
	@Test
	public void pickerReturnsTheTouchedHueSaturationAndBrightness()
	{
		final List<String> results = new ArrayList<String>();
		AmbilWarnaDialog.OnAmbilWarnaListener listener = new AmbilWarnaDialog.OnAmbilWarnaListener()
		{
			@Override public void onCancel(AmbilWarnaDialog dialog)
			{
				results.add("cancel");
			}

			@Override public void onOk(AmbilWarnaDialog dialog, int color)
			{
				// Records the colour as hex without padding; with full alpha it is always eight
				// digits.
				results.add(Integer.toHexString(color));
			}
		};
		Activity activity = Robolectric.setupActivity(Activity.class);
		new AmbilWarnaDialog(activity, Color.RED, listener).show();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(Looper.getMainLooper()).idle();
		// A third of the way down the strip is hue 240; the middle of the square is half saturation, half brightness.
		touch(picker.findViewById(R.id.ambilwarna_viewHue), 0.5f, 1 / 3f);
		touch(picker.findViewById(R.id.ambilwarna_viewSatBri), 0.5f, 0.5f);
		// Confirming delivers onOk once the main looper runs.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		new AmbilWarnaDialog(activity, Color.RED, listener).show();
		// Back on the second dialog must go through onCancel, which gives the list its second
		// entry.
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[" + Integer.toHexString(Color.HSVToColor(new float[] { 240, 0.5f, 0.5f })) + ", cancel]", results.toString());
	}

	private static void touch(View view, float x, float y)
	{
		// Positions are fractions of the view's current size, so the view must already be laid
		// out; a lone ACTION_UP at that point is all the test sends.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, view.getWidth() * x, view.getHeight() * y, 0));
	}
}
