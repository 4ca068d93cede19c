/*
 * Shows an in-app purchase teaser inside a preference screen. The top line holds a start message
 * followed by the product's price. Below it are an icon and an optional message, and tapping
 * either starts a purchase. The constructor reads the texts, icon and product id from custom XML
 * attributes. onCreateView builds the teaser only in the cases it allows and otherwise returns an
 * empty layout. The price comes back through a billing listener, and the last non-blank price is
 * cached in shared preferences so it can be reused when a query returns none.
 */
package com.bridevan.wallpaper.mainlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.Preference;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bridevan.billing.InAppBillingHelper;
import com.bridevan.billing.PurchaseListener;
import com.bridevan.billing.util.SkuDetails;
import com.bridevan.wallpaper.mainlib.activity.BasePreferenceActivity;

import java.util.ArrayList;

public class ProductInAppInfoPreference extends Preference 
{

	private final String attributeNamespace="com.bridevan.wallpaper.mainlib";
	private final Context context;
	
	private String teaserStartMessage;
	private int teaserIcon;
	private String teaserMessage;
	private String productId;
	
	public ProductInAppInfoPreference (Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context=context;
		
		teaserStartMessage=attrs.getAttributeValue(attributeNamespace,"teaserStartMessage");
		teaserStartMessage = resolveString(teaserStartMessage, context);
		context.getResources().getIdentifier("teaserStartMessage", "string", context.getPackageName());
		
		teaserMessage=attrs.getAttributeValue(attributeNamespace,"teaserMessage");
		teaserMessage = resolveString(teaserMessage, context);	
		teaserIcon=attrs.getAttributeResourceValue(attributeNamespace,"teaserIcon",0);
		productId=attrs.getAttributeValue(attributeNamespace,"productId");
	}
	
	protected String resolveString(String key, Context context)
	{
		String result = null;
		
		if(key!=null && key.startsWith("@"))
		{
			int id = 0;
			try
			{
				id = new Integer(key.substring(1)).intValue();	
			}
			catch(NumberFormatException nfe)
			{
				//ignore id=0
			} 
			
			if(id != 0)
				result = context.getString(id);
			
		}
		
		//fallback...
		if(result==null)
			result = key;
		
		return result;
	}
	
	/**
	 * Both click listeners in buildView call this, handing the product id from XML to the billing
	 * helper singleton.
	 */
	protected void doPurchase()
	{
		AppUtils.logDebug("Do Purchase.");
		InAppBillingHelper.getInstance().buy(productId);
	}
	
