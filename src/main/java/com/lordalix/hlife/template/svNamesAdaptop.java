/*
 * Keeps a private full copy of the names and rebuilds the shown list from it on every filter pass,
 * so each search starts again from all names.
 */
package com.lordalix.hlife.template;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggestions for the name search box: the names that contain the typed text anywhere, ignoring
 * case (a plain ArrayAdapter only matches the start).
 */
public class svNamesAdaptop extends ArrayAdapter<String> {
	/**
	 * Never changed after construction, unlike the adapter's own list, which the filter clears, so
	 * deleting typed text brings back every name.
	 */
	private final List<String> mAllNames;

	public svNamesAdaptop(Context pContext, int pResource, ArrayList<String> pNames) {
		super(pContext, pResource, new ArrayList<String>(pNames));
		mAllNames = new ArrayList<String>(pNames);
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence pConstraint) {
				List<String> lFound = new ArrayList<String>();
				// A null constraint becomes "", which every name contains, so all non-null names
				// are shown.
				String lText = pConstraint == null ? "" : pConstraint.toString().toUpperCase(Locale.US);
				for (String lName : mAllNames) {
					if (lName != null && lName.toUpperCase(Locale.US).contains(lText))
						lFound.add(lName);
				}
				FilterResults lResults = new FilterResults();
				lResults.values = lFound;
				lResults.count = lFound.size();
				return lResults;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence pConstraint, FilterResults pResults) {
				// Filter calls this on the main thread, after performFiltering has run on a worker
				// thread.
				clear();
				if (pResults.values != null)
					addAll((List<String>) pResults.values);
				notifyDataSetChanged();
			}
		};
	}
}
