/*
 * Main-page variant: after the base onCreate runs, it swaps in the maintemplate layout and
 * rebuilds the Handler and Messenger.
 */
package com.lordalix.hlife.menus;

import android.os.Bundle;
import android.os.Messenger;

import com.lordalix.hlife.R;

public class svOptionTemplateImageMain extends svOptionTemplateImage {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sv_layout_option_maintemplate);

		createMessageHandler();

		gActivity = this;

		mMessenger = new Messenger(gMessageHandler);
	}
}
