/*
 * Exercises the features that talk to outside hosts: shortening and importing a design link,
 * downloading or reusing a promo teaser, and posting a photo to a social wall. A JUnit rule wraps
 * each test. Async tasks run inline, and their results are delivered when the main looper idles.
 * Background promo threads are joined before anything is checked. Static state, meaning the ad
 * fields and the showAds flag, is reset around each use so that tests do not leak into one
 * another.
 */
package de.norlerix.livewallpaper.rivulet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridevan.wallpaper.mainlib.ActionCallback;
import com.bridevan.wallpaper.mainlib.AdPreference;
import com.bridevan.wallpaper.mainlib.FileStorage;
import com.bridevan.wallpaper.mainlib.TeaserManager;
import com.bridevan.wallpaper.mainlib.UrlShortener;
import com.bridevan.wallpaper.mainlib.activity.BasePreferenceActivity;
import com.bridevan.wallpaper.mainlib.activity.FacebookPostActivity;
import com.facebook.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import de.norlerix.livewallpaper.rivulet.activity.DesignManageActivity;

/** The jobs that reach outside hosts, against their stand-ins (stubs/servers). */
@RunWith(RobolectricTestRunner.class)
public class OutsideHostsTest
{
	/**
	 * Fixture directory whose starttext and image.jpg the tests compare with or copy from.
	 */
	private static final File PROMO = new File("src/test/resources/promo/data/wallpaper/de.norlerix.livewallpaper.rivulet/teaser1");

	@Rule
	public StandIns standIns = new StandIns();

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp()
	{
		WallpaperTestSupport.prefs();
		// Async tasks run at once; their results wait on the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void hideAds()
	{
		// loadPromo sets this static flag; resetting it keeps later tests from starting with ads
		// on.
		BasePreferenceActivity.showAds = false;
	}

	@Test
	public void shortDesignLinkIsImported()
	{
		final String[] shortLink = new String[1];
		// The second argument shows up inside the returned short link, as the prefix check below
		// expects.
		new UrlShortener().shorten("http://www.wallpapermaker.example/transient1/?lang=de&imgdata=a1b2c3d4e5f6", "bridevan", new ActionCallback()
		{
			@Override
			public void onActionLabel(String label)
			{
				shortLink[0] = label;
			}
		});
		// The shortened label arrives only once the main looper runs the task's result.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shortLink[0], shortLink[0].startsWith("http://is.gd/sos_bridevan_rnd_"));

		// Opening the short link as a VIEW intent must resolve it and store the design's image
		// data.
		Robolectric.buildActivity(DesignManageActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(shortLink[0]))).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("a1b2c3d4e5f6", WallpaperTestSupport.prefs().getString("alternative_img_data1", null));
	}

