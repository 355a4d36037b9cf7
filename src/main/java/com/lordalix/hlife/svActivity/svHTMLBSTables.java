package com.lordalix.hlife.svActivity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The Bootstrap blocks of one screen; reset() starts a new page.
 */
public class svHTMLBSTables {
	Activity mActivity;
	/**
	 * Blocks are kept in the order they were added. addNewBLock returns the new block for the
	 * caller to fill.
	 */
	List<svHTMLBSTable> mBlocks = new ArrayList<svHTMLBSTable>();

	public svHTMLBSTables(Activity pActivity) {
		mActivity = pActivity;
	}

	public svHTMLBSTable addNewBLock(String pName) {
		svHTMLBSTable lBlock = new svHTMLBSTable(pName);
		mBlocks.add(lBlock);
		return lBlock;
	}

	public void reset() {
		mBlocks.clear();
	}
}
