package com.bridevan.wallpaper.mainlib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

//class for starting the intent which is responsible for sharing the image
public class ShareManager 
{
	//sends the request built from the image link and data
	private UrlShortener urlShortener = null;
	
	//singleton...
	private static ShareManager instance = null;
	
	private ShareManager()
	{
		
	}
	
	/**
	 * A lazy singleton; its UrlShortener is created on first use and then reused.
	 */
	public static ShareManager getInstance()
	{
		if(instance == null)
			instance = new ShareManager();
		return instance;
	}
	
	//start sharing with imgUrl
	private void sendIntent(Context context, Uri imgUri, String imgUrl) 
	{
	    Intent shareIntent = new Intent();

		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("image/jpg");
		shareIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
		
		// The share text, a space, then the URL; with an empty URL the text ends in a space.
		shareIntent.putExtra(Intent.EXTRA_TEXT, 
				AppConfig.instance.getShareText(context) + " " + imgUrl);
		
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, 
				context.getString(AppResources.ResourceStrings.sharesubject));
		shareIntent.putExtra(Intent.EXTRA_TITLE, 
				context.getString(AppResources.ResourceStrings.sharesubject));

        // A chooser is used. NEW_TASK is needed because the context may not be an Activity.
        shareIntent=Intent.createChooser(shareIntent,context.getResources().getText(AppResources.ResourceStrings.sharechoosertitle));
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Lets the receiving app read the FileProvider content URI.
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(shareIntent);	        
	}
	
	//pass shared intent 
	public void shareImage(final Context context, 
						   final Bitmap image, 
						   final String imageName,
						   final boolean landingSupported,
						   final String appTeaserTitle)
	{
		//for working with the image you first need to save it
		File f = AppUtils.saveBitmap(context, 
							  image, 
							  imageName, 
							  65);

		// A null file means nothing is shared.
		if(f != null)
		{
			//only works with .provider
			final Uri imgUri =FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", f);
			if(imgUri != null)
			{
				//if widget is available then open immediately regardless of whether there is donation
				if(AppConfig.instance.isWidgetEnabled())
				{
					AppUtils.openImageActivity(context, imgUri, appTeaserTitle);
				}
				//if donations are open, then send the request and use the returned URL as the message in Intent
				else if(AppConfig.instance.isDonateEnabled())
				{
					// Here the intent is sent only when the callback delivers the URL.
					uploadImage(null, //image url 
							context, 
							new ActionCallback()
							{

								@Override
								public void onActionLabel(String url) 
								{
									sendIntent(context, imgUri, url);
								}
								
							});
				}
				//otherwise share with the plain Intent
				else
				{
					sendIntent(context, imgUri, "");
				}

			}
		}
	}

	
	public void uploadImage(String imageUrl, Context context, ActionCallback callback)
	{
		// The current preferences are encoded and sent as the imgdata parameter.
		SharedPreferences prefs = AppUtils.getPreferences(context);
		String prefsData = ObjectEditor.encodePrefs(prefs);
		sendRequest
		(
			true, //use the short landing url
			imageUrl, //image link, may be null
			prefsData, //encoded preference data
			false, //do not encode the parameters
		    callback
		);
	}

	
	/*
	 * sendRequest 
	 * useShortLanding - true for the short landing url, false for the alternative one
	 * imageUrl - link to the image, may be null
	 * prefsData - encoded data, may be null
	 * encodeParams - url-encode the query string
	 * callback - receives the result
	 */
	protected void sendRequest
	(
		boolean useShortLanding, 
		String imageUrl, 
		String prefsData, 
		boolean encodeParams,
		ActionCallback callback
	)
	{        
		StringBuilder queryStringBuilder = new StringBuilder();
		
		String baseUrl;
		
		//choose the landing url
		if(useShortLanding)
		{
			baseUrl = AppConfig.instance.getLandingUrlShort();
		}
		else
		{
			baseUrl = AppConfig.instance.getLandingUrlAlt();
		}
		
		baseUrl += "?";
		
		//image URL if it is already known
		if(imageUrl != null)
		{
			queryStringBuilder.append("imglink=");
			queryStringBuilder.append(imageUrl);
		}
		
		
		// '&' is added only when both parts are present, e.g. "imglink=A&imgdata=B". If neither is
		// present, the URL is the base plus "?".
		if(imageUrl != null && prefsData != null)
		{
			queryStringBuilder.append('&');
		}
		
		if(prefsData != null)
		{
			queryStringBuilder.append("imgdata=");
			queryStringBuilder.append(prefsData);
		}

		String urlSuffix = null;
		//encoding url parameters
		if(encodeParams)
		{
			try
			{
				// Encodes the whole query, so "=" and "&" become %3D and %26 as well.
				urlSuffix = URLEncoder.encode(queryStringBuilder.toString(), "utf-8");
			}
			catch(UnsupportedEncodingException usex)
			{
				urlSuffix = null;
				//ignore
			}
		}
		
		// Falls back to the raw query when encoding is off or fails.
		if(urlSuffix == null)
		{
			urlSuffix = queryStringBuilder.toString();
		}
		
		//create the URL
		String urlString = baseUrl + urlSuffix;
	
		
		//initialize the URL shortener
		if( urlShortener == null )
		{
			urlShortener = new UrlShortener();
		}
		
		urlShortener.shorten(urlString, AppConfig.instance.getShortUrlTag(), callback);
	}
}
