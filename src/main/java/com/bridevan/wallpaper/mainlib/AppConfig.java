/*
 * Holds the fixed values for one wallpaper build: colors, layout fractions, resource ids, store
 * and landing links, feature switches and preference key lists. Each value comes from a method,
 * and none is final, so a subclass can override any of them. Other code reaches this class through
 * the public static instance field, as AnimatedSprite does, or through a ConfigHolder, as
 * AnalyticsHelper does. A few switches feed other getters: isFree picks the settings package and
 * share text, usesAlternateStore picks the store link and referrer, and isPrefsLocked empties the
 * key lists. Array getters build a new array on every call.
 */
package com.bridevan.wallpaper.mainlib;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.bridevan.wallpaper.mainlib.activity.DrawSurfaceActivity;
import com.bridevan.wallpaper.mainlib.activity.FacebookPostActivity;
import com.bridevan.wallpaper.mainlib.activity.WallpaperStartActivity;

import javax.microedition.khronos.opengles.GL10;

public class AppConfig {
	/**
	 * This class never assigns the field. AnimatedSprite dereferences it without a null check, so
	 * it must be set before any sprite draws.
	 */
	public static AppConfig instance;

	/**
	 * Returns the static field as it stands, so the result is null until something assigns
	 * instance.
	 */
	public static AppConfig getInstance() {
		return instance;
	}
	
	/**
	 * One of the two prefixes that getStoreLink chooses between.
	 */
	private String getMarketLinkPrefix() {
		return "market://details?id=";
	}
	
	private String getAmazonLinkPrefix() {
		return "amzn://apps/android?p=";
	}
	
	/**
	 * These private colors are used only to fill getPaletteColors.
	 */
	private int getColorCream() {
		return Color.rgb(255, 255, 213);
	}
	
	private int getColorOrange() {
		return Color.rgb(240, 170, 90);
	}
	
	private int getColorCoral() {
		return Color.rgb(255, 120, 96);
	}
	
	private int getColorBrown() {
		return Color.rgb(140, 90, 90);
	}
	
	private int getColorSlate() {
		return Color.rgb(74, 74, 84);
	}
	
	public String getPackageName() {
		return "example.wallpapermaker.livewallpaper.wintersnow";
	}
	
	public String getFreeSettingsPackage() {
		return "example.wallpapermaker.livewallpaper.mountainsummer.free.settings";
	}
	
	public String getFullSettingsPackage() {
		return "example.wallpapermaker.livewallpaper.mountainsummer.full.settings";
	}
	
	public String getFreeAppRaterPackage() {
		return "example.wallpapermaker.livewallpaper.mountainsummer.free.apprater";
	}
	
	public String getFullAppRaterPackage() {
		return "example.wallpapermaker.livewallpaper.mountainsummer.full.apprater";
	}
	
	/**
	 * The base isFree returns false, so this returns the full settings package.
	 */
	public String getSettingsPackage() {
		return isFree() ? getFreeSettingsPackage() : getFullSettingsPackage();
	}
	
	public boolean isPremium() {
		return false;
	}
	
	/**
	 * AnimatedSprite treats this as the height fraction where sprite scale reaches zero, and
	 * divides by 1 minus it to scale depth.
	 */
	public float getShadeAmount() {
		return 0.4f;
	}
	
	/**
	 * Eight entries; white and the slate color each fill two slots.
	 */
	public int[] getPaletteColors() {
		return new int[] {
			Color.WHITE, Color.WHITE, getColorCream(), getColorOrange (), getColorCoral (), getColorBrown (), getColorSlate (), getColorSlate ()
		};
	}
	
	public int getFrameRate() {
		return 1;
	}
	
	public float getSwayAmount() {
		return 0.3f;
	}
	
	public boolean isDebugMode() {
		return false;
	}
	
	public boolean isAnimated() {
		return true;
	}
	
	public int getMaxTextureSize() {
		return 8192;
	}
	
	public float getRotationPivotY() {
		return -1.1f;
	}
	
	public int getDefaultUserTextColor() {
		return Color.rgb(136, 204, 255);
	}
	
	public float getSunX() {
		return 0.556f;
	}
	
	public float getSunY() {
		return 0.6945f;
	}
	
	public float getSunOffset() {
		return -0.15166666f;
	}
	
