/*
 * Plain JUnit checks of svUtilities' date and time helpers: month lengths, the ddMMyyyy and
 * dd-MM-yyyy forms used for sheet dates, and the splitting of times and seconds. Several
 * assertions build today's value from its parts and compare it with the ready-made getters, so
 * writers and readers of sheet dates are held to one format.
 */
package com.lordalix.hlife.utilities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class svUtilitiesTest {

	@Test
	public void daysInMonthFollowsTheCalendarAndMonthZeroIsLastDecember() {
		// Months are 1-based here, so 2 is February: 29 days in 2024 and 28 in 2023.
		assertEquals(29, svUtilities.getDaysInMonth(2024, 2));
		assertEquals(28, svUtilities.getDaysInMonth(2023, 2));
		assertEquals(30, svUtilities.getDaysInMonth(2024, 4));
		// the payout screen asks for "month number - 1", which is 0 in January
		assertEquals(31, svUtilities.getDaysInMonth(2024, 0));
		// The no-argument form gives the length of the current month.
		assertEquals(java.util.Calendar.getInstance().getActualMaximum(java.util.Calendar.DAY_OF_MONTH), svUtilities.getDaysInMonth());
	}

	@Test
	public void sheetDateFormatsAgreeBetweenWritersAndReaders() {
		// storelocation rows are written with getDate() and read with getFormattedDate(d,m,y) and getCompleteDate()
		assertEquals("05032024", svUtilities.getFormattedDate(5, 3, 2024));
		// Today's date built from day, month and year must equal both getDate() and
		// getCompleteDate().
		String lToday = svUtilities.getFormattedDate(svUtilities.getDay(), svUtilities.getMonthNo(), svUtilities.getYear());
		assertEquals(lToday, svUtilities.getDate());
		assertEquals(lToday, svUtilities.getCompleteDate());
		// the sale-date lists mix today's India date with formatCompleteDateHypen of earlier days
		assertEquals("05-03-2024", svUtilities.formatCompleteDateHypen(5, 3, 2024));
		assertEquals(svUtilities.formatCompleteDateHypen(svUtilities.getDay(), svUtilities.getMonthNo(), svUtilities.getYear()),
				svUtilities.getCompleteDateHypeIndia());
		// getMonth is the month number as plain text without padding, for example "3" for March.
		assertEquals("" + svUtilities.getMonthNo(), svUtilities.getMonth());
		// The first eight characters of a ddMMyyyyHHmmss stamp become dd/MM/yyyy, and text that is
		// not a date, such as "Pending", passes through unchanged.
		assertEquals("05/03/2024", svUtilities.getDateFromLongDate("05032024101500"));
		assertEquals("Pending", svUtilities.getDateFromLongDate("Pending"));
	}

	@Test
	public void timesAreSplitAsTheAttendanceScreensExpect() {
		String[] lParts = svUtilities.getFormattedTime().split(":");
		assertEquals(3, lParts.length);
		assertEquals(svUtilities.getHour24(), Integer.parseInt(lParts[0]));
		// getTime is the number of seconds since midnight, so dividing by 3600 gives the hour.
		int lSeconds = Integer.parseInt(svUtilities.getTime());
		assertEquals(svUtilities.getHour24(), lSeconds / 3600);
		// 3725 s is 1 h 2 min 5 s, shown as "01:02" with the seconds dropped, which is why 59 s
		// gives "00:00".
		assertEquals("01:02", svUtilities.ConvertSecondToHHMMString(3725));
		assertEquals("00:00", svUtilities.ConvertSecondToHHMMString(59));
	}
}