	public View buildView()
	{
		//general layout
		
		TableLayout.LayoutParams tlp = new TableLayout.LayoutParams(
		         TableLayout.LayoutParams.WRAP_CONTENT, 
		        TableLayout.LayoutParams.WRAP_CONTENT);
		tlp.weight = 1;
		
		
		//Header: Teaser Start Message + Price
		final TextView tv = new TextView(context);
		// Shows the start message at once so the header is not empty while the price query is
		// pending; detailsReceived later replaces it.
		tv.setText(teaserStartMessage!=null ? teaserStartMessage : "");
		tv.setTextColor(Color.WHITE);
		tv.setLayoutParams(tlp);
		final InAppBillingHelper billingHelper = InAppBillingHelper.getInstance();
		
		ArrayList<String> skuList = new ArrayList<String>(); 
		skuList.add(productId);
		
		// The listener keeps a reference to tv and rewrites the header when details arrive,
		// independently of the body built below.
		billingHelper.queryDetails(skuList, new PurchaseListener() 
		{

			@Override
			public void detailsReceived(ArrayList<SkuDetails> details) 
			{
				String price = null;
				if(details!=null)
				{
					for(SkuDetails d:details)
					{
						// Takes the first entry whose product id matches exactly (compareTo == 0);
						// null entries and null ids are skipped.
						if(d!=null && d.getProductId()!=null && d.getProductId().compareTo(productId)==0)
						{
							price = d.getPrice();
							break;
						}
					}
				}
				
				SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
				// A missing or blank price falls back to the value cached under
				// "product_price_<id>", and a fresh non-blank price overwrites that cache. This
				// way a later query that returns nothing still shows the last known price.
				if(price == null || price.trim().isEmpty())
				{
					price = prefs.getString("product_price_" + productId, "");
				}
				else
				{
					prefs.edit().putString("product_price_" + productId, price).commit();
				}
				
				if(price==null || price.trim().isEmpty())
				{
					price = "";
				}
				
				// Example: start message "Go premium" and price "$1.99" give "Go premium  $1.99",
				// with two spaces; without a start message only the price is shown, which may be
				// empty.
				tv.setText(teaserStartMessage!=null ? teaserStartMessage + "  " + price : price);
				
			}
			
		});
		
		
		//elements in body
		LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(14, 9, 14, 9);
        
        
        LinearLayout bodyRow = new LinearLayout(context);
        bodyRow.setOrientation(LinearLayout.HORIZONTAL);
		
		TableLayout.LayoutParams icptlp = new TableLayout.LayoutParams(
		         TableLayout.LayoutParams.WRAP_CONTENT, 
		        TableLayout.LayoutParams.WRAP_CONTENT);
		icptlp.weight = 2;
		//Image
		ImageView iconInTeaser=new ImageView(context);
		// A teaserIcon of 0 (attribute missing) leaves the image empty, but the view is still
		// added and still starts a purchase on tap.
		if (teaserIcon>0) 
		{
			iconInTeaser.setImageResource(teaserIcon);
		}
		iconInTeaser.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		iconInTeaser.setAdjustViewBounds(true);
		iconInTeaser.setOnClickListener
		( 
			new android.view.View.OnClickListener() 
			{

				@Override
				public void onClick(View v) 
				{
					doPurchase();
					
				}
			}
		);
		
		iconInTeaser.setLayoutParams(icptlp);

		  
		//Text
		TextView teaserMessageView=null;
		// Without a teaserMessage attribute no text view is created, and the row holds only the
		// icon.
		if (teaserMessage!=null) 
		{
			teaserMessageView=new TextView(context);
			teaserMessageView.setText(teaserMessage);
			teaserMessageView.setTextSize(20);
			teaserMessageView.setTextColor(Color.WHITE);
			// LinkMovementMethod makes links inside the resolved message tappable.
			teaserMessageView.setMovementMethod(LinkMovementMethod.getInstance());
			
			TableLayout.LayoutParams tptlp = new TableLayout.LayoutParams(
			        TableLayout.LayoutParams.WRAP_CONTENT, 
			        TableLayout.LayoutParams.WRAP_CONTENT);
			tptlp.weight = 1;
			teaserMessageView.setLayoutParams(tptlp);
			
			teaserMessageView.setOnClickListener
			( 
				new android.view.View.OnClickListener() 
				{

					@Override
					public void onClick(View v) 
					{
						doPurchase();
						
					}
				}
			);
		} 
		
		TableLayout.LayoutParams bdptlp = new TableLayout.LayoutParams(
		        TableLayout.LayoutParams.WRAP_CONTENT, 
		        TableLayout.LayoutParams.WRAP_CONTENT);
		bdptlp.weight = 1;
		
		//compile view
		bodyRow.addView(iconInTeaser);
		if(teaserMessageView!=null)
		{
			bodyRow.addView(teaserMessageView);
		}
		
		body.addView(tv);
		body.addView(bodyRow);
		
		
		return body;
	}

	@SuppressLint("MissingSuperCall") 
	@Override
	protected View onCreateView(ViewGroup parent)
	{
		// The teaser is built for free builds while BasePreferenceActivity.showAds is set, and for
		// premium builds whatever the ads flag is. Every other case gets an empty LinearLayout.
		// super.onCreateView is never called, which is why the lint warning is suppressed.
		if ((AppConfig.instance.isFree()&&BasePreferenceActivity.showAds)||AppConfig.instance.isPremium()) 
		{
			return buildView();
		}
		else 
		{
			return new LinearLayout(context);
			
		}
		
	}
	
	
}