	public float getTreeLeftWidth() {
		return 0.183f;
	}
	
	public float getTreeLeftHeight() {
		return 0.0514f;
	}
	
	public float getTreeRightX() {
		return 0.556f;
	}
	
	public float getTreeRightY() {
		return 0.78f;
	}
	
	public float getTreeRightXOffset() {
		return -0.15166666f;
	}
	
	public float getTreeRightWidth() {
		return 0.183f;
	}
	
	public float getTreeRightHeight() {
		return 0.0514f;
	}
	
	public float getBaseOffset() {
		return 0.0f;
	}
	
	public int getStartImageResId(boolean portrait) {
		return -1;
	}
	
	public int getLogoResId() {
		return AppResources.ResourceDrawables.smallwhiteempty;
	}

	/**
	 * Only the first two entries are string resource ids; the last two hold -1.
	 */
	public int[] getButtonLabelResIds() {
		return new int[] {
			AppResources.ResourceStrings.writeonsandbutton,
			AppResources.ResourceStrings.sendpostcardbutton,
			-1,
			-1
		};
	}

	/**
	 * Builds an empty vertical layout and does not use the bitmap, titles or url.
	 */
	public View createHeaderView(Context context, Bitmap bitmap, String title, String subtitle, String url) {
		LinearLayout result = new LinearLayout(context);
		result.setOrientation(LinearLayout.VERTICAL);
		return result;
	}

	public DayCycleAnimation createRenderer(GL10 gl, GlTexture texture, Handler handler, AlarmManager alarmManager, Context context,
			boolean isPreview) {
		return null;
	}

	public Bitmap.Config getBitmapConfig() {
		return Bitmap.Config.ARGB_8888;
	}
	
	public String getFacebookLinkTitle(Context context) {
		return context.getString(AppResources.ResourceStrings.facebook_link_title);
	}
	
	public int getMaxWidth() {
		return 1632;
	}
	
	public float getMaxVelocity() {
		return 0.15f;
	}

	/**
	 * Together with getStartHeightSpread, this sets the vertical start range of AnimatedSprite:
	 * 0.85 to 1.05 of screen height.
	 */
	public float getMinStartHeight() {
		return 0.85f;
	}

	/**
	 * Width of the random spread added to getMinStartHeight in AnimatedSprite.
	 */
	public float getStartHeightSpread() {
		return 0.2f;
	}

	/**
	 * Besides gating AnalyticsHelper.start, this chooses which startNewSession form that method
	 * calls.
	 */
	public boolean isOnlineEnabled() {
		return false;
	}
	
	public float getTextScale() {
		return 0.075f;
	}
	
	public int getFallbackColor() {
		return Color.WHITE;
	}
	
	public Class<?> getMainActivityClass() {
		return DrawSurfaceActivity.class;
	}
	
	public int getMaxObjectCount() {
		return 256;
	}
	
	public String getDefaultObjectData() {
		return "v1";
	}
	
	public Class<?> getSettingsActivityClass() {
		return WallpaperStartActivity.class;
	}
	
	public Class<?> getWallpaperServiceClass() {
		return null;
	}

	public float getFadeDuration() {
		return 0.1f;
	}

	/**
	 * Together with isFree and isOnlineEnabled, this is one of the three switches that let
	 * AnalyticsHelper.start open a session.
	 */
	public boolean isSplashEnabled() {
		return false;
	}
	
	public int getIconResId() {
		return AppResources.ResourceDrawables.smallwhiteempty;
	}
	
	public int getNormalIconResId() {
		return AppResources.ResourceDrawables.smallwhiteempty;
	}
	
	public int getOkButtonResId() {
		return AppResources.ResourceStrings.ok;
	}
	
	public int getCancelIconResId() {
		return AppResources.ResourceDrawables.smallwhiteempty;
	}
	
	public int getConfirmButtonResId() {
		return AppResources.ResourceStrings.ok;
	}
	
	public boolean isRateEnabled() {
		return true;
	}
	
	public boolean isShareEnabled() {
		return true;
	}	
	
	public boolean isPromoEnabled() {
		return false;
	}
	
	public boolean isTrackingEnabled() {
		return true;
	}

	public boolean isNotificationEnabled() {
		return true;
	}
	
	public int getRateThreshold() {
		return 5;
	}
	
