/*
 * Abstract preferences screen for a live wallpaper whose subclass supplies the AppConfig that
 * decides which entries exist, are enabled or are removed. onCreate binds the screen to the
 * config's settings file and starts in-app billing when the config's isRotationLocked is true. It
 * also wires buttons that reach the running wallpaper engine, the text dialog and a web page, and
 * ends with refreshPreferences. refreshPreferences combines config flags with the two purchase
 * flags to enable, check or remove entries, and runs again whenever the billing listener reports
 * purchases. Static flags let other classes see whether the screen is being built or visible, and
 * onActivityResult stores an image path picked from the media store.
 */
package com.bridevan.wallpaper.mainlib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.WindowManager;

import com.bridevan.billing.InAppBillingHelper;
import com.bridevan.billing.PurchaseListener;
import com.bridevan.wallpaper.mainlib.AnalyticsHelper;
import com.bridevan.wallpaper.mainlib.AppConfig;
import com.bridevan.wallpaper.mainlib.AppUtils;
import com.bridevan.wallpaper.mainlib.ConfigHolder;
import com.bridevan.wallpaper.mainlib.LiveWallpaperRenderer;
import com.bridevan.wallpaper.mainlib.SoundWallpaperService;

public abstract class BasePreferenceActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, ConfigHolder {
    /**
     * Set true in onCreate and onResume and false in onPause and onDestroy, so it reads true while
     * this screen is in the foreground or being built.
     */
    public static boolean active = false;
    /**
     * True only for the span of onCreate, from before super.onCreate until after the first
     * refreshPreferences.
     */
    public static boolean creating = false;
    public static boolean proVersion = false;
    public static boolean ready = true;
    /**
     * Static, so it outlives this instance; seeded in the constructor and afterwards only ever
     * cleared by removeAdEntries, never set true there.
     */
    public static boolean showAds = false;


    protected SharedPreferences prefs;
    /**
     * Non-null only between onCreate and onDestroy, and only when billing is configured;
     * onActivityResult tests it before handing results over.
     */
    private InAppBillingHelper billing = null;
    /**
     * Handle returned by initialize and passed back to destroyHelper in onDestroy to release this
     * screen's registration.
     */
    private int billingToken;
    /**
     * Purchase states for proversion1 and proversion2, written only by the billing listener, so
     * both stay false until it reports.
     */
    private boolean proVersion1 = false;
    private boolean proVersion2 = false;


    /**
     * Runs before onCreate, so getConfig must work without a Context; both purchase flags are
     * still false here, so showAds depends on the config alone. Publishing the config to
     * AppConfig.instance lets onCreate read it through that static.
     */
    public BasePreferenceActivity()
    {
        showAds = !shouldShowAds();
        AppConfig.instance = getConfig();
    }

    public static void launch(Context context, ConfigHolder config) {

    }

    /**
     * Does nothing when either key is missing from the loaded hierarchy or the second key is not a
     * category, so callers need not check that the resource defines these entries.
     */
    private void removePreferenceFromCategory(String key, String categoryKey) {
        Preference preference = findPreference(key);
        Preference category = findPreference(categoryKey);
        if (preference != null && category != null && category instanceof PreferenceCategory) {
            ((PreferenceCategory)category).removePreference(preference);
        }
    }

    private void setCheckBoxChecked(String key, boolean value) {
        Preference preference = findPreference(key);
        if (preference != null && preference instanceof CheckBoxPreference) {
            ((CheckBoxPreference)preference).setChecked(value);
        }
    }

    /**
     * Applies one flag to three key lists from the config: plain keys are enabled or disabled,
     * shake keys are checked or unchecked, and analytics keys are read as pairs.
     */
    private void setPreferencesEnabled(boolean value) {

        String[] preferenceKeys = getConfig().getPreferenceKeys();
        String[] shakeKeys = getConfig().getShakeKeys();
        String[] analyticsKeys = getConfig().getAnalyticsKeys();

        for (String key : preferenceKeys) {
            setPreferenceEnabled(key, value);
        }

        for (String key : shakeKeys) {
            setCheckBoxChecked(key, value);
        }

        // Only even indices are used, so each pair contributes its first element; with five keys,
        // i takes 0 and 2, and the unpaired last key is skipped.
        for (int i=0;i+1<analyticsKeys.length;i+=2) {
            setPreferenceEnabled(analyticsKeys[i], value);
        }
    }

