// Stand-in for the Facebook SDK's friend picker: offers the stand-in user's few stand-in friends,
// which can be had only in an open session.
package com.facebook.widget;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.Arrays;
import java.util.List;

public class FriendPickerFragment extends PickerFragment<GraphUser>
{
	@Override
	protected List<GraphUser> loadItems() {
		Session session = Session.getActiveSession();
		if (session == null || !session.isOpened()) {
			throw new FacebookException("No open session");
		}
		return Arrays.asList(new GraphUser("100002", "Alex Example", "Alex"),
				new GraphUser("100003", "Kim Example", "Kim"),
				new GraphUser("100004", "Robin Example", "Robin"));
	}

	@Override
	protected String labelOf(GraphUser item) {
		return item.getName();
	}
}
