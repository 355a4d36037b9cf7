/*
 * A report screen that is svReportCombo unchanged, with nothing added.
 */
package com.lordalix.hlife.finance;

import com.lordalix.hlife.main.svReportCombo;

public class svSalarySlip extends svReportCombo{

}
