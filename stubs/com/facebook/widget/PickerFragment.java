// Stand-in for the Facebook SDK's picker fragment: a list of check boxes, one per item, and a done
// button. loadData fills the list; a failed load is reported to the error listener.
package com.facebook.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.List;

public abstract class PickerFragment<T> extends Fragment
{
	private OnDoneButtonClickedListener onDoneButtonClickedListener;
	private OnErrorListener onErrorListener;
	private OnSelectionChangedListener onSelectionChangedListener;
	private final List<T> items = new ArrayList<T>();
	private final List<T> selection = new ArrayList<T>();
	private LinearLayout itemViews;

	public interface OnDoneButtonClickedListener {
		void onDoneButtonClicked(PickerFragment<?> fragment);
	}

	public interface OnErrorListener {
		void onError(PickerFragment<?> fragment, FacebookException error);
	}

	public interface OnSelectionChangedListener {
		void onSelectionChanged(PickerFragment<?> fragment);
	}

	/** The items offered; throws when they cannot be had. */
	protected abstract List<T> loadItems();

	/** The text shown for an item. */
	protected abstract String labelOf(T item);

	public void setOnDoneButtonClickedListener(OnDoneButtonClickedListener listener) {
		onDoneButtonClickedListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		onErrorListener = listener;
	}

	public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
		onSelectionChangedListener = listener;
	}

	/** Loads the items unless they are loaded already and no reload is forced. */
	public void loadData(boolean forceReload) {
		if (!forceReload && !items.isEmpty()) {
			return;
		}
		items.clear();
		selection.clear();
		try {
			// Items load synchronously here; the SDK's picker loads them in the background and
			// shows them later.
			items.addAll(loadItems());
		} catch (FacebookException e) {
			if (onErrorListener != null) {
				onErrorListener.onError(this, e);
			}
		}
		showItems();
	}

	/** The items checked, in the order offered. */
	public List<T> getSelection() {
		List<T> checked = new ArrayList<T>();
		for (T item : items) {
			if (selection.contains(item)) {
				checked.add(item);
			}
		}
		return checked;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The views are built in code, unlike the SDK's picker, which inflates a list view from
		// its layout.
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		itemViews = new LinearLayout(getActivity());
		itemViews.setOrientation(LinearLayout.VERTICAL);
		layout.addView(itemViews);
		Button done = new Button(getActivity());
		done.setText(android.R.string.ok);
		done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (onDoneButtonClickedListener != null) {
					onDoneButtonClickedListener.onDoneButtonClicked(PickerFragment.this);
				}
			}
		});
		layout.addView(done);
		showItems();
		return layout;
	}

	private void showItems() {
		if (itemViews == null) {
			return;
		}
		itemViews.removeAllViews();
		for (final T item : items) {
			CheckBox box = new CheckBox(getActivity());
			box.setText(labelOf(item));
			box.setChecked(selection.contains(item));
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Every picker here allows several checked items; the SDK's place picker
					// selects one.
					if (isChecked) {
						selection.add(item);
					} else {
						selection.remove(item);
					}
					if (onSelectionChangedListener != null) {
						onSelectionChangedListener.onSelectionChanged(PickerFragment.this);
					}
				}
			});
			itemViews.addView(box);
		}
	}
}
