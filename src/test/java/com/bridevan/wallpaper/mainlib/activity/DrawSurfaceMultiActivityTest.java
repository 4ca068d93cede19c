/*
 * Walks the object editor end to end: it opens the editor from its settings row, checks the
 * buttons, places two trees, drags one, erases the other, then exits and starts a new scene to see
 * the saved result. The editor and the live scene share WallpaperTestSupport's state. Each editor
 * touch is followed by two scene frames so the scene keeps pace, and the event time advances on
 * every event so down, move and up arrive in order.
 */
package com.bridevan.wallpaper.mainlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bridevan.wallpaper.mainlib.LiveWallpaperRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import de.norlerix.livewallpaper.rivulet.R;
import de.norlerix.livewallpaper.rivulet.WallpaperTestSupport;
import de.norlerix.livewallpaper.rivulet.activity.DroidTecLiveWallpaperSettings;
import glstub.RecordingGL;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class DrawSurfaceMultiActivityTest
{
	private LiveWallpaperRenderer scene;
	private DrawSurfaceMultiActivity editor;
	/**
	 * Event time in milliseconds; it is raised on each event so events never share or go back in
	 * time.
	 */
	private long time = 0;

	@Test
	public void editorPlacesMovesAndErasesTreesAndTheNextSceneShowsThem() throws Exception
	{
		// Empties the static engine list left by earlier scenes before this test starts its own.
		DrawSurfaceActivity.engines.clear();
		scene = WallpaperTestSupport.startScene();
		Preference row = Robolectric.setupActivity(DroidTecLiveWallpaperSettings.class).findPreference("editprefbutton");
		// Clicking the row starts the editor; the started intent is read back to build that
		// activity.
		row.getOnPreferenceClickListener().onPreferenceClick(row);
		editor = Robolectric.buildActivity(DrawSurfaceMultiActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();

		// Buttons: the four objects and the rock, each with its picture, then the move arrows (5)
		// and the eraser (6); the six bottom buttons each fit on one line.
		for (int button = 1; button <= 5; button++)
			assertFalse(((BitmapDrawable) ((ImageButton) editor.findViewById(button)).getDrawable()).getBitmap().isRecycled());
		// The six bottom buttons are the children of the second child of the select layout's
		// parent.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.draw_select_buttons_layout).getParent()).getChildAt(1);
		for (int button = 0; button < 6; button++)
			assertEquals(1, ((TextView) buttons.getChildAt(button)).getLineCount());
		// Button 0 is the first object; select adds 1 to reach its view id.
		select(0);
		tap(250, 600);
		// The second tree stands over the sign, which opens no settings in the editor.
		select(0);
		tap(100, 600);
		assertEquals(2, trees().size());

		// Button 5 is the move tool: the drag ends at x 200, where the moved tree is then found,
		// and its bottom is kept to compare after reload.
		select(5);
		touch(MotionEvent.ACTION_DOWN, 250, 500);
		touch(MotionEvent.ACTION_MOVE, 220, 600);
		touch(MotionEvent.ACTION_UP, 200, 650);
		float bottom = treeAt(200).bottom;

		// Button 6 is the eraser; tapping the centre of the tree at x 100 removes it.
		select(6);
		RecordingGL.Quad other = treeAt(100);
		tap((other.left + other.right) / 2, (other.top + other.bottom) / 2);
		assertEquals(1, trees().size());
		// Erasing over the sign must not start any activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The wallpaper's own tap on the sign opens them.
		WallpaperTestSupport.engine.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 600, 0));
		assertEquals(DroidTecLiveWallpaperSettings.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		// Exiting saves the objects; the new scene must show one tree whose bottom is within 4
		// pixels of where the drag left it.
		TextDisplayDialogActivityTest.click(editor, R.string.exit, 0);
		WallpaperTestSupport.startScene();
		assertEquals(1, trees().size());
		assertEquals(bottom, treeAt(200).bottom, 4);
	}

	private void select(int button)
	{
		// Presses the view 5 pixels inside its top-left corner, with 100 ms between down and up.
		View view = editor.findViewById(button + 1);
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time += 100, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
	}

	private void tap(float x, float y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	// A touch on the editor; the wallpaper's GL thread then draws two frames.
	private void touch(int action, float x, float y)
	{
		// Each editor touch moves the clock 500 ms forward.
		editor.dispatchTouchEvent(MotionEvent.obtain(time, time += 500, action, x, y, 0));
		scene.onDrawFrame(WallpaperTestSupport.gl);
		scene.onDrawFrame(WallpaperTestSupport.gl);
	}

	private static List<RecordingGL.Quad> trees() throws Exception
	{
		return WallpaperTestSupport.quadsOf(R.drawable.tree1);
	}

	private static RecordingGL.Quad treeAt(float centre) throws Exception
	{
		for (RecordingGL.Quad quad : trees())
			if (Math.abs((quad.left + quad.right) / 2 - centre) < 4) return quad;
		throw new AssertionError("no tree at " + centre);
	}
}
