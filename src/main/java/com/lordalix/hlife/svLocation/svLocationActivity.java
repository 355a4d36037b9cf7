/*
 * Concrete location activity that adds nothing and forwards creation unchanged to
 * svLocationActivityBase.
 */
package com.lordalix.hlife.svLocation;

import android.os.Bundle;

public class svLocationActivity extends svLocationActivityBase {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
