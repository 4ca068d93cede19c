package com.bridevan.wallpaper.mainlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import de.norlerix.livewallpaper.rivulet.WallpaperTestSupport;
import glstub.RecordingGL;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperRendererTest
{
	/** The visible quads of the last frame that draw the sprite's texture. */
	private static List<RecordingGL.Quad> quadsOf(StandardDrawObject sprite)
	{
		List<RecordingGL.Quad> quads = new ArrayList<RecordingGL.Quad>();
		for (RecordingGL.Quad quad : RecordingGL.current().frame())
			if (quad.alpha > 0 && quad.texture == sprite.texture.textureId) quads.add(quad);
		return quads;
	}

	private static void change(LiveWallpaperRenderer scene, String key, Object value)
	{
		if (value instanceof Boolean) WallpaperTestSupport.prefs().edit().putBoolean(key, (Boolean) value).commit();
		else WallpaperTestSupport.prefs().edit().putString(key, (String) value).commit();
		scene.onDrawFrame(WallpaperTestSupport.gl);
	}

	@Test
	public void signFollowsItsRowAndTextsShowOnlyWhenOnAndNotEmpty() throws Exception
	{
		LiveWallpaperRenderer scene = WallpaperTestSupport.startScene();
		assertTrue(WallpaperTestSupport.drawn().contains("sign"));
		assertTrue(quadsOf(scene.topSprite).isEmpty());

		WallpaperTestSupport.prefs().edit().putString("user_text1", "Hello").commit();
		change(scene, "user_text_enabled", true);
		assertEquals(1, quadsOf(scene.topSprite).size());
		change(scene, "user_text1", "");
		assertTrue(quadsOf(scene.topSprite).isEmpty());
		assertEquals(1, quadsOf(scene.bottomSprite).size());

		change(scene, "toggleevent4", false);
		assertFalse(WallpaperTestSupport.drawn().contains("sign"));
		assertTrue(quadsOf(scene.bottomSprite).isEmpty());
	}

	@Test
	public void longTextStaysWithinTheWidthItIsFittedTo()
	{
		WallpaperTestSupport.prefs().edit().putBoolean("user_text_enabled", true).putString("user_text1", "A river text of forty characters, long.").commit();
		LiveWallpaperRenderer scene = WallpaperTestSupport.startScene();
		RecordingGL.Quad text = quadsOf(scene.topSprite).get(0);
		assertTrue(text.right - text.left <= 0.4f * scene.getSurfaceWidth());
	}

	@Test
	public void moodRowShowsAndHidesAFaintWash()
	{
		LiveWallpaperRenderer scene = WallpaperTestSupport.startScene();
		RecordingGL.Quad wash = quadsOf(scene.foregroundSprite).get(0);
		assertTrue(wash.right >= 480 && wash.bottom >= 800);
		assertTrue(Color.alpha(RecordingGL.current().texture(wash.texture)[2]) < 0x80);

		change(scene, "toggleevent9", false);
		assertTrue(quadsOf(scene.foregroundSprite).isEmpty());
	}
}