	/**
	 * Returns only the prefix chosen by usesAlternateStore; nothing here joins it to a package
	 * name.
	 */
	public String getStoreLink() {
		return usesAlternateStore() ? getAmazonLinkPrefix() : getMarketLinkPrefix();
	}

	public String getLandingUrl() {
		return "www.wallpapermaker.example/transient1/wallpapermaker_landing2.php";
	}

	public String getBlogLandingUrl() {
		return "http://www.wallpapermaker.example/transient1/blog/wallpapermaker_creek_landing.php";
	}
	
	public Class<?> getPhotoPostActivityClass() {
		return FacebookPostActivity.class;
	}

	/**
	 * The nested utm fields are percent-encoded (%3D for =, %26 for &) so they travel as one
	 * referrer value. With the alternate store the suffix is empty.
	 */
	public String getReferrerSuffix() {
		return usesAlternateStore() ? "" : "&referrer="
	      			+ "utm_source%3Dexamplewallpapermakerlivewallpaperwintersnow%26utm_medium%3Dprefsteaser%26utm_campaign%3Dwintersnowpromo"
	      		    ;
	}
	
	/**
	 * Unlike getReferrerSuffix, this query is not encoded, is the same for both stores, and uses a
	 * different campaign value.
	 */
	public String getUtmQuery() {
		return "/?utm_source="
            + "examplewallpapermakerlivewallpaperwintersnow"
            + "&utm_medium="
            + "prefsteaser"
            + "&utm_campaign="
            + "wallpapermakerpromo"
        ;
	}

	public boolean isWidgetEnabled() {
		return false;
	}

	public boolean isDonateEnabled() {
		return false;
	}

	public boolean isRotationLocked() {
		return false;
	}

	public float getMinScale() {
		return 0.0f;
	}
	
	public int getDefaultMode() {
		return 0;
	}
	
	public float getVolume() {
		return 0.75f;
	}
	
	public String getPostcardImageName() {
		return "winter_postcard.jpg";
	}
	
	/**
	 * When this returns true, AnalyticsHelper.start opens no session.
	 */
	public boolean isDemoMode() {
		return false;
	}
	
	/**
	 * Fourteen entries, built fresh on each call, so a caller may change its own copy.
	 */
	public boolean[] getFeatureFlags() {
		return new boolean[] {
			false, true, true, true, true, false, false, false, false, true, true, true, false, true
		};
	}

	public float[] getLayoutWeights() {
		return new float[0];
	}

	public int[] getLayoutIndices() {
		return new int[0];
	}

	public float getLayoutMidpoint() {
		return 0.5f;
	}

	public float getLayoutRatio() {
		return 0.7f;
	}

	/**
	 * AnalyticsHelper.start passes this as the account id to startNewSession.
	 */
	public String getAnalyticsAccountId() {
		return "UA-XXXXXXXX-X";
	}

	public String getFontPath() {
		return "fonts/Beryliumbold.ttf";
	}

	public int getTimeoutMillis() {
		return 7000;
	}

	public int getTextColor() {
		return 0xFFD0AAFF;
	}

	public int getHintColor() {
		return Color.rgb(200, 186, 180);
	}

	public int getPrimaryButtonResId() {
		return AppResources.ResourceDrawables.smallwhiteempty;
	}

	public int getSecondaryButtonResId() {
		return AppResources.ResourceDrawables.smallwhiteempty;
	}

	public boolean isPreviewEnabled() {
		return true;
	}

	public float getMinAlpha() {
		return 0.0f;
	}

	public float getMaxAlpha() {
		return 1.0f;
	}

	public int getColumnCount() {
		return 2;
	}

	public boolean isGridMode() {
		return false;
	}

	public boolean isLandscapeOnly() {
		return false;
	}

	public int getHeaderResId() {
		return AppResources.ResourceDrawables.smallwhiteempty;
	}

	public float getDefaultSpeed() {
		return 1.0f;
	}

	public boolean isLoopEnabled() {
		return false;
	}
	
	// use this for share text
	public String getShareText(Context context) {
		// isFree chooses between the free and full share text resources; the context must be
		// non-null.
		return context.getString(isFree() ? AppResources.ResourceStrings.sharetext_free : AppResources.ResourceStrings.sharetext_full);
	}

