/*
 * Holds the helpers that the wallpaper tests share. prefs() installs the RivuletAppConfig and then
 * reads the app's preferences. startScene() builds the service's engine on a RecordingGL and keeps
 * both in the static engine and gl fields, so tests can draw further frames through them. drawn()
 * and quadsOf() find which drawables appear in the last recorded frame. They do this by matching
 * each resource's centre pixel colour against the colour stored for each quad's texture.
 */
package de.norlerix.livewallpaper.rivulet;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bridevan.wallpaper.mainlib.AppConfig;
import com.bridevan.wallpaper.mainlib.AppUtils;
import com.bridevan.wallpaper.mainlib.LiveWallpaperRenderer;
import com.bridevan.wallpaper.mainlib.SoundWallpaperService.SoundWallpaperEngine;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.microedition.khronos.opengles.GL10;

import glstub.RecordingGL;

/** Starts the rivulet wallpaper's engine and names the textures its frames draw. */
public class WallpaperTestSupport
{
	public static SoundWallpaperEngine engine;
	public static GL10 gl;

	public static SharedPreferences prefs()
	{
		// AppConfig.instance is static and is set here, before the preferences are read or a scene
		// is built.
		AppConfig.instance = new RivuletAppConfig();
		return AppUtils.getPreferences(RuntimeEnvironment.getApplication());
	}

	/** Creates the service's engine and draws its first frame on a 480 x 800 view. */
	public static LiveWallpaperRenderer startScene()
	{
		RivuletWallpaperService service = Robolectric.setupService(RivuletWallpaperService.class);
		engine = (SoundWallpaperEngine) service.onCreateEngine();
		LiveWallpaperRenderer scene = engine.getRenderer();
		gl = RecordingGL.create();
		// The calls run in the order GLSurfaceView uses: surface created, then size, then frames.
		// The EGL config is passed as null.
		scene.onSurfaceCreated(gl, null);
		scene.onSurfaceChanged(gl, 480, 800);
		scene.onDrawFrame(gl);
		return scene;
	}

	/** The drawables whose placeholder colour a visible quad of the last frame carries. */
	public static Set<String> drawn() throws Exception
	{
		Set<String> names = new TreeSet<String>();
		// R.drawable holds only static int fields, so getInt(null) yields each resource id.
		for (Field field : R.drawable.class.getFields())
			if (!quadsOf(field.getInt(null)).isEmpty())
				names.add(field.getName().replaceAll("[0-9_]+$", "").replaceAll("_a$", ""));
		return names;
	}

	/** The visible quads of the last frame that carry a drawable's placeholder colour. */
	public static List<RecordingGL.Quad> quadsOf(int drawable)
	{
		// The resource's centre pixel is taken as its colour; the whole bitmap is decoded for each
		// call.
		Bitmap bitmap = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable);
		List<RecordingGL.Quad> quads = new ArrayList<RecordingGL.Quad>();
		for (RecordingGL.Quad quad : RecordingGL.current().frame())
		{
			int[] texture = RecordingGL.current().texture(quad.texture);
			// A texture record is {width, height, colour}. Quads drawn with alpha 0, and textures
			// that RecordingGL does not know, never count.
			if (quad.alpha > 0 && texture != null && close(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2), texture[2])) quads.add(quad);
		}
		return quads;
	}

	private static boolean close(int a, int b)
	{
		// Each of the four 8-bit channels must differ by at most 10. For example, 0xFF204060 and
		// 0xFF26405A differ by 6 in two channels and so match, while a difference of 11 in any
		// channel fails. The mask makes the arithmetic shift of negative colours harmless.
		for (int shift = 0; shift < 32; shift += 8)
			if (Math.abs(((a >> shift) & 0xFF) - ((b >> shift) & 0xFF)) > 10) return false;
		return true;
	}
}
