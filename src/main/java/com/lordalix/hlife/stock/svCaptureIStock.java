/*
 * Declares an empty Activity adding nothing to Android's base Activity.
 */
package com.lordalix.hlife.stock;

import android.app.Activity;

public class svCaptureIStock extends Activity {
}
