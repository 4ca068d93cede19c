/*
 * Starts the wallpaper scene against a GL stub that records each drawn quad, then checks what
 * appears for given settings. The cases cover the midday and night layers, a saved tree and its
 * removal by the eraser, and rain speed under brightness. They also cover a bubble's path, the day
 * cycle's palette blend, next-dawn timing, and swipe scrolling on a dense screen. Most tests seed
 * preferences first, then start the scene or draw another frame, and read the drawn layer names
 * back from the support class.
 */
package de.norlerix.livewallpaper.rivulet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.bridevan.wallpaper.mainlib.AppConfig;
import com.bridevan.wallpaper.mainlib.Bubble;
import com.bridevan.wallpaper.mainlib.DayCycleAnimation;
import com.bridevan.wallpaper.mainlib.GlTexture;
import com.bridevan.wallpaper.mainlib.LiveWallpaperRenderer;
import com.bridevan.wallpaper.mainlib.ObjectEditor;
import com.bridevan.wallpaper.mainlib.Renderable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import glstub.RecordingGL;

@RunWith(RobolectricTestRunner.class)
public class RiverWallpaperTest
{
	// A tree1 object (image key 1) at x 0.5, baseline 0.8, packed as ObjectEditor stores it.
	static final int SAVED_TREE = (112 << 24) | (173 << 16) | 1;

	@Test
	public void middayFrameDrawsTheSceneAndTheSavedTree() throws Exception
	{
		// The count, version and packed entry together describe one saved object; SAVED_TREE packs
		// to 0x70000000 + 0xAD0000 + 1 = 0x70AD0001, positive because the top byte 112 is below
		// 128.
		WallpaperTestSupport.prefs().edit().putString("sunset_type", "2").putBoolean("user_text_enabled", true).putBoolean("toggleevent6", true).putBoolean("toggleevent0", true)
			.putInt("userDefinedGfxDataNum", 1).putInt("userDefinedGfxDataVersion", 1).putInt("userDefinedGfxData0", SAVED_TREE).commit();
		WallpaperTestSupport.startScene();
		List<String> drawn = new ArrayList<String>(WallpaperTestSupport.drawn());
		// Each name must appear among the layers drawn in the first frames.
		for (String part : new String[] { "river", "skyday_withoutclouds", "clouds", "lensflare", "sign", "regen", "tree" })
			assertTrue(part + " in " + drawn, drawn.contains(part));
		// At sunset_type 2, no star field is drawn.
		assertFalse(drawn.contains("newstars"));
	}

	@Test
	public void nightModeDrawsTheStarField() throws Exception
	{
		WallpaperTestSupport.prefs().edit().putString("sunset_type", "3").commit();
		WallpaperTestSupport.startScene();
		assertTrue(WallpaperTestSupport.drawn().contains("newstars"));

		WallpaperTestSupport.prefs().edit().putString("sunset_type", "2").putFloat("resolution", 6f).commit();
		// One more frame after switching back to 2 and changing the resolution still includes the
		// stars.
		WallpaperTestSupport.engine.getRenderer().onDrawFrame(WallpaperTestSupport.gl);
		assertTrue(WallpaperTestSupport.drawn().contains("newstars"));
	}

	@Test
	public void brightnessScalesTheRain() throws Exception
	{
		WallpaperTestSupport.prefs().edit().putBoolean("toggleevent0", true).commit();
		LiveWallpaperRenderer scene = WallpaperTestSupport.startScene();
		// Periods are read before and after the brightness change from the same renderer, so list
		// positions pair the same layers.
		List<Integer> slow = rainPeriods(scene);
		WallpaperTestSupport.prefs().edit().putFloat("brightness", 4f).commit();
		scene.onDrawFrame(WallpaperTestSupport.gl);
		List<Integer> fast = rainPeriods(scene);
		// Guards against a pass with no rain layers.
		assertFalse(fast.isEmpty());
		// Integer periods and division by four can round either way, so a difference of 1 is
		// allowed; for example, 1002 / 4 gives 250 where the scene may give 251.
		for (int i = 0; i < fast.size(); i++)
			assertEquals(slow.get(i) / 4, fast.get(i), 1);
	}

