/*
 * Checks that analytics hits reach the tracker only while the config allows tracking and the
 * helper is both started and enabled. The helper is a singleton, reset here by reflection, and it
 * reads the config through a holder on every call. Swapping the config field between starts
 * therefore changes its behaviour. The tracker's queued and dispatched hit lists show what came
 * through.
 */
package de.norlerix.livewallpaper.rivulet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridevan.wallpaper.mainlib.AnalyticsHelper;
import com.bridevan.wallpaper.mainlib.AppConfig;
import com.bridevan.wallpaper.mainlib.ConfigHolder;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest
{
	AppConfig config = new RivuletAppConfig();

	@Test
	public void hitsReachTheTrackerUntilRelease() throws Exception
	{
		// Clears the static singleton so getInstance builds a helper around this test's holder
		// rather than one left by an earlier test.
		Field instance = AnalyticsHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		AnalyticsHelper helper = AnalyticsHelper.getInstance(new ConfigHolder() { public AppConfig getConfig() { return config; } });
		// The dispatched list is kept by reference and cleared, so the sizes below count only this
		// test's hits.
		List<String> dispatched = GoogleAnalyticsTracker.getInstance().getDispatchedHits();
		dispatched.clear();

		// This build's config (not free, not online, no splash) keeps tracking off.
		helper.start(RuntimeEnvironment.getApplication());
		AnalyticsHelper.trackButton("off");
		assertTrue(GoogleAnalyticsTracker.getInstance().getQueuedHits().isEmpty());

		// The holder reads this field on every call, so the next start sees a free build.
		config = new RivuletAppConfig() { @Override public boolean isFree() { return true; } };
		helper.start(RuntimeEnvironment.getApplication());
		AnalyticsHelper.trackButton("share");
		AnalyticsHelper.trackPageView("prefs");
		AnalyticsHelper.dispatch();
		// Each button or page hit is followed by a cameFrom custom variable, so two calls give
		// four dispatched entries.
		assertEquals("[event|UA-XXXXXXXX-X|Clicks|Button|share|-1, customvar|UA-XXXXXXXX-X|1|cameFrom|button_share, "
			+ "pageview|UA-XXXXXXXX-X|/prefs, customvar|UA-XXXXXXXX-X|1|cameFrom|prefs]", dispatched.toString());

		AnalyticsHelper.trackState("sound", 1);
		AnalyticsHelper.release();
		AnalyticsHelper.trackButton("after");
		// The state hit reaches the dispatched list, 4 + 1 = 5, while the hit after release is
		// neither dispatched nor queued.
		assertEquals(5, dispatched.size());
		assertTrue(GoogleAnalyticsTracker.getInstance().getQueuedHits().isEmpty());

		// Disabled while two screens hold it, it stops; a start is refused; enabled again, it
		// starts with the last context.
		helper.start(RuntimeEnvironment.getApplication());
		helper.start(RuntimeEnvironment.getApplication());
		helper.setEnabled(false);
		helper.start(RuntimeEnvironment.getApplication());
		AnalyticsHelper.trackButton("disabled");
		assertTrue(GoogleAnalyticsTracker.getInstance().getQueuedHits().isEmpty());
		helper.setEnabled(true);
		AnalyticsHelper.trackButton("again");
		AnalyticsHelper.dispatch();
		// Only the event and custom variable for "again" are added, 5 + 2 = 7; the disabled hit
		// left nothing behind.
		assertEquals(7, dispatched.size());
	}
}
