/*
 * Loads a promotional teaser (image, start text, link text and link id) on a background thread and
 * passes it to AdPreference. Each run checks that five remote files respond, compares the remote
 * version with the cached one, and downloads and caches every part only when the version differs.
 * With fetchNow set and no fresh download, it falls back to the cached files. Runs take turns on
 * lock, a daemon timer interrupts each thread after five minutes, and the instance is a lazily
 * created singleton.
 */
package com.bridevan.wallpaper.mainlib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridevan.wallpaper.mainlib.activity.BasePreferenceActivity;

import java.util.Timer;
import java.util.TimerTask;

//loads the promo teaser from the web or from the local cache
public class TeaserManager
{

	/**
	 * Epoch milliseconds of the last time all remote files were reachable. It stays 0 until then,
	 * so getElapsedTime returns the whole current time.
	 */
	private long lastUpdate=0;
	
	/**
	 * Each load thread holds this monitor for its entire run, so overlapping loadPromo calls run
	 * one after another.
	 */
	public final Object lock = new Object();
	
	private SharedPreferences prefs = null;
	
	private TextView titleView = null;
	private String promoText = "";
	private boolean promoLoaded = false;
	private TextView promoView=null;
	
	private String currencySymbol = "$";
	private String thankYouText = "Thank you";
	
	private AppConfig config = null;
	
	
	
	private static TeaserManager instance = null;
	
	private TeaserManager(AppConfig config)
	{
		this.config = config;
	}
	
	/**
	 * The first call creates the instance with its config; later calls return that same instance,
	 * whatever config they pass.
	 */
	public static TeaserManager getInstance(AppConfig config)
	{
		if(instance == null)
		{
			instance = new TeaserManager(config);
		}
		return instance;
	}
	
	public static TeaserManager getInstance(ConfigHolder configHolder)
	{
		return getInstance(configHolder.getConfig());
	}
	
	/**
	 * Timer(true) is a daemon timer that fires once after 1000 × 60 × 5 = 300000 ms, interrupts
	 * the thread and cancels itself. Interrupting a thread that has already finished has no
	 * effect.
	 */
	private void interruptAfterTimeout(final Thread thread)
	{
		final Timer timer = new Timer(true);
		
		TimerTask task = new TimerTask()
		{
			@Override
			public void run()
			{
				thread.interrupt();
				timer.cancel();
			}
		};
		
		//task kills thread 5min after start
		timer.schedule(task, 1000 * 60 * 5);
	}
	
	/**
	 * Returns null only for a null activity; otherwise it returns an empty LinearLayout.
	 */
	public View createAdView(Activity activity, String teaserTitle)
	{   AppUtils.logDebug("Ads1");
		if(activity == null)
			return null;
		
		return new LinearLayout(activity);
	}
	
	public void markUpdated()
	{
		lastUpdate = System.currentTimeMillis();
	}
	
	public void loadPromo(final Context context, final boolean fetchNow)
	{
		// While ads are switched off, no thread or timer is started.
		if(!BasePreferenceActivity.showAds)
			return;
		
		Thread thread = new Thread()
		{
			@Override
			public void run()
			{
				synchronized(lock)
				{
					try
					{
						String promoDir =  "https://www.promo-host.example/data/wallpaper/"
									+ context.getString(AppResources.ResourceStrings.app_package_id)
									+ "/"
									+ "teaser1/";
						
						String promoVersionUrl = promoDir + "version";
						String promoImageUrl = promoDir + "image.jpg";
						String linkIdUrl = promoDir + "linkid";
						String promoTextUrl = promoDir + "starttext";
						String actionTextUrl = promoDir + "linktext";
						
						// success means fresh data was downloaded and decoded; cacheValid means
						// all four cached parts were read back.
						boolean success = false;
						boolean cacheValid = false;
						
						String linkId = null;
						String promoText = null;
						String actionText = null;
						Bitmap promoImage = null;
						
						//check that all promo urls are reachable
						if( HttpHelper.isUrlAlive(promoVersionUrl) &&
							HttpHelper.isUrlAlive(promoImageUrl) &&
							HttpHelper.isUrlAlive(linkIdUrl) &&
							HttpHelper.isUrlAlive(promoTextUrl) &&
							HttpHelper.isUrlAlive(actionTextUrl)									
							)
						{
							//getting the cached promo version, null if none is stored yet
							markUpdated();
							// Null when no version has been cached yet, and the check below treats
							// that as a change.
							String currentPromoVersion = FileStorage.readText(context, "promo_version");
							
							String externalPromoVersionText = HttpHelper.fetchText(context, promoVersionUrl);
							
							//the online version differs from the cached one
							if( (externalPromoVersionText != null && currentPromoVersion == null) ||
								(externalPromoVersionText != null && externalPromoVersionText.compareTo(currentPromoVersion) != 0) )
							{
									linkId = HttpHelper.fetchText(context, linkIdUrl);
									promoText = HttpHelper.fetchText(context, promoTextUrl);
									actionText = HttpHelper.fetchText(context, actionTextUrl);
									
									// The image is downloaded only after all three texts have
									// arrived.
									if(linkId != null && promoText != null && actionText != null)
									{
										byte[] bytes = HttpHelper.downloadBytes(context, promoImageUrl);
										if(bytes != null)
										{
											// decodeByteArray returns null for bytes that are not
											// an image, which leaves success false.
											promoImage = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
											if(promoImage != null)
											{
												//all data has been received from the web, so store it
												// Storing the new version, once the other files are
												// written, means the same files are not fetched again
												// until the online version changes.
												if(FileStorage.writeString(context, linkId, "promo_linkid")
													& FileStorage.writeString(context, promoText, "promo_starttext")
													& FileStorage.writeString(context, actionText, "promo_linktext")
													& FileStorage.writeBytes(context, bytes, "promo_image.jpg"))
													FileStorage.writeString(context, externalPromoVersionText, "promo_version");
												
												// The single & above runs all four writes even when
												// one fails, and the version is stored only if all
												// of them succeed. success is set either way, so the
												// fresh data is shown this time even if caching
												// failed.
												success = true;
											}
										}
									}
							}
							else
							{
								// Same version: nothing is downloaded. With fetchNow the cached
								// files are used next; without it, AdPreference is left as it is.
								promoImage = null;
								linkId = null;
								promoText = null;
								actionText = null;
							}
						}
						//nothing new was received from the website, so load everything from the cached files
						
						if(fetchNow && !success)
						{
							promoImage = FileStorage.readBitmap(context, "promo_image.jpg");
							linkId = FileStorage.readText(context, "promo_linkid");
							promoText = FileStorage.readText(context, "promo_starttext");
							actionText = FileStorage.readText(context, "promo_linktext");
							
							if(promoImage != null && linkId != null && promoText != null && actionText != null)
							{
								cacheValid = true;
							}
							else
							{
								// A partial cache is discarded, and the decoded bitmap is recycled
								// because it is not passed on.
								if(promoImage != null)
								{
									promoImage.recycle();
								}
							}
									
						}
							
						if(cacheValid || success)
						{
							// Receives either the fresh download or the complete cache; when
							// neither is available, nothing is set.
							AdPreference.setAd(promoImage, promoText, actionText, linkId);
						}
					}
					catch(Exception ex)
					{
						//ignore failures, the promo is simply not shown
					}
				}
			}
		};
		thread.start();
		
		// The timer starts right after the thread, so the five minutes include any time spent
		// waiting for lock.
		interruptAfterTimeout(thread);
	}
	
	public long getElapsedTime()
	{
		return System.currentTimeMillis() - lastUpdate;
	}
}