    /**
     * Either key list may be null, in which case that group is left untouched.
     */
    private void setAdPreferencesEnabled(boolean value1, boolean value2) {

        String[] adKeys = getConfig().getAdKeywords();
        String[] testIds = getConfig().getTestDeviceIds();

        if (adKeys != null) {
            for (String key : adKeys) {
                setPreferenceEnabled(key, value1);
            }
        }
        if (testIds != null) {
            for (String key : testIds) {
                setPreferenceEnabled(key, value2);
            }
        }
    }

    /**
     * Runs once at the end of onCreate and again on each billing update, so every step must
     * tolerate entries already removed; the helpers skip keys that findPreference no longer finds.
     */
    private void refreshPreferences() {
        setPreferencesEnabled(shouldShowAds());
        removeAdEntries(!proVersion1, !proVersion2);
        setAdPreferencesEnabled(proVersion1, proVersion2);
    }

    private void setPreferenceEnabled(String key, boolean value) {
        Preference preference = findPreference(key);
        if (preference != null) {
            preference.setEnabled(value);
        }
    }

    /**
     * A true argument keeps the entry; refreshPreferences passes the negated purchase flags, so
     * productinappinfo1 is removed once proversion1 is owned, and likewise for the second product.
     */
    private void removeAdEntries(boolean keepProduct1, boolean keepProduct2) {
        if (!keepProduct1) {
            removePreferenceFromCategory("productinappinfo1", "cat_ads");
            AppUtils.logDebug("Removing entry productinappinfo1");
        }
        if (!keepProduct2) {
            removePreferenceFromCategory("productinappinfo2", "cat_ads");
            AppUtils.logDebug("Removing entry productinappinfo2");
        }
        // Can only turn showAds off: once shouldShowAds reports true, the static flag stays false
        // for the rest of the process and adprefrence is removed on every later refresh.
        showAds = showAds && !shouldShowAds();
        if (!showAds) {
            AppUtils.logDebug("Removing entry adprefrence");
            removePreferenceFromCategory("adprefrence", "cat_ads");
        }
    }