	public boolean isAdsEnabled() {
		return false;
	}

	public String[] getAdKeywords() {
		return null;
	}

	public String[] getTestDeviceIds() {
		return null;
	}
	
	public boolean isMusicEnabled() {
		return true;
	}
	
	public float getButtonWidth() {
		return 0.1f;
	}
	
	public String getLandingUrlShort() {
		return "www.wallpapermaker.example/transient1/wallpapermaker_landing2.php";
	}
	
	public String getLandingUrlAlt() {
		return "http://www.wallpapermaker.example/transient1/blog/wallpapermaker_landing.php";
	}
	
	public String getShortUrlTag() {
		return "";
	}
		
	/**
	 * Sixteen values in four groups of four. The second and fourth groups repeat the first and
	 * third except for their third value, getButtonWidth() + 0.12, which is 0.22 with the base
	 * width of 0.1.
	 */
	public float[] getButtonLayout() {
		return new float[] {
				0.08f, 0.40f, getButtonWidth(), 0.10f, 0.08f, 0.40f, getButtonWidth() + 0.12f, 0.10f, 
				0.80f, 0.70f, getButtonWidth(), 0.10f, 0.80f, 0.70f, getButtonWidth() + 0.12f, 0.10f
		};
	}
 	
	public boolean isCheckUpdateEnabled() {
		return true;
	}
	
	public String getProductId() {
		return "proversion1";
	}
	
	public boolean isPrefsLocked() {
		return false;
	}
	
	public float getGlobalScale() {
		return 1.0f;
	}
	
	public int getEnabledColor() {
		return Color.WHITE;
	}
	
	public int getDisabledColor() {
		return Color.GRAY;
	}

	public boolean isHighDensity() {
		return false;
	}
	
	public String getSubtitle(Context context) {
		return "";
	}
	
	/**
	 * Read by AnalyticsHelper.start, getSettingsPackage and getShareText.
	 */
	public boolean isFree() {
		return false;
	}
	
	/**
	 * When true, getStoreLink uses getAmazonLinkPrefix and getReferrerSuffix returns an empty
	 * string.
	 */
	public boolean usesAlternateStore() {
		return false;
	}
	
	public boolean isDefaultOn() {
		return true;
	}
	
	public String getTimeKey() {
		return "time";
	}

	public boolean isVisibleInMenu() {
		return true;
	}
	
	/**
	 * Thirty keys; shake_enabled also appears in getShakeKeys.
	 */
	public String[] getPreferenceKeys() {
		String[] result = new String[] {
				"mood_color_enabled", 
				"mood_color",
				"toggleevent0", 
				"toggleevent1",
				"toggleevent2",
				"toggleevent3",
				"toggleevent4", 
				"toggleevent6",
				"toggleevent7", 
				"toggleevent8", 
				"toggleevent9", 
				"toggleevent10", 
				"toggleevent11", 
				"toggleevent12", 
				"toggleevent14",
				"flag_enabled",
				"flag_type",
				"flag_color",
				"sunset_type",
				"lightalarm_enabled",
				"suntime",
				"sunrise_time",
				"shakeintense", 
				"sunset_time",
				"shake_enabled",
				"fps",
				"watermove",
				"sway",
				"falling_enabled",
				"orientation_enabled"
		}; 
		// A locked config returns an empty array rather than null, so callers can loop without a
		// check; the two key getters below do the same.
		return isPrefsLocked() ? new String[0] : result;
	}
	
	public String[] getAnalyticsKeys() {
		String[] result = new String[] {
			"analytics_enabled",
			"cat_main"
		};
		return isPrefsLocked() ? new String[0] : result;
	}
	
	public String[] getShakeKeys() {
		String[] result = new String[] {
			"shake_enabled"
		};
		return isPrefsLocked() ? new String[0] : result;
	}
	
	/**
	 * -1 means this config has no settings XML.
	 */
	public int getPreferencesResId() {
		return -1;
	}
	
	public int getBitmapWidth() {
		return 1024;
	}
	
	public int getBitmapHeight() {
		return 1024;
	}
	
	public int getMaxDistance() {
		return 50000;
	}
	
	public int getMinShade() {
		return 0xBF;
	}
	
	public int getMaxShade() {
		return 0xE6;
	}
}
