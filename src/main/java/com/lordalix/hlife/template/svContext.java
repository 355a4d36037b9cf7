package com.lordalix.hlife.template;

import com.lordalix.hlife.main.svUITemplateBlank;

/**
 * Screen that hands its data loads to an svDataLoader; the loader reports back through
 * loadFinished(result) on the main thread (result 1 = rows, 2 = no rows, 0 = no connection).
 */
public class svContext extends svUITemplateBlank {

	/**
	 * Always called on the main thread; it does nothing unless a screen overrides it.
	 */
	protected void loadFinished(int loadingCode) {
	}

	protected void callBack1() {
	}
}
