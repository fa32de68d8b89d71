/*
 * Passes a selection to the listener only when setSelection has marked it as picked, and clears
 * the mark on each delivery. setAdapter clears the mark too, so the selection a Spinner makes by
 * itself on a new adapter is swallowed.
 */
package com.Galnelin.payamakdoon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SpinnerAdapter;
import android.widget.Spinner;

/**
 * A Spinner used as a menu: its listener hears only the items the user picks (the same item
 * again too), never the first item that a Spinner selects by itself when it gets an adapter.
 */
public class NoDefaultSpinner extends Spinner {
	private boolean picked;

	public NoDefaultSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		picked = false;
		super.setAdapter(adapter);
	}

	@Override
	public void setSelection(int position) {
		picked = true;
		// A Spinner reports nothing when the same position is selected again, so the listener is
		// called directly here; this lets the same menu item be chosen twice in a row.
		if (position == getSelectedItemPosition() && getOnItemSelectedListener() != null)
			getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getItemIdAtPosition(position));
		else
			super.setSelection(position);
	}

	@Override
	public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
		super.setOnItemSelectedListener(listener == null ? null : new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (picked) {
					picked = false;
					listener.onItemSelected(parent, view, position, id);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Nothing-selected events are forwarded whether or not an item was picked.
				listener.onNothingSelected(parent);
			}
		});
	}
}
