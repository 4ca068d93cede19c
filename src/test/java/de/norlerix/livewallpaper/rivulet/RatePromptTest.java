/*
 * Drives the rate prompt's launch counting through RateDialogActivity.showIfDue, which starts the
 * prompt activity when it is due. The counters live in a preferences file named after the config's
 * rater package. Tests seed the first-launch date and the launch count, then press a prompt
 * button. They check either the store intent or how the counters changed.
 */
package de.norlerix.livewallpaper.rivulet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridevan.wallpaper.mainlib.AppConfig;
import com.bridevan.wallpaper.mainlib.activity.RateDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RatePromptTest
{
	/**
	 * Milliseconds in a day; the L keeps this product and the later multiplications in long.
	 */
	static final long DAY = 24 * 60 * 60 * 1000L;
	final Application app = RuntimeEnvironment.getApplication();

	/** A launch after a first launch daysAgo, with launches counted before it. */
	private Intent launch(long daysAgo, long launches)
	{
		AppConfig.instance = new RivuletAppConfig();
		// With daysAgo 0 nothing is written, so the call sees the counters as earlier calls left
		// them.
		if (daysAgo > 0)
			counters().edit().putLong("date_firstlaunch", System.currentTimeMillis() - daysAgo * DAY).putLong("launch_count", launches).commit();
		RateDialogActivity.showIfDue(app, AppConfig.instance);
		// Null when showIfDue started nothing; otherwise the prompt's intent.
		return shadowOf(app).getNextStartedActivity();
	}

	private SharedPreferences counters()
	{
		return app.getSharedPreferences(AppConfig.instance.getFullAppRaterPackage(), Context.MODE_PRIVATE);
	}

	/** Opens the prompt and presses the button whose label starts with the given text. */
	private void press(Intent prompt, String label)
	{
		Robolectric.buildActivity(RateDialogActivity.class, prompt).setup();
		// The dialog's content view holds one group whose children are the buttons, each a
		// TextView.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		// Every button whose label starts with the text is clicked, not just the first.
		for (int i = 0; i < buttons.getChildCount(); i++)
			if (((TextView) buttons.getChildAt(i)).getText().toString().startsWith(label)) buttons.getChildAt(i).performClick();
	}

	@Test
	public void promptWhenDueAndRateOpensTheStore()
	{
		// A first launch with no seeded counters is not due.
		assertNull(launch(0, 0));
		Intent prompt = launch(6, 3);
		assertEquals(RateDialogActivity.class.getName(), prompt.getComponent().getClassName());
		press(prompt, "Rate Rivulet");
		// Rating starts the store page for this package, with a campaign referrer.
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals("de.norlerix.livewallpaper.rivulet", store.getData().getQueryParameter("id"));
		assertEquals("utm_source=examplewallpapermakerlivewallpaperwintersnow&utm_medium=prefsteaser&utm_campaign=wintersnowpromo",
			store.getData().getQueryParameter("referrer"));
		// After rating, even nine days and nine launches bring no prompt.
		assertNull(launch(9, 9));
	}

	@Test
	public void remindLaterRollsTheCountersBack()
	{
		press(launch(9, 0), "Remind me later");
		// Back to no launches, and the start moved so that four launches are due 70 hours from now.
		assertEquals(0, counters().getLong("launch_count", -1));
		// Allows one minute of slack for the time between the press and this check.
		assertEquals(System.currentTimeMillis() - 50 * 60 * 60 * 1000L, counters().getLong("date_firstlaunch", 0), 60000);
		// Four launches without seeding stay below the point where the prompt is due.
		for (int i = 0; i < 4; i++)
			assertNull(launch(0, 0));
		// Seeding nine days again makes the prompt due, so reminding later did not stop it for
		// good.
		assertEquals(RateDialogActivity.class.getName(), launch(9, 0).getComponent().getClassName());
	}

	@Test
	public void noThanksStopsThePrompt()
	{
		press(launch(9, 0), "No, thanks");
		// Declining stops the prompt even when it is long overdue.
		assertNull(launch(9, 9));
	}
}
