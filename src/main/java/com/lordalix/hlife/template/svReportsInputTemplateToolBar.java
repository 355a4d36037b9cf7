/*
 * Toolbar variant that adds nothing to the report input base.
 */
package com.lordalix.hlife.template;

  public class svReportsInputTemplateToolBar extends svReportsInputTemplate {
  
}
