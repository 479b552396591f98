/*
 * Checks how Birthday and DateInFormat read date strings. Each tries its formats in a fixed order
 * and keeps the first that parses; an unreadable string leaves zeroes or nulls rather than
 * throwing.
 */
package com.melrelia.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melrelia.AppTest;
import com.melrelia.core.prefs.PrefsNotif;

import org.junit.Test;

/** How the contacts' and the holidays' dates are read. */
public class DatesTest extends AppTest {

	@Test
	public void aBirthdayTakesTheFirstFormatThatReadsIt() {
		PrefsNotif prefs = new PrefsNotif(app);
		Birthday full = new Birthday("1990-03-04", prefs);
		// code packs the date as yyyyMMdd into an int: year 1990, month 03 and day 04 give
		// 19900304.
		assertEquals(19900304, full.code);
		// yyyy-MM-dd comes before yy-MM-dd, so a two-digit year is the year 90
		assertEquals(900304, new Birthday("90-03-04", prefs).code);
		assertEquals(19900304, new Birthday("4 March 1990", prefs).code);

		// With no year, no format reads this string, and the test expects the day and millis to
		// stay 0.
		Birthday bad = new Birthday("--03-04", prefs);
		assertEquals(0, bad.iDay);
		assertEquals(0, bad.lMillis);
	}

	@Test
	public void aContactsDateIsReadInTheFirstFormatThatFits() {
		assertEquals("1990-03-04", new DateInFormat("19900304", "yyyy-MM-dd").d_string);
		assertEquals("04.03.1990", new DateInFormat("1990/03/04", "dd.MM.yyyy").d_string);
		// A day-first dd-MM-yyyy input is also recognised and rewritten in the target pattern.
		assertEquals("2023-01-15", new DateInFormat("15-01-2023", "yyyy-MM-dd").d_string);
		assertNull(new DateInFormat("--03-04", "yyyy-MM-dd").d_date);
		assertNull(new DateInFormat(null, "yyyy-MM-dd").d_string);
	}
}