    // True when neither ads nor billing are configured, or a pro version was purchased.
    private boolean shouldShowAds() {
        return !getConfig().isAdsEnabled() && !getConfig().isRotationLocked() || proVersion1 || proVersion2;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Billing gets first claim on each result; when it handles the request nothing else here
        // runs.
        if (billing != null && billing.handleActivityResult(requestCode,resultCode,data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is treated as an image pick that returns a content Uri.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            Uri pickedImage = data.getData();


            if (pickedImage != null) {
                // Let's read picked image path using content resolver
                String[] filePath = { MediaStore.Images.Media.DATA };
                // Asks the provider for the file path column; the cursor is closed in finally even
                // if reading fails, and a missing column or empty result leaves imagePath null.
                Cursor cursor = getContentResolver().query(pickedImage, filePath, null, null, null);
                String imagePath = null;
                if (cursor != null) {
                    try {
                        int column = cursor.getColumnIndex(filePath[0]);
                        if (cursor.moveToFirst() && column >= 0)
                            imagePath = cursor.getString(column);
                    } finally {
                        cursor.close();
                    }
                }
                // A provider that gives no path leaves the stored image as it was.
                if (imagePath == null)
                    return;

                // Each write is committed separately; setting background_new to true and then back
                // to false leaves it false while still producing change notifications for
                // listeners of that key.
                prefs.edit().putString("image_select", imagePath).commit();
                prefs.edit().putBoolean("background_new", true).commit();
                prefs.edit().putBoolean("background_new", false).commit();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        creating = true;

        super.onCreate(savedInstanceState);

        active = true;

        RateDialogActivity.showIfDue(this, getConfig());

        AnalyticsHelper.trackPageView("prefs");

        // The listener's array follows the product order given here, index 0 for proversion1 and 1
        // for proversion2, and each update re-runs refreshPreferences.
        if (getConfig().isRotationLocked()) {
            billing = InAppBillingHelper.getInstance();
            billingToken = billing.initialize(this, getConfig().getSubtitle(this),
                    new String[]{"proversion1", "proversion2"}, new PurchaseListener() {
                        @Override
                        public void purchasesUpdated(boolean[] purchasePrices) {
                            proVersion1 = purchasePrices[0];
                            proVersion2 = purchasePrices[1];
                            refreshPreferences();
                        }
                    });
        } else {
            billing = null;
        }

        // While the wallpaper is live the window shows it behind the list, through a half-alpha
        // gray (alpha 0x7f of 0xff) on high-density configs or a fully transparent color;
        // otherwise an opaque dark gray or black is used.
        if (AppUtils.isWallpaperActive(this)) {
            getWindow().setBackgroundDrawable(
                    new ColorDrawable(
                            AppConfig.instance.isHighDensity() ?
                                    Color.argb(0x7f, 0x7f, 0x7f, 0x7f) : 0));
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
        } else {
            getWindow().setBackgroundDrawable(new ColorDrawable(
                                            AppConfig.instance.isHighDensity() ?
                                            Color.DKGRAY : Color.BLACK));
        }

        // The preference manager must point at the same file before addPreferencesFromResource, so
        // the inflated preferences read and write the config's settings file rather than the
        // default one.
        prefs = getSharedPreferences(getConfig().getSettingsPackage(), Context.MODE_MULTI_PROCESS);
        this.getPreferenceManager().setSharedPreferencesName(getConfig().getSettingsPackage());

        // Setup the menu
        addPreferencesFromResource(getConfig().getPreferencesResId());

        prefs.registerOnSharedPreferenceChangeListener(this);

        Preference editButton = findPreference("editprefbutton");
        if (editButton != null) {
            editButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AnalyticsHelper.trackButton("prefs_edit");
                    // The engine and its renderer may both be absent; the click is still consumed
                    // by returning true, so nothing else handles it.
                    SoundWallpaperService.SoundWallpaperEngine engine = SoundWallpaperService.getInstance();
                    if (engine != null) {

                        LiveWallpaperRenderer scene = engine.getRenderer();
                        if (scene != null) {
                            TextDisplayDialogActivity.isEditing = true;
                            scene.openEditor();
                        }
                    }
                    return true;
                }
            });
        }


        Preference shareButton = findPreference("shareprefbutton");
        if (shareButton != null) {
            shareButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AnalyticsHelper.trackButton("prefs_share_screenshot");

                    SoundWallpaperService.SoundWallpaperEngine engine = SoundWallpaperService.getInstance();
                    if (engine != null) {

                        // The screen closes first so the wallpaper is in front when the share is
                        // requested.
                        finish();
                        engine.requestShare();
                    }
                    return true;
                }
            });
        }


        Preference writeButton = findPreference("writeprefbutton");
        if (writeButton != null) {
            writeButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AnalyticsHelper.trackButton("prefs_edit_user_text");
                    Intent intent = new Intent(BasePreferenceActivity.this, TextDisplayDialogActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // isEditing is set before the dialog starts so it is already in place when the
                    // dialog reads it.
                    TextDisplayDialogActivity.isEditing = true;
                    startActivity(intent);
                    return true;
                }
            });
        }

        Preference sosButton = findPreference("sosbutton");
        if (sosButton != null) {
            sosButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AnalyticsHelper.trackButton("prefs_goto_sos");
                    Intent myIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.studio.example" + getConfig().getUtmQuery()));
                    startActivity(myIntent);
                    return true;
                }
            });
        }

        // Title and summary are each rebuilt as a spannable copy with one foreground span over the
        // full length, which drops any styling they had.
        int color = AppConfig.instance.getEnabledColor();

        CharSequence title = sosButton != null ? sosButton.getTitle() : null;
        if (title != null) {
            Spannable coloredTitle  = new SpannableString(title.toString());
            coloredTitle.setSpan(new ForegroundColorSpan(color), 0, coloredTitle.length(), 0);
            sosButton.setTitle(coloredTitle);
        }

        CharSequence summary = sosButton != null ? sosButton.getSummary() : null;
        if (summary != null) {
            Spannable coloredSummary  = new SpannableString(summary.toString());
            coloredSummary.setSpan(new ForegroundColorSpan(color), 0, coloredSummary.length(), 0);
            sosButton.setSummary(coloredSummary);
        }

        // Runs after the resource is inflated, since the helpers look entries up by key and would
        // find nothing before it.
        refreshPreferences();

        creating = false;
    }

    @Override
    protected void onDestroy() {
        // Unregisters through the preference manager's SharedPreferences, which was given the same
        // settings name as prefs.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

        if (billing != null) {
            billing.destroyHelper(billingToken);
            billing = null;
        }
        active = false;
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
    }

    @Override
    protected void onResume() {

        super.onResume();

        active = true;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        AnalyticsHelper.trackCameFrom("prefs");

    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public abstract AppConfig getConfig();
}
