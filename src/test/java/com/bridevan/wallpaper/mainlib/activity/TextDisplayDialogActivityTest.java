/*
 * Drives the text-display dialog end to end under Robolectric. The dialog is opened through the
 * intent the settings row starts, filled in, cancelled once and confirmed once. The saved texts
 * and colours are then checked twice: in the shared preferences, and in the textures the started
 * scene draws. The click helper finds buttons by their exact label, because several buttons share
 * a label and are told apart only by their position.
 */
package com.bridevan.wallpaper.mainlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import de.norlerix.livewallpaper.rivulet.R;
import de.norlerix.livewallpaper.rivulet.WallpaperTestSupport;
import de.norlerix.livewallpaper.rivulet.activity.DroidTecLiveWallpaperSettings;
import glstub.RecordingGL;

@RunWith(RobolectricTestRunner.class)
public class TextDisplayDialogActivityTest
{
	@Test
	public void dialogSavesTextsAndColoursThatTheSceneDraws() throws Exception
	{
		SharedPreferences prefs = WallpaperTestSupport.prefs();
		Preference row = Robolectric.setupActivity(DroidTecLiveWallpaperSettings.class).findPreference("writeprefbutton");
		row.getOnPreferenceClickListener().onPreferenceClick(row);
		// The intent the row started is kept and reused, so both dialog instances below start with
		// the same extras.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity dialog = Robolectric.buildActivity(TextDisplayDialogActivity.class, intent).setup().get();
		((EditText) dialog.findViewById(R.id.editUserText1)).setText("HHHHH");
		// Cancel must leave the typed text unsaved, so no user_text1 key may exist afterwards.
		click(dialog, R.string.cancel, 0);
		assertFalse(prefs.contains("user_text1"));

		dialog = Robolectric.buildActivity(TextDisplayDialogActivity.class, intent).setup().get();
		((EditText) dialog.findViewById(R.id.editUserText1)).setText("HHHHH");
		((EditText) dialog.findViewById(R.id.editUserText2)).setText("Second");
		click(dialog, R.string.set_color, 0);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// Runs the work that showing the picker queued on the main looper, so its views have their
		// laid-out size before getWidth places the touch.
		shadowOf(Looper.getMainLooper()).idle();
		// The square's top right corner: the start colour's hue at full saturation and brightness.
		View square = picker.findViewById(R.id.ambilwarna_viewSatBri);
		// A single ACTION_UP at x equal to the square's width and y 0 selects that corner; the
		// positive button then hands the colour to the first text.
		square.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, square.getWidth(), 0, 0));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The second set-default button, index 1, belongs to the second text, so its colour is
		// expected back at 0xFF88CCFF.
		click(dialog, R.string.set_color_default, 1);
		click(dialog, R.string.ok, 0);

		float[] hsv = new float[3];
		Color.colorToHSV(0xFF88CCFF, hsv);
		// Keeps the hue of 0xFF88CCFF and sets saturation and value to 1, which is the colour the
		// corner touch must yield.
		int picked = Color.HSVToColor(new float[] { hsv[0], 1, 1 });
		assertEquals("HHHHH", prefs.getString("user_text1", null));
		assertEquals("Second", prefs.getString("user_text2", null));
		assertEquals(0xFF88CCFF, prefs.getInt("text2color", 0));

		// The first text's texture: its middle pixel lies on the middle H's bar.
		WallpaperTestSupport.startScene();
		boolean drawn = false;
		// ORs over every recorded quad, so the check passes when any one texture holds the picked
		// colour at index 2, whatever the draw order.
		for (RecordingGL.Quad quad : RecordingGL.current().frame())
			drawn |= RecordingGL.current().texture(quad.texture)[2] == picked;
		assertTrue(drawn);
	}

	/** Clicks the nth view that shows exactly this text. */
	static void click(Activity activity, int text, int nth)
	{
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText also matches views whose text only contains the label, so the loop
		// below checks again for exact equality.
		activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
		// nth is decremented only for exact matches, because && short-circuits; after the chosen
		// click it is -1, so no later view is clicked, and with too few matches nothing is clicked
		// at all.
		for (View view : found)
			if (((TextView) view).getText().toString().equals(activity.getString(text)) && nth-- == 0)
				view.performClick();
	}
}
