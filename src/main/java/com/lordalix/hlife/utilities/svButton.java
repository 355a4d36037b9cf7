/*
 * Plain Button subclass whose three constructors only pass their arguments on to the matching
 * Button constructors, adding no behavior.
 */
package com.lordalix.hlife.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class svButton extends Button {

	public svButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public svButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public svButton(Context context) {
		super(context);
	}
}
