package com.core.app.lucky.calendar.huangli;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class HuangLiUtilTest {

    private static Calendar day(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar;
    }

    @Test
    public void pillarsChangeYearAtTheLunarNewYear() {
        // 2020-01-24 is new year's eve of 己亥, a 丁丑 month; the next day opens 庚子 with 戊寅.
        assertTrue(HuangLiUtil.getBirthHoroscope(day(2020, 1, 24)).startsWith("己亥猪年 丁丑月 "));
        assertTrue(HuangLiUtil.getBirthHoroscope(day(2020, 1, 25)).startsWith("庚子鼠年 戊寅月 "));
        // 2000-01-07 (腊月初一) is a 甲子 day, index 0 of the cycle, by both day formulas.
        assertEquals(0, HuangLiUtil.getRiZhuDayOffset(day(2000, 1, 7).getTimeInMillis()));
        assertEquals("己卯兔年 丁丑月 甲子日", HuangLiUtil.getBirthHoroscope(day(2000, 1, 7)));
    }

    @Test
    public void dayTablesFollowTheDayPillar() {
        // 甲子: the 午 hour clashes with the day, the 子 hour is 金匮.
        String jiaZi = HuangLiUtil.getShiChenJiXiong(0);
        assertEquals('吉', jiaZi.charAt(0));
        assertEquals('凶', jiaZi.charAt(6));
        // 戊午 (54) the other way round.
        String wuWu = HuangLiUtil.getShiChenJiXiong(54);
        assertEquals('凶', wuWu.charAt(0));
        assertEquals('吉', wuWu.charAt(6));
        // A day whose branch is the month's is 建: 丙寅 in February, 甲子 in December.
        assertEquals("炉中火 建执位", HuangLiUtil.getWuXing(2, 2));
        assertEquals("海中金 建执位", HuangLiUtil.getWuXing(12, 0));
        assertEquals("海中金 除执位", HuangLiUtil.getWuXing(11, 0));
        // 胎神: 乙丑 碓磨厕, 庚午 占碓磨, 己卯 占大门, 甲戌 门鸡栖.
        assertEquals("碓磨厕外东南", HuangLiUtil.getTaiShen(1));
        assertEquals("占碓磨外正南", HuangLiUtil.getTaiShen(6));
        assertEquals("占大门外正西", HuangLiUtil.getTaiShen(15));
        assertEquals("门鸡栖外西南", HuangLiUtil.getTaiShen(10));
        assertEquals("鼠日冲马(庚午)煞南", HuangLiUtil.getRiChong(0) + HuangLiUtil.getSuiSha(0));
        assertEquals("甲不开仓财物耗散 子不问卜自惹祸殃", HuangLiUtil.getPengZuBaiJi(0));
    }

    @Test
    public void suitableAndAvoidFollowTheOfficerAndAreCutToTenCharacters() {
        // The 建 days of February 2024 are the 寅 days.
        for (int d = 1; d <= 29; d++) {
            long time = day(2024, 2, d).getTimeInMillis();
            boolean isJian = HuangLiUtil.getRiZhuDayOffset(time) % 12 == 2;
            String[] consPros = AlmanacConsPros.getInstance().getConsPros(time);
            assertEquals(isJian, consPros[0].equals("出行 上任 会友 上书 见贵 求财"));
            if (isJian) {
                assertArrayEquals(new String[]{"出行 上任 会友 上书 见贵", "动土 开仓 掘井 乘船 嫁娶"},
                        HuangLiUtil.getYiJiTexts(time));
            }
        }
    }
}