	/**
	 * Reads a private static field of AdPreference; get(null) works only because the fields are
	 * static.
	 */
	private static Object ad(String name) throws Exception
	{
		Field field = AdPreference.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	private void loadPromo(boolean fetchNow) throws Exception
	{
		BasePreferenceActivity.showAds = true;
		// Clears any ad left by an earlier load, so the null checks below reflect this load alone.
		AdPreference.setAd(null, null, null, null);
		TeaserManager.getInstance(new RivuletAppConfig()).loadPromo(context, fetchNow);
		// Joins every live thread whose class is nested in TeaserManager, so loading has finished
		// before anything is read; threads that have already ended are not listed and need no
		// wait.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getClass().getEnclosingClass() == TeaserManager.class)
				thread.join();
	}

	@Test
	public void newPromoVersionIsDownloaded() throws Exception
	{
		// Even without fetchNow, the host's newer version 2 is fetched, and the files and ad
		// fields follow.
		loadPromo(false);
		assertEquals("2", FileStorage.readText(context, "promo_version"));
		assertEquals("de.norlerix.livewallpaper.lake", FileStorage.readText(context, "promo_linkid"));
		assertNotNull(FileStorage.readBitmap(context, "promo_image.jpg"));
		assertNotNull(ad("adBitmap"));
		// The ad title equals the fixture's starttext byte for byte.
		assertEquals(new String(Files.readAllBytes(new File(PROMO, "starttext").toPath())), ad("adTitle"));
		assertEquals("See the lake wallpaper", ad("adSubtitle"));
		assertEquals("de.norlerix.livewallpaper.lake", ad("adUrl"));
		// Shown as an ad row.
		assertNotNull(new AdPreference(context) { }.getView(null, new LinearLayout(context)));
	}

	@Test
	public void incompleteCachedPromoIsKept() throws Exception
	{
		// The cache holds the host's version, so nothing is downloaded; it lacks the link text.
		FileStorage.writeString(context, "2", "promo_version");
		FileStorage.writeBytes(context, Files.readAllBytes(new File(PROMO, "image.jpg").toPath()), "promo_image.jpg");
		FileStorage.writeString(context, "Old start text", "promo_starttext");
		FileStorage.writeString(context, "de.norlerix.livewallpaper.old", "promo_linkid");
		// With fetchNow true but a matching version, the cached set is used as it stands; lacking
		// a link text, it is not shown.
		loadPromo(true);
		assertNull(FileStorage.readText(context, "promo_linktext"));
		// Because setAd cleared the fields first, null here shows that the incomplete set was not
		// passed on.
		assertNull(ad("adTitle"));
		assertNull(ad("adBitmap"));

		// Completed, the cached set reaches the ad.
		FileStorage.writeString(context, "Old link text", "promo_linktext");
		// Same version again, now with all four cached files present.
		loadPromo(true);
		assertEquals("Old start text", ad("adTitle"));
		assertEquals("Old link text", ad("adSubtitle"));
		assertEquals("de.norlerix.livewallpaper.old", ad("adUrl"));
	}

	@Test
	public void photoIsPostedToWall() throws Exception
	{
		// Files.copy fails if the target exists, so the test relies on a fresh files directory.
		File picture = new File(context.getFilesDir(), "postcard.jpg");
		Files.copy(new File(PROMO, "image.jpg").toPath(), picture.toPath());
		// image_uri and image_data are the extras the post screen reads for the picture and the
		// design.
		Intent intent = new Intent(context, FacebookPostActivity.class)
				.putExtra("image_uri", Uri.fromFile(picture).toString()).putExtra("image_data", "a1b2c3");
		FacebookPostActivity activity = Robolectric.buildActivity(FacebookPostActivity.class, intent).setup().get();
		// The login click signs in at once, and the greeting then shows the returned name.
		activity.findViewById(R.id.facebook_login_button).performClick();
		assertEquals("Hello Sam", ((TextView) activity.findViewById(R.id.greeting)).getText().toString());
		// Under the picture, the greeting and both post buttons get room.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.findViewById(R.id.pickFriendsButton).getHeight() > 0);

		activity.findViewById(R.id.postPhotoButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The last recorded post is the one this click produced.
		Bundle post = Request.getPosts().get(Request.getPosts().size() - 1);
		// The picture is uploaded first, and the post carries the hosted address, which ends in
		// the file's name.
		assertTrue(post.getString("picture"), post.getString("picture").matches("https://anonfiles.com/\\d+/postcard.jpg"));
		assertTrue(post.getString("link"), post.getString("link").startsWith("http://is.gd/examplestudio_rnd_"));
		assertEquals("Posted to your wall", ShadowToast.getTextOfLatestToast());
		// A successful post also records a flag in the preferences.
		assertTrue(WallpaperTestSupport.prefs().getBoolean("facebook_used_post", false));

		// A picture that fails to upload: the post goes out without it and the buttons work again.
		intent.putExtra("image_uri", Uri.fromFile(new File(context.getFilesDir(), "gone.jpg")).toString());
		// gone.jpg is never created, so the upload on this second screen fails.
		activity = Robolectric.buildActivity(FacebookPostActivity.class, intent).setup().get();
		activity.findViewById(R.id.postPhotoButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The post still goes out, with no picture key.
		assertNull(Request.getPosts().get(Request.getPosts().size() - 1).getString("picture"));
		assertTrue(activity.findViewById(R.id.postPhotoButton).isEnabled());
	}
}
