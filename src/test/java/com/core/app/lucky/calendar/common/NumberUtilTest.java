/*
 * Checks NumberUtil.formatNum around its unit boundaries: counts below ten thousand stay plain,
 * larger ones are shown in 万 (ten thousand) or 亿 (hundred million) with at most one decimal.
 */
package com.core.app.lucky.calendar.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NumberUtilTest {

    @Test
    public void countsAreShownInWanAndYiWithOneTruncatedDecimal() {
        assertEquals("9999", NumberUtil.formatNum(9999));
        // 15999 is 1.5999万 and shows as 1.5, so the decimal is cut off rather than rounded; 10500
        // is 1.05万, cut to 1.0, and the trailing .0 is dropped.
        assertEquals("1.5万", NumberUtil.formatNum(15999));
        assertEquals("1万", NumberUtil.formatNum(10500));
        assertEquals("12万", NumberUtil.formatNum(120000));
        assertEquals("2.5亿", NumberUtil.formatNum(250000000));
    }
}
