/*
 * Pins BigDecimalUtils: results keep two decimals rounded half up (1.005 to 1.01, 1/3 to 0.33),
 * unreadable text falls back to ZERO, and toString writes plain digits with no exponent.
 */
package com.quavovio.portal.utilly;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Test;

public class BigDecimalUtilsTest {

    @Test
    public void roundsHalfUpAndFallsBackOnBadInput() {
        assertEquals("1.01", BigDecimalUtils.multiply(new BigDecimal("1.005"), BigDecimal.ONE).toString());
        assertEquals("0.33", BigDecimalUtils.divide(BigDecimal.ONE, new BigDecimal("3")).toString());
        assertEquals(BigDecimalUtils.ZERO, BigDecimalUtils.valueOf("abc"));
        assertEquals("3.14", BigDecimalUtils.valueOfScale("3.14159", 2));
        assertEquals("4567000", BigDecimalUtils.toString(new BigDecimal("4567E+3")));
    }
}
