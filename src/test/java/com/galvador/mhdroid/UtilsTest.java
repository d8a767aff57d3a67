/*
 * Plain JUnit tests with no Android runtime. They cover StringUtils.GetParam reading key=value
 * lines of a paramExtra text, the round trip through ISO and UTF8, MD5 digests as hex text,
 * RndMath rounding, and DateTimeUtils' date and time formats.
 */
package com.galvador.mhdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvador.mhdroid.utils.DateTimeUtils;
import com.galvador.mhdroid.utils.MyMD5;
import com.galvador.mhdroid.utils.RndMath;
import com.galvador.mhdroid.utils.StringUtils;

import org.junit.Test;

public class UtilsTest {

	@Test
	public void getParamReadsPolishValuesOfParamExtra() {
		String extra = "header=Zażółć gęślą jaźń\nvar=woj\nrequired_value=1";
		assertEquals("Zażółć gęślą jaźń", StringUtils.GetParam(extra, "header"));
		assertEquals("woj", StringUtils.GetParam(extra, "var"));
		// A missing key and an empty text both give an empty string, not null.
		assertEquals("", StringUtils.GetParam(extra, "gps"));
		assertEquals("", StringUtils.GetParam("", "header"));
		assertEquals("łąka", StringUtils.UTF8(StringUtils.ISO("łąka")));
	}

	@Test
	public void md5AndRounding() {
		// The well-known MD5 digest of abc, as 32 lowercase hex characters.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MyMD5.MD5("abc"));
		assertEquals(32, MyMD5.MD5("{GUID}2026-12-12 10:00:00").length());
		// Halves round up at two decimals: 1.005 gives 1.01 and 2.345 gives 2.35.
		assertEquals(1.01, RndMath.roundCurrency(1.005), 0);
		assertEquals(2.35, RndMath.roundCurrency(2.345), 0);
		// -2.5 rounds to -2.0, so halves move toward positive infinity rather than away from zero.
		assertEquals(-2.0, RndMath.round(-2.5, 0), 0);
		assertEquals(3.14f, RndMath.round(3.14159f, 2), 0);
	}

	@Test
	public void dateTimeFormats() {
		assertTrue(DateTimeUtils.GetDate().matches("\\d{4}-\\d{2}-\\d{2}"));
		String now24 = DateTimeUtils.GetDateTimeNow24();
		assertTrue(now24.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
		assertTrue(now24.startsWith(DateTimeUtils.GetDate()));
		String now12 = DateTimeUtils.GetDateTimeNow12();
		// Characters 11 to 12 are the hour, which the 12-hour form keeps between 1 and 12.
		int hour12 = Integer.parseInt(now12.substring(11, 13));
		assertTrue(now12, hour12 >= 1 && hour12 <= 12);
	}
}
