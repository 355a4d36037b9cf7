/*
 * Callback contract through which a selection dialog reports chosen values, or a cancel tagged
 * with a string.
 */
package com.lordalix.hlife.svDialog;

import java.util.List;

public interface svDialogInterface {
	
	void onOKPressed(List<String> values);

	public void onCancelPressed(String who);
}
