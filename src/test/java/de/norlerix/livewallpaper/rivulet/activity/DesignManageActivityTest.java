/*
 * Checks DesignManageActivity as reached through a VIEW link whose "imgdata" parameter carries the
 * encoded object list CODE. When the wallpaper is the active one, the activity asks in a dialog
 * and, once confirmed, stores CODE with a timestamp. The running scene then draws those objects on
 * its next frame. When the wallpaper is not active, the activity stores CODE at once and opens the
 * start screen. openLink() also asserts that the manifest's filter sends the link to this
 * activity.
 */
package de.norlerix.livewallpaper.rivulet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;

import com.bridevan.wallpaper.mainlib.ObjectEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

import de.norlerix.livewallpaper.rivulet.R;
import de.norlerix.livewallpaper.rivulet.RivuletWallpaperService;
import de.norlerix.livewallpaper.rivulet.WallpaperTestSupport;

@RunWith(RobolectricTestRunner.class)
public class DesignManageActivityTest
{
	// Two tree1 objects, at x 0.45 and 0.55 on baseline 0.8.
	private static final String CODE = ObjectEditor.encodeData(new ArrayList<Integer>(Arrays.asList((101 << 24) | (173 << 16) | 1, (122 << 24) | (173 << 16) | 1)));
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void activeWallpaperAsksThenStoresTheObjectsThatTheRunningSceneShows() throws Exception
	{
		SharedPreferences prefs = WallpaperTestSupport.prefs();
		prefs.edit().putInt("userDefinedGfxDataNum", 0).commit();
		// Robolectric's WallpaperManager only accepts a new live wallpaper component with this
		// permission. Making the app's service active is what selects the dialog branch.
		shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
		WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, RivuletWallpaperService.class));
		// The second frame rebuilds the scene once, as the night mode settles.
		WallpaperTestSupport.startScene().onDrawFrame(WallpaperTestSupport.gl);
		openLink();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog is expected to show the count of objects in CODE, which is 2.
		assertEquals(app.getString(R.string.set_received_moving_objects, 2), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Work posted after the button click runs here, so the stored values can be read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CODE, prefs.getString("alternative_img_data1", null));
		// Only the presence of the timestamp is checked; its value is not.
		assertTrue(prefs.getLong("alternative_img_data1_timestamp", 0) > 0);

		WallpaperTestSupport.engine.getRenderer().onDrawFrame(WallpaperTestSupport.gl);
		// One quad with tree1's colour is expected for each stored object.
		assertEquals(2, WallpaperTestSupport.quadsOf(R.drawable.tree1).size());
	}

	@Test
	public void inactiveWallpaperOpensTheStartScreenAndStoresTheObjects()
	{
		openLink();
		// No dialog appears on this path; the start screen is opened, and CODE is already stored
		// when the activity's setup returns.
		assertEquals(StartSettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(CODE, WallpaperTestSupport.prefs().getString("alternative_img_data1", null));
	}

	// The landing-page link the share builds, resolved through the manifest's VIEW filter.
	private void openLink()
	{
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.wallpapermaker.example/transient1/blog/wallpapermaker_landing.php?imglink=x&imgdata=" + CODE));
		// Resolving through the package manager ties the test to the manifest's VIEW filter, not
		// only to the activity class.
		ActivityInfo target = app.getPackageManager().resolveActivity(link, 0).activityInfo;
		assertEquals(DesignManageActivity.class.getName(), target.name);
		Robolectric.buildActivity(DesignManageActivity.class, link).setup();
	}
}
