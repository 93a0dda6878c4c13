/*
 * Fixes Util's display formatting. num gives two decimals and passes non-numbers through, and
 * number divides by ten thousand whatever its second argument (123456 to 12.35). round gives (a −
 * b) / b, e.g. (12 − 10) / 10 = 0.2, and 0 on a zero or unreadable base. getMD5Value gives
 * lowercase hex of the UTF-8 bytes.
 */
package com.quavovio.portal.utilly;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilTest {

	@Test
	public void numKeepsTwoDecimalsAndLeavesTextThatIsNoNumber() {
		Util util = new Util();
		assertEquals("3.14", util.num("3.14159"));
		assertEquals("7.00", util.num("7"));
		assertEquals("-0.50", Util.numStatic("-0.5"));
		assertEquals("--", util.num("--"));
		assertEquals("0.30", Util.numDoubleStatic(0.1 + 0.2));
	}

	@Test
	public void numberShowsTenThousandsWhateverTheSecondArgument() {
		Util util = new Util();
		assertEquals("12.35", util.number("123456", 2));
		assertEquals("12.35", util.number("123456", 10000));
		assertEquals("0.00", util.number("0", 2));
		assertEquals("暂无", util.number("暂无", 2));
	}

	@Test
	public void roundIsTheChangeRatioAndZeroWhenItCannotBeComputed() {
		assertEquals(0.2, Util.round("12", "10"), 1e-9);
		assertEquals(-1.5, Util.round("-5", "10"), 1e-9);
		assertEquals(0, Util.round("5", "0"), 0);
		assertEquals(0, Util.round("5", "abc"), 0);
		assertEquals("0.20", Util.numStatic("" + Util.round("12", "10")));
	}

	@Test
	public void md5IsThirtyTwoLowerHexDigitsOfTheUtf8Bytes() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Util.getMD5Value("abc"));
		// This expected value keeps its leading zeros, so each byte must be padded to two hex
		// digits.
		assertEquals("0000000018e6137ac2caab16074784a6", Util.getMD5Value("jk8ssl"));
		assertEquals("a7bac2239fcdcb3a067903d8077c4a07", Util.getMD5Value("中文"));
	}
}
