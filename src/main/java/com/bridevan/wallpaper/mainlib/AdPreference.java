/*
 * Builds advertisement views for the settings screens and supplies a shared header ad through a
 * preference row. createAdView wraps buildAdView with a callback that records the click and opens
 * the product's store page. buildAdView stacks three parts vertically: a title, a row holding a
 * screenshot and an info text, and a footer. setAd stores one static bitmap, title, subtitle and
 * URL under adLock, and onCreateView reads them under the same lock, so setAd may run on a
 * different thread than view creation.
 */
package com.bridevan.wallpaper.mainlib;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.preference.Preference;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridevan.wallpaper.mainlib.activity.BasePreferenceActivity;

public class AdPreference extends Preference {

    public static View createAdView(final Context context, final AppConfig config, final String productName,
                                    final int productScreenshotId, final Bitmap productScreenshot,
                                    final String infoText1, final String infoText2, final String infoText3,
                                    final String footerText, final String productId, final boolean portrait) {
        // fancyMarkup is passed as true here, so the info text carries an HTML link and only the
        // screenshot click runs this callback.
        return buildAdView(context, config, productName, productScreenshotId, productScreenshot, infoText1, infoText2, infoText3, footerText, productId, portrait,
                new ActionCallback() {
                    @Override
                    public void onAction() {
                        // The analytics event name is the fixed prefix followed by productId, so
                        // each product is counted separately.
                        AnalyticsHelper.trackButton("product_info_" + productId);
                        Uri uri = Uri.parse(AppUtils.buildStoreUrl(productId,
                                config.getStoreLink(),
                                config.getReferrerSuffix()
                        ));
                        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // NO_HISTORY keeps the store activity off the back stack once the user
                        // leaves it, and CLEAR_WHEN_TASK_RESET drops it when the task is
                        // relaunched from the launcher.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        try {
                            context.startActivity(intent);
                        }
                        catch (ActivityNotFoundException e) {
                            // A device with no app able to view the store URI ends up here and
                            // shows a toast instead of throwing.
                            Toast.makeText(context, AppResources.ResourceStrings.activity_not_found, Toast.LENGTH_LONG).show();
                        }
                    }
                }, true);
    }

    /**
     * productScreenshot takes precedence, and productScreenshotId is used only when the bitmap is
     * null. clickHandler must be non-null, because both click listeners call it directly. With
     * fancyMarkup false, the three info texts are joined with single spaces and made clickable.
     */
    public static View buildAdView(Context context, AppConfig config, String productName, int productScreenshotId,
                                   Bitmap productScreenshot, String infoText1, String infoText2, String infoText3,
                                   String footerText, String productId, boolean portrait, final ActionCallback clickHandler,
                                   boolean fancyMarkup) {
        final LinearLayout adView = new LinearLayout(context);
        adView.setOrientation(LinearLayout.VERTICAL);
        // These padding values are raw pixels, so the spacing does not scale with screen density.
        adView.setPadding(14, 9, 14, 9);

        TableLayout.LayoutParams titleParams = new TableLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.weight = 1f;

        TextView titleView = new TextView(context);
        // A null productName leaves only the prefix rather than the word "null".
        titleView.setText("Advertisement: " + (productName == null ? "" : productName));
        titleView.setTextColor(Color.WHITE);
        titleView.setLayoutParams(titleParams);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);

        TableLayout.LayoutParams screenshotParams = new TableLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // In portrait the screenshot receives two shares of the row's leftover width against the
        // info text's one; otherwise the shares are equal.
        screenshotParams.weight = portrait ? 2f : 1f;

        ImageView screenshotView = new ImageView(context);
        if (productScreenshot != null) {
            screenshotView.setImageBitmap(productScreenshot);
        } else {
            screenshotView.setImageResource(productScreenshotId);
        }
        screenshotView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        screenshotView.setAdjustViewBounds(true);
        screenshotView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickHandler.onAction();
            }
        });
        screenshotView.setLayoutParams(screenshotParams);

        TableLayout.LayoutParams infoParams = new TableLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        infoParams.weight = 1f;
        TextView infoView = new TextView(context);
        if (fancyMarkup) {
            infoView.setText(AppUtils.buildHtmlLink(productId, config.getStoreLink(), config.getReferrerSuffix(), infoText1, infoText2, infoText3));
        } else {
            infoView.setText(infoText1 + " " + infoText2 + " " + infoText3);
            infoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickHandler.onAction();
                }
            });
        }
        infoView.setTextSize(20f);
        infoView.setTextColor(Color.WHITE);
        // LinkMovementMethod makes link spans in the HTML text respond to taps. It is set in both
        // modes.
        infoView.setMovementMethod(LinkMovementMethod.getInstance());
        infoView.setLayoutParams(infoParams);

        TableLayout.LayoutParams footerParams = new TableLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        footerParams.weight = 1f;
        TextView footerView = new TextView(context);
        footerView.setText(footerText);
        footerView.setTextColor(Color.WHITE);
        footerView.setLayoutParams(footerParams);

        row.addView(screenshotView);
        row.addView(infoView);

        // The order of these calls fixes the vertical order: title, then the screenshot row, then
        // the footer.
        adView.addView(titleView);
        adView.addView(row);
        adView.addView(footerView);
        return adView;
    }

    /**
     * These static fields hold the single ad shown by every AdPreference instance, and every read
     * or write goes through adLock.
     */
    private static Object adLock = new Object();
    private static Bitmap adBitmap = null;
    private static String adUrl = null;
    private static String adTitle = null;
    private static String adSubtitle = null;

    private Context context;

    protected AdPreference(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The previous bitmap is recycled before it is replaced, so no view may still draw it
     * afterwards. The lock keeps the four fields from being read half-updated by onCreateView.
     */
    public static void setAd(Bitmap bitmap, String title, String subTitle, String url) {
        synchronized (adLock) {
            if (adBitmap != null) {
                adBitmap.recycle();
            }

            adBitmap = bitmap;
            adUrl = url;
            adSubtitle = subTitle;
            adTitle = title;
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The view built by the superclass is discarded; only the ad header or an empty layout is
        // returned.
        super.onCreateView(parent);
        if (BasePreferenceActivity.showAds) {
            synchronized (adLock) {
                return AppConfig.instance.createHeaderView(context, adBitmap, adTitle, adSubtitle, adUrl);
            }
        } else {
            // When ads are off, an empty LinearLayout fills the row so the preference shows
            // nothing.
            return new LinearLayout(context);
        }
    }
}
