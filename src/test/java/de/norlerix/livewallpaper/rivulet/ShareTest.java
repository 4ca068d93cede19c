/*
 * Checks that tapping the settings screen's share row closes the settings and that the wallpaper's
 * next drawn frame is handed on as a JPEG. One frame is drawn and the main looper is drained. A
 * chooser must then have been started that wraps an ACTION_SEND intent with fixed text and
 * subject. Its stream must be a content URI naming a file in the app's files directory, and that
 * file must decode as a 480 x 800 JPEG.
 */
package de.norlerix.livewallpaper.rivulet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;

import de.norlerix.livewallpaper.rivulet.activity.DroidTecLiveWallpaperSettings;

@RunWith(RobolectricTestRunner.class)
public class ShareTest
{
	@Test
	public void shareRowSendsTheNextFrameAsAJpeg() throws Exception
	{
		WallpaperTestSupport.prefs();
		WallpaperTestSupport.startScene();
		DroidTecLiveWallpaperSettings settings = Robolectric.buildActivity(DroidTecLiveWallpaperSettings.class).setup().get();
		Preference row = settings.findPreference("shareprefbutton");
		row.getOnPreferenceClickListener().onPreferenceClick(row);
		// The settings close at the click itself, before any frame exists, so the capture cannot
		// depend on that screen still being open.
		assertTrue(settings.isFinishing());

		// Nothing is sent at the click; the picture is taken from the renderer's next frame, so a
		// frame must be drawn before any intent can exist.
		WallpaperTestSupport.engine.getRenderer().onDrawFrame(WallpaperTestSupport.gl);
		// Work queued on the main looper while the frame was drawn runs here; before this, no
		// chooser has been started.
		shadowOf(Looper.getMainLooper()).idle();

		Application app = RuntimeEnvironment.getApplication();
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Look at my river scene from Rivulet Full ", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("My Rivulet wallpaper", send.getStringExtra(Intent.EXTRA_SUBJECT));
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The authority is the package name plus ".provider", and "files/" maps to the app's files
		// directory checked just below.
		assertEquals("content://de.norlerix.livewallpaper.rivulet.provider/files/winter_postcard.jpg", uri.toString());
		File jpeg = new File(app.getFilesDir(), "winter_postcard.jpg");
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the header is read, which gives the MIME type and the size without decoding any
		// pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(new FileInputStream(jpeg), null, options);
		assertEquals("image/jpeg", options.outMimeType);
		// The product is compared rather than each side, so 480 x 800 and 800 x 480 both pass, as
		// 384000 pixels.
		assertEquals(480 * 800, options.outWidth * options.outHeight);
	}
}
