// Stand-in for the Facebook SDK's profile picture view: a view that keeps the profile id it shows;
// with no network there is no picture to fetch.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The SDK's view extends FrameLayout, not View.
 */
public class ProfilePictureView extends View
{
	private String profileId;

	public ProfilePictureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}
}
