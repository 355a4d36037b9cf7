/*
 * Declares an activity that adds nothing beyond svUITemplateBlank.
 */
package com.lordalix.hlife.hr;

import com.lordalix.hlife.main.svUITemplateBlank;

public class svChangePassword extends svUITemplateBlank
{
}
