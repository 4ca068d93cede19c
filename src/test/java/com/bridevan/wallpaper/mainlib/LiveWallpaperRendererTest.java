/*
 * Runs the wallpaper scene under Robolectric against the recording GL stub and checks what its
 * frames draw. It covers the sign and user texts following their preference rows, a long text
 * fitted to a share of the surface width, the mood wash, an animated sprite's slot and scale, a
 * scaled decode's config, a two-layer fade group in online mode, and the particle timer ending.
 * Most tests start a scene through WallpaperTestSupport, change preferences, redraw, and then
 * inspect the quads of the last frame that RecordingGL recorded.
 */
package com.bridevan.wallpaper.mainlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

import de.norlerix.livewallpaper.rivulet.R;
import de.norlerix.livewallpaper.rivulet.RivuletAppConfig;
import de.norlerix.livewallpaper.rivulet.WallpaperTestSupport;
import glstub.RecordingGL;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperRendererTest
{
	/** The visible quads of the last frame that draw the sprite's texture. */
	private static List<RecordingGL.Quad> quadsOf(StandardDrawObject sprite)
	{
		// Keeps a quad only if it is visible (alpha above zero) and bound to the sprite's texture
		// id, so a hidden sprite yields an empty list.
		List<RecordingGL.Quad> quads = new ArrayList<RecordingGL.Quad>();
		for (RecordingGL.Quad quad : RecordingGL.current().frame())
			if (quad.alpha > 0 && quad.texture == sprite.texture.textureId) quads.add(quad);
		return quads;
	}

	private static void change(LiveWallpaperRenderer scene, String key, Object value)
	{
		// Only Boolean and String values are handled; any other type fails the String cast. commit
		// writes synchronously, so the frame drawn next already sees the change.
		if (value instanceof Boolean) WallpaperTestSupport.prefs().edit().putBoolean(key, (Boolean) value).commit();
		else WallpaperTestSupport.prefs().edit().putString(key, (String) value).commit();
		// One frame is drawn after each change so the assertions that follow read its quads.
		scene.onDrawFrame(WallpaperTestSupport.gl);
	}

	@Test
	public void signFollowsItsRowAndTextsShowOnlyWhenOnAndNotEmpty() throws Exception
	{
		LiveWallpaperRenderer scene = WallpaperTestSupport.startScene();
		assertTrue(WallpaperTestSupport.drawn().contains("sign"));
		// Before the text row is switched on, the top text sprite draws nothing.
		assertTrue(quadsOf(scene.topSprite).isEmpty());

		// The text is stored without a redraw, so turning on the enable row is what makes it
		// appear.
		WallpaperTestSupport.prefs().edit().putString("user_text1", "Hello").commit();
		change(scene, "user_text_enabled", true);
		assertEquals(1, quadsOf(scene.topSprite).size());
		// Emptying the first text hides only the top sprite; the bottom text still draws.
		change(scene, "user_text1", "");
		assertTrue(quadsOf(scene.topSprite).isEmpty());
		assertEquals(1, quadsOf(scene.bottomSprite).size());

		// Turning off toggleevent4 removes both the sign and its bottom text.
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
		// The fitted text may be at most 40% of the surface width wide.
		assertTrue(text.right - text.left <= 0.4f * scene.getSurfaceWidth());
	}

	@Test
	public void moodRowShowsAndHidesAFaintWash()
	{
		LiveWallpaperRenderer scene = WallpaperTestSupport.startScene();
		RecordingGL.Quad wash = quadsOf(scene.foregroundSprite).get(0);
		// The wash covers at least the full 480 by 800 area.
		assertTrue(wash.right >= 480 && wash.bottom >= 800);
		// Reads the third pixel of the wash's texture and requires an alpha below 0x80, half
		// opacity, which keeps the wash faint.
		assertTrue(Color.alpha(RecordingGL.current().texture(wash.texture)[2]) < 0x80);

		change(scene, "toggleevent9", false);
		assertTrue(quadsOf(scene.foregroundSprite).isEmpty());
	}

	@Test
	public void animatedSpriteDrawsAtItsSlotWithItsScale()
	{
		// The global config is set before any sprite code runs.
		AppConfig.instance = new RivuletAppConfig();
		final GL10 recording = RecordingGL.create();
		final GlTexture picture = new GlTexture(recording);
		picture.loadBitmap(Bitmap.createBitmap(16, 32, Bitmap.Config.ARGB_8888));
		// Four slots at scale 0.1; the initializer block fills in the GL, texture, mesh and period
		// that a scene would otherwise set, and onCycleStart is left empty.
		AnimatedSprite sprite = new AnimatedSprite(4, 0.1f)
		{
			{
				gl = recording;
				texture = picture;
				mesh = new TextureSquare();
				mesh.loadTexture(gl, texture);
				period = 10000;
			}

			@Override protected void onCycleStart() { }
		};
		sprite.setSkipDrawing(true);
		// The first draw picks a position in the first of four slots; the second draws it.
		sprite.draw(480, 800, 0, 800, 800);
		sprite.draw(480, 800, 0, 800, 800);
		// Reads the second recorded quad, which the second draw produced.
		RecordingGL.Quad quad = RecordingGL.current().frame().get(1);
		// The assertion takes the first of four slots across 800 pixels to span 0 to 200.
		float centre = (quad.left + quad.right) / 2;
		// Scale 0.1 of 800 at 0.85 to 1.05 of the height: 60 to 87 pixels high.
		assertTrue(centre >= 0 && centre < 200);
		assertTrue(quad.bottom - quad.top >= 60 && quad.bottom - quad.top <= 87);
	}

	@Test
	public void scaledDecodeKeepsTheAskedConfig()
	{
		// Asks for a 32 by 32 decode with RGB_565; the check is only that the asked config
		// survives the scaling.
		Bitmap sky = BitmapUtils.decodeScaledResource(R.drawable.skyday_withoutclouds, RuntimeEnvironment.getApplication().getResources(), 32, 32, 5, Bitmap.Config.RGB_565);
		assertEquals(Bitmap.Config.RGB_565, sky.getConfig());
	}

	@Test
	public void fadeGroupOfTwoDrawsWhenOnline()
	{
		// An anonymous config reports online mode as on; a plain config is restored after drawing
		// so later code sees the default.
		AppConfig.instance = new RivuletAppConfig()
		{
			@Override public boolean isOnlineEnabled() { return true; }
		};
		GL10 gl = RecordingGL.create();
		ArrayList<GlTexture> textures = new ArrayList<GlTexture>();
		for (int i = 0; i < 2; i++)
		{
			textures.add(new GlTexture(gl));
			textures.get(i).loadBitmap(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
		}
		// Two 16 by 16 textures; the frame is expected to hold one quad for each.
		CyclingLayerGroup group = new CyclingLayerGroup(gl, 1000, textures, 0, 0, 1, 1, 0, 1, false);
		group.draw(480, 800, 0, 800, 800);
		AppConfig.instance = new RivuletAppConfig();
		assertEquals(2, RecordingGL.current().frame().size());
	}

	@Test
	public void particleTimerEndsAfterItsTask() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		// The scene gets a config supplier, a main-looper handler and the system alarm manager,
		// with null for the other arguments; its touch handler is stubbed to return null.
		WallpaperScene scene = new WallpaperScene(context, () -> new RivuletAppConfig(), null, null, new Handler(Looper.getMainLooper()), (AlarmManager) context.getSystemService(Context.ALARM_SERVICE), null)
		{
			@Override public TouchHandler getTouchHandler(boolean refresh) { return null; }
		};
		// Threads alive before the call are recorded so that only threads started by
		// updateParticles are checked.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		scene.updateParticles();
		for (Thread thread : Thread.getAllStackTraces().keySet())
		{
			// Only new threads whose names start with Timer, as java.util.Timer names its threads
			// by default, are waited on.
			if (before.contains(thread) || !thread.getName().startsWith("Timer")) continue;
			// Each gets up to three seconds to finish; a thread still alive after that fails the
			// test with its name.
			thread.join(3000);
			assertFalse(thread.getName(), thread.isAlive());
		}
	}
}
