/*
 * Makes no assertions and passes whenever nothing throws. It opens the start screen and prints the
 * activity that screen starts. It then builds the engine and sets the size to 480 x 800. For each
 * setting, it stores sunset_type "2" or "3" along with user text, toggleevent6 and toggleevent0,
 * and draws twice. It prints every quad of the last frame with its texture's size and colour,
 * position, tint and alpha. Finally it renders the frame into an ARGB image of the same size.
 */
package de.norlerix.livewallpaper.rivulet;

import android.content.SharedPreferences;

import com.bridevan.wallpaper.mainlib.AppUtils;
import com.bridevan.wallpaper.mainlib.LiveWallpaperRenderer;
import com.bridevan.wallpaper.mainlib.SoundWallpaperService.SoundWallpaperEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.microedition.khronos.opengles.GL10;

import de.norlerix.livewallpaper.rivulet.activity.StartSettingsActivity;
import glstub.RecordingGL;

/**
 * Runs the app in its host, Robolectric: the start screen, then the wallpaper's engine drawing
 * its scene with the GL stand-in at midday and at night. Each frame is printed and written as a
 * PNG under target/.
 */
@RunWith(RobolectricTestRunner.class)
public class RivuletStart
{
	@Test
	public void start() throws Exception
	{
		StartSettingsActivity start = Robolectric.buildActivity(StartSettingsActivity.class).setup().get();
		System.out.println("start screen opened: " + Shadows.shadowOf(start).getNextStartedActivity());

		SoundWallpaperEngine engine = (SoundWallpaperEngine) Robolectric.setupService(RivuletWallpaperService.class).onCreateEngine();
		LiveWallpaperRenderer scene = engine.getRenderer();
		SharedPreferences prefs = AppUtils.getPreferences(RuntimeEnvironment.getApplication());
		GL10 gl = RecordingGL.create();
		scene.onSurfaceCreated(gl, null);
		// The 480 x 800 size must match the image built below, since render() fills exactly that
		// many pixels.
		scene.onSurfaceChanged(gl, 480, 800);
		String[][] frames = { { "midday", "2" }, { "night", "3" } };
		for (String[] frame : frames)
		{
			// commit() writes synchronously, so the draws that follow already see these values.
			prefs.edit().putString("sunset_type", frame[1]).putBoolean("user_text_enabled", true).putBoolean("toggleevent6", true).putBoolean("toggleevent0", true).commit();
			scene.onDrawFrame(gl);
			// frame() returns only the last frame, so the first of the two draws is never printed.
			scene.onDrawFrame(gl);
			System.out.println("frame " + frame[0] + ":");
			for (RecordingGL.Quad quad : RecordingGL.current().frame())
			{
				int[] texture = RecordingGL.current().texture(quad.texture);
				// A texture record is {width, height, colour}, as printed here.
				System.out.printf("  texture %d (%dx%d, #%08x) at %.0f,%.0f - %.0f,%.0f tint %.2f %.2f %.2f alpha %.2f%n", quad.texture, texture[0], texture[1], texture[2],
					quad.left, quad.top, quad.right, quad.bottom, quad.red, quad.green, quad.blue, quad.alpha);
			}
			BufferedImage image = new BufferedImage(480, 800, BufferedImage.TYPE_INT_ARGB);
			// render() gives 480 * 800 ARGB ints in rows of 480, which is why the scan size is 480
			// and the offset 0.
			image.setRGB(0, 0, 480, 800, RecordingGL.current().render(), 0, 480);
			// The path is relative to the working directory of the test run.
			File file = new File("target/rivulet-" + frame[0] + ".png");
			ImageIO.write(image, "png", file);
			System.out.println("  written " + file.getAbsolutePath());
		}
	}
}
