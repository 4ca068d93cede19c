/*
 * Checks the in-app billing flow through InAppBillingHelper. In the first test, a settings
 * screen's product row shows the price and reports a refused purchase. In the second, an item
 * recorded as bought before initialization is reported owned and then consumed. Each test
 * initializes the shared helper with a listener that logs every callback as text. At the end it
 * destroys the helper with the returned token, so the singleton is released for the next test.
 */
package de.norlerix.livewallpaper.rivulet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridevan.billing.InAppBillingHelper;
import com.bridevan.billing.PurchaseListener;
import com.bridevan.billing.util.IabHelper;
import com.bridevan.wallpaper.mainlib.AppConfig;
import com.bridevan.wallpaper.mainlib.ProductInAppInfoPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import de.norlerix.livewallpaper.rivulet.activity.DroidTecLiveWallpaperSettings;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest
{
	@Test
	public void productRowShowsThePriceAndABuyIsRefused()
	{
		final List<String> reports = new ArrayList<String>();
		DroidTecLiveWallpaperSettings settings = Robolectric.buildActivity(DroidTecLiveWallpaperSettings.class).setup().get();
		InAppBillingHelper billing = InAppBillingHelper.getInstance();
		// The order of the sku array fixes the indices used in purchased and in itemConsumed.
		int token = billing.initialize(settings, "", new String[] { "proversion1", "proversion2" }, new PurchaseListener()
		{
			@Override public void purchasesUpdated(boolean[] purchased) { reports.add("owned " + purchased[0] + purchased[1]); }
			@Override public void reportError(int errorId, String errorString) { reports.add(errorId + " " + errorString); }
		});
		// A premium build shows the product rows.
		AppConfig.instance = new RivuletAppConfig() { @Override public boolean isPremium() { return true; } };
		ProductInAppInfoPreference row = (ProductInAppInfoPreference) settings.findPreference("productinappinfo1");
		// getView with no view to reuse builds the row: child 0 is the title with the price, and
		// child 1 holds the buy button as its first child.
		ViewGroup view = (ViewGroup) row.getView(null, new LinearLayout(settings));
		((ViewGroup) view.getChildAt(1)).getChildAt(0).performClick();
		// The refusal report arrives only when the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();

		// Title and price are joined with two spaces.
		assertEquals("Pro version  $1.99", ((TextView) view.getChildAt(0)).getText().toString());
		// The price is also cached in the preferences, under product_price_ plus the sku.
		assertEquals("$1.99", row.getSharedPreferences().getString("product_price_proversion1", null));
		// The buy is refused with error -1, and no purchasesUpdated entry appears in the log.
		assertEquals("[-1 Not bought: proversion1]", reports.toString());
		billing.destroyHelper(token);
	}

	@Test
	public void anItemBoughtBeforeIsOwnedAndConsumed()
	{
		final List<String> reports = new ArrayList<String>();
		// Marks proversion2 as bought before initialize, so the first inventory report includes
		// it.
		IabHelper.recordBoughtForTest("proversion2");
		InAppBillingHelper billing = InAppBillingHelper.getInstance();
		int token = billing.initialize(Robolectric.setupActivity(Activity.class), "", new String[] { "proversion1", "proversion2" }, new PurchaseListener()
		{
			@Override public void purchasesUpdated(boolean[] purchased) { reports.add("owned " + purchased[0] + purchased[1]); }
			@Override public void itemConsumed(int itemId) { reports.add("consumed " + itemId); }
		});
		billing.consume("proversion2");
		shadowOf(Looper.getMainLooper()).idle();
		// purchased is [false, true] in sku order, and "consumed 1" is proversion2's index.
		assertEquals("[owned falsetrue, consumed 1]", reports.toString());
		billing.destroyHelper(token);
	}
}
