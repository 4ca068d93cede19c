/*
 * Checks that object placements saved in preferences survive a round trip through the share code,
 * and that a code of another version is rejected. Placements are compared by the tree and rock
 * quads that RecordingGL records when a scene starts, so a scene is started again after each
 * preference change.
 */
package com.bridevan.wallpaper.mainlib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.bridevan.wallpaper.mainlib.activity.InfoMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import de.norlerix.livewallpaper.rivulet.R;
import de.norlerix.livewallpaper.rivulet.WallpaperTestSupport;
import glstub.RecordingGL;

@RunWith(RobolectricTestRunner.class)
public class ObjectEditorTest
{
	@Test
	public void sharedCodeLoadsTheSavedObjectsWhereTheyWere() throws Exception
	{
		// A tree and a rock right of centre, whose x byte 140 makes its packed int negative.
		SharedPreferences prefs = WallpaperTestSupport.prefs();
		// Two objects stored at data version 1; each packed int puts its x byte in the top eight
		// bits, and the other fields sit at bit 16 and in the low bits.
		prefs.edit().putInt("userDefinedGfxDataNum", 2).putInt("userDefinedGfxDataVersion", 1)
			.putInt("userDefinedGfxData0", (112 << 24) | (173 << 16) | 1).putInt("userDefinedGfxData1", (140 << 24) | (190 << 16) | 5).commit();
		WallpaperTestSupport.startScene();
		String saved = places();
		// Both objects must be drawn before the code is made from them.
		assertEquals(2, saved.split(";").length);

		String code = ObjectEditor.encodePrefs(prefs);
		// Clearing every preference leaves the code as the only source of the objects at the next
		// start.
		prefs.edit().clear().putString("alternative_img_data1", code).commit();
		WallpaperTestSupport.startScene();
		// Two characters plus six per object: 2 + 2 × 6 = 14 for the two objects saved here.
		assertEquals(2 + 2 * 6, code.length());
		assertEquals(saved, places());
	}

	@Test
	public void codeOfAnotherVersionIsRejectedWithTheWrongVersionMessage() throws Exception
	{
		WallpaperTestSupport.prefs().edit().putString("alternative_img_data1", "2v100000").commit();
		WallpaperTestSupport.startScene();
		// The rejection starts InfoMessageActivity; building that activity shows the message as a
		// toast.
		Intent message = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Robolectric.buildActivity(InfoMessageActivity.class, message).setup();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.wrong_version_useredit), ShadowToast.getTextOfLatestToast());
		// No tree or rock is drawn after the rejected code.
		assertEquals("", places());
	}

	private static String places() throws Exception
	{
		// Lists each tree1 quad and then each rock1 quad as drawable:left,top,right,bottom; so two
		// scenes compare equal only with the same objects at the same places in the same order.
		String places = "";
		for (int drawable : new int[] { R.drawable.tree1, R.drawable.rock1 })
			for (RecordingGL.Quad quad : WallpaperTestSupport.quadsOf(drawable))
				places += drawable + ":" + quad.left + "," + quad.top + "," + quad.right + "," + quad.bottom + ";";
		return places;
	}
}
