// Stand-in for the Facebook SDK's place picker: with no network there are no places to offer.
package com.facebook.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's place picker offers GraphPlace items, not strings.
 */
public class PlacePickerFragment extends PickerFragment<String>
{
	@Override
	protected List<String> loadItems() {
		return new ArrayList<String>();
	}

	@Override
	protected String labelOf(String item) {
		return item;
	}
}
