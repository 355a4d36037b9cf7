package com.lordalix.hlife.menus;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lordalix.hlife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class svOptionTemplateImageHorizontalTest {

	@Test
	public void layoutInflatesAndButtonsAndStatusWork() {
		svOptionTemplateImageHorizontal menu = Robolectric.buildActivity(svOptionTemplateImageHorizontal.class).setup().get();

		menu.setButtonText(12, "Visits", true, R.drawable.visitcolor);
		menu.setButtonText(2, "Audit", false, R.drawable.visitcolor);
		Button shown = menu.findViewById(R.id.btn_option_template_12);
		assertEquals("Visits", shown.getText().toString());
		assertEquals(View.VISIBLE, shown.getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.btn_option_template_2).getVisibility());

		menu.sendhandlerMessage(1, "Loading");
		ShadowLooper.idleMainLooper();
		assertEquals("Loading", ((EditText) menu.findViewById(R.id.txtMessageStatus)).getText().toString());
	}
}
