package com.lordalix.hlife.main.tabbedmenu.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Base of the home-screen tab fragments. A subclass sets gView in onCreateView; findViewById
 * searches only gView.
 */
public class svFragmentTemplate extends Fragment {
    protected View gView;

    /**
     * Works only after the subclass has set gView; until then gView is null and this call throws.
     */
    protected Object findViewById(int resourceID) {
        return gView.findViewById(resourceID);
    }

    /**
     * Called by svSelectRadioDialog with the option picked for pView: the view shows it.
     */
    public void setSelection(View pView, String pSelected) {
        // Views that are not TextViews are left as they were.
        if (pView instanceof TextView)
            ((TextView) pView).setText(pSelected);
    }
}