	@Test
	public void bubbleWithAPositiveWaveRises()
	{
		AppConfig.instance = new RivuletAppConfig();
		GL10 gl = RecordingGL.create();
		GlTexture texture = new GlTexture(gl);
		texture.loadBitmap(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
		Bubble bubble = new Bubble(gl, 1000, texture, 0.1f, 0.5f, 0, 0, 0.5f, 0, 0, 255);
		bubble.draw(480, 800, 0, 800, 800);
		// The rising path starts centred at the drift, half of 800; the falling one swings off it.
		RecordingGL.Quad quad = RecordingGL.current().frame().get(0);
		// The centre of the first recorded quad must lie at 400, within one pixel.
		assertEquals(400, (quad.left + quad.right) / 2, 1);
	}

	@SuppressWarnings("unchecked")
	private static List<Integer> rainPeriods(LiveWallpaperRenderer scene) throws Exception
	{
		// layers is private, so it is read by reflection; only Bubble layers count as rain.
		Field field = LiveWallpaperRenderer.class.getDeclaredField("layers");
		field.setAccessible(true);
		List<Integer> periods = new ArrayList<Integer>();
		for (Renderable layer : (List<Renderable>) field.get(scene))
			if (layer instanceof Bubble) periods.add(((Bubble) layer).getPeriod());
		return periods;
	}

	@Test
	public void eraserFindsADrawnObject() throws Exception
	{
		WallpaperTestSupport.prefs().edit().putInt("userDefinedGfxDataNum", 1).putInt("userDefinedGfxDataVersion", 1).putInt("userDefinedGfxData0", SAVED_TREE).commit();
		LiveWallpaperRenderer scene = WallpaperTestSupport.startScene();
		// The first frames build the scene (twice, as the night mode settles); then the tree is drawn.
		scene.onDrawFrame(WallpaperTestSupport.gl);
		scene.onDrawFrame(WallpaperTestSupport.gl);
		// The first quad drawn with the tree1 drawable gives the point to touch.
		RecordingGL.Quad drawnTree = WallpaperTestSupport.quadsOf(R.drawable.tree1).get(0);
		// Touching the centre of that quad puts the eraser on the tree.
		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, (drawnTree.left + drawnTree.right) / 2, (drawnTree.top + drawnTree.bottom) / 2, 0);
		((ObjectEditor) scene.getFrameOverlay()).onTouchAt(touch, 6, true);
		scene.onDrawFrame(WallpaperTestSupport.gl);
		// The next frame must no longer draw the tree.
		assertFalse(WallpaperTestSupport.drawn().contains("tree"));
	}

	@Test
	public void dawnAfterNewYearsEveMorningIsNextDay()
	{
		// Only the month and day are set, so the year comes from now; setTimeOfDay then fixes the
		// time of day.
		Calendar newYearsEve = Calendar.getInstance();
		newYearsEve.set(Calendar.MONTH, Calendar.DECEMBER);
		newYearsEve.set(Calendar.DAY_OF_MONTH, 31);
		long sevenOClock = DayCycleAnimation.setTimeOfDay(newYearsEve, 7 * 3600000).getTimeInMillis();
		// 6:00 has passed at 7:00, so the next 6:00 is on 1 January, 23 hours on.
		assertEquals(23 * 3600000, DayCycleAnimation.msUntil(6 * 3600000, sevenOClock));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void swipeOfFiveSlopsScrollsOnADenseScreen()
	{
		LiveWallpaperRenderer scene = WallpaperTestSupport.startScene();
		// The paging slop is 64 pixels at this density; a slow swipe needs five of them.
		WallpaperTestSupport.engine.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 440, 400, 0));
		// The UP comes 5000 ms after the DOWN and 400 pixels to the left, which is more than 5 ×
		// 64 = 320 pixels.
		WallpaperTestSupport.engine.handleTouch(MotionEvent.obtain(0, 5000, MotionEvent.ACTION_UP, 40, 400, 0));
		assertEquals(0.75f, scene.getScrollOffset(), 0.001f);
	}

	@Test
	public void dayCycleBlendsThePaletteAtHalfProgress()
	{
		AppConfig.instance = new RivuletAppConfig();
		Context context = RuntimeEnvironment.getApplication();
		// A Handler on the main looper and the app's alarm service are passed as real objects.
		RivuletScene cycle = new RivuletScene(null, null, new Handler(Looper.getMainLooper()), (AlarmManager) context.getSystemService(Context.ALARM_SERVICE), context, null, false);
		// Mode 4 fixes progress 0.5: a sixth of the way from coral (255,120,96) to brown (140,90,90), in HSV.
		cycle.update(4, 62500, 0, 0, false, 1f);
		// Worked through: coral is about hue 9.1, saturation 0.62, value 1; brown is hue 0, 0.36,
		// 0.55. A sixth of the way gives about 7.5, 0.58, 0.93, which is RGB 236, 116, 99.
		int colour = cycle.getTintColor();
		// Three units of slack absorb rounding in the HSV conversion.
		assertEquals(236, Color.red(colour), 3);
		assertEquals(116, Color.green(colour), 3);
		assertEquals(99, Color.blue(colour), 3);
	}
}
