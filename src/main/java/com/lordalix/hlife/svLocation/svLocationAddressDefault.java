/*
 * Binds the inherited status, address and map code to the default layout's views by setting each
 * resource id.
 */
package com.lordalix.hlife.svLocation;

import android.os.Bundle;

import com.lordalix.hlife.R;

public class svLocationAddressDefault extends svLocationAddressActivity {

    public void onCreate(Bundle bd) {

        super.onCreate(bd);

        // Ids are set after super.onCreate, so they are only in place for calls made after this
        // method.
        mResIDNGPS = R.id.txt_mark_nw;
        mResIDGPS = R.id.txt_mark_gps;
        mResIDWIFI = R.id.txt_mark_wifi;
        mResIDGP = R.id.txt_mark_googleplay;
        mResEnableButton = R.id.btn_next_step;
        mResPower = R.id.txt_gps_powersave;
        mResIDAddress = R.id.txt_mark_address;
        mResIDMAP = R.id.webViewData;
        mResIDMAPSat = R.id.webViewDataSatellite;
    }
}
