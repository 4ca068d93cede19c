/*
 * Checks that InfoMessageActivity's yes/no dialog reports each answer to its callback exactly
 * once: a click on the positive button gives true and a back press gives false. Each question
 * starts a new activity, built from the started intent. The main looper is idled so each answer is
 * delivered before the list is read.
 */
package com.bridevan.wallpaper.mainlib.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import com.bridevan.wallpaper.mainlib.ActionCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InfoMessageActivityTest
{
	@Test
	public void yesNoAnswerReachesItsCallbackOnceAndBackCountsAsNo()
	{
		final List<Boolean> answers = new ArrayList<Boolean>();
		ActionCallback callback = new ActionCallback()
		{
			@Override public void onActionToggle(boolean value)
			{
				answers.add(value);
			}
		};
		Application app = RuntimeEnvironment.getApplication();
		InfoMessageActivity.showYesNo(app, "Title", "Question?", "Yes", "No", callback);
		Robolectric.buildActivity(InfoMessageActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		InfoMessageActivity.showYesNo(app, "Title", "Question?", "Yes", "No", callback);
		Robolectric.buildActivity(InfoMessageActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly two entries in this order show that no answer was reported twice.
		assertEquals("[true, false]", answers.toString());
	}
}
