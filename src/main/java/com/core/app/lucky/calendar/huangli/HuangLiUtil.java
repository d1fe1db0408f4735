/*
 * Turns a date, or a day number in a 60-day cycle, into Chinese almanac text: lunar month and day,
 * solar term, the year, month and day stem-branch pillars, yi/ji lists, and day-based items such
 * as clash, sha direction, lunar mansion, god directions and fetal-god position. Calendar-based
 * methods read year, month and day and pass them to LunarCalendar or LunarUtil, or use them in
 * arithmetic. The int-based methods reduce their `rizhushu` argument modulo 10, 12 or 60 to index
 * tables in HuangLiConst. No state is kept between calls.
 */
package com.core.app.lucky.calendar.huangli;

import android.text.format.Time;

import com.core.app.lucky.calendar.common.NumberUtil;
import com.core.app.lucky.calendar.library.LoggerHelper;
import com.core.app.lucky.calendarview.LunarCalendar;
import com.core.app.lucky.calendarview.LunarUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HuangLiUtil {

    /**
     * 获取农历日期信息
     */
    public static String getLunarMonthDay(Calendar sysCalendar) {
        // Calendar.MONTH is 0-based, so +1 gives the 1..12 month the lunar library methods are
        // called with here and below.
        return LunarCalendar.getLunarMonthAndDay(sysCalendar.get(Calendar.YEAR), sysCalendar.get(Calendar.MONTH) + 1, sysCalendar.get(Calendar.DATE));
    }

    /**
     * 获取节气
     */
    public static String getSolarTerm(Calendar sysCalendar) {
        return LunarCalendar.getSolarTerm(sysCalendar.get(Calendar.YEAR), sysCalendar.get(Calendar.MONTH) + 1, sysCalendar.get(Calendar.DATE));
    }

    /**
     * 获取四柱（年、月、日）干支
     */
    public static String getBirthHoroscope(Calendar sysCalendar) {
        // The three pillars are joined by single spaces in the order year, month, day.
        String yearGanZhi = getYearGanZhi(sysCalendar);
        String monthGanZhi = getMonthGanZhi(sysCalendar);
        String dayGanZhi = getDayGanZhi(sysCalendar);
        return yearGanZhi + " " + monthGanZhi + " " + dayGanZhi;
    }

    /**
     * 获取当年农历除夕对应的阳历日期
     */
    private static Calendar getChineseNewYearEve(Calendar cal) {
        // The lunar first month, first day of cal's Gregorian year is converted to a solar date,
        // then moved back one day. set(y, m, d) leaves the hour fields from getInstance, so the
        // result carries the current time of day, and the comparisons in the callers use that
        // instant.
        Calendar result = Calendar.getInstance();
        int[] s = LunarUtil.lunarToSolar(cal.get(Calendar.YEAR), 1, 1);
        result.set(s[0], s[1]-1, s[2]);
        result.add(Calendar.DATE, -1);
        return result;
    }

    /**
     * 计算年干支
     */
    private static String getYearGanZhi(Calendar sysCalendar) {
        int gz = sysCalendar.get(Calendar.YEAR);
        Date end = getChineseNewYearEve(sysCalendar).getTime();
        // Instants before the eve's instant still belong to the previous stem-branch year.
        if (sysCalendar.getTime().getTime() < end.getTime()) {
            gz -= 1;
        }
        // Subtracting 3 makes remainder 1 pick the first stem and branch. For example, 2024
        // becomes 2021; 2021 % 10 = 1 selects GAN_1[0], and 2021 % 12 = 5 selects ZHI_1[4] and
        // ANIMAL_1[4].
        gz = gz - 3;
        int gan = (gz) % 10;
        int zhi = (gz) % 12;
        // A remainder of 0 stands for the last entry, so it is mapped to 10 or 12 before the -1
        // indexing.
        if (gan == 0)
            gan = 10;
        if (zhi == 0)
            zhi = 12;
        String s = HuangLiConst.GAN_1[gan - 1] + HuangLiConst.ZHI_1[zhi - 1]
                + HuangLiConst.ANIMAL_1[zhi - 1] + "年";
        return s;
    }

    /**
     * 计算月干支
     */
    private static String getMonthGanZhi(Calendar sysCalendar) {
        String s = "";
        int gz = sysCalendar.get(Calendar.YEAR);
        Date end = getChineseNewYearEve(sysCalendar).getTime();
        if (sysCalendar.getTime().getTime() < end.getTime()) {
            gz -= 1;
        }
        gz -= 3;
        int yearGan = (gz) % 10;
        if (yearGan == 0)
            yearGan = 10;
        int[] lunar = LunarUtil.solarToLunar(
                sysCalendar.get(Calendar.YEAR),
                sysCalendar.get(Calendar.MONTH) + 1,
                sysCalendar.get(Calendar.DATE));

        // The month stem is (yearGan * 2 + month element of the solarToLunar result) mod 10, with
        // 0 mapped to 10. For example, yearGan 1 and month 1 give 3, which selects GAN_1[2].
        gz = (yearGan * 2 + lunar[1]) % 10;
        // The branch is used as a 0-based index with no 0→12 mapping: month 1 gives ZHI_1[2], and
        // month 11 gives ZHI_1[0].
        int zhi = (lunar[1] + 1) % 12;
        if (gz == 0)
            gz = 10;
        s = HuangLiConst.GAN_1[gz - 1] + HuangLiConst.ZHI_1[zhi] + "月";
        return s;
    }

    /**
     * 计算日干支
     */
    private static String getDayGanZhi(Calendar sysCalendar) {
        String s = "";
        // c is the century and y the year within it. Both feed a closed-form stem and branch
        // formula, with January and February counted as months 13 and 14 of the previous year.
        int c = sysCalendar.get(Calendar.YEAR) / 100;
        int y = sysCalendar.get(Calendar.YEAR) % 100;
        int m = sysCalendar.get(Calendar.MONTH) + 1;
        int d = sysCalendar.get(Calendar.DATE);
        if (m == 1 || m == 2) {
            y--;
            m += 12;
            // 世纪年的一、二月算作上一世纪的最后一年
            if (y < 0) {
                y += 100;
                c--;
            }
        }
        int i = 0;
        // Even months (after the 13/14 shift) add 6 to the branch sum only.
        if (m % 2 == 0) {
            i = 6;
        }
        // 3 * (m + 1) / 5 evaluates as (3 * (m + 1)) / 5 with integer division. Worked example for
        // 2000-01-01: c=19, y=99, m=13, d=1 gives 4+76+495+24+8+1-3 = 605, so gan is 5.
        int gan = (c / 4 + 4 * c + 5 * y + y / 4 + 3 * (m + 1) / 5 + d - 3) % 10;
        if (gan == 0)
            gan = 10;
        // Same date: 4+152+0+495+24+8+1+7 = 691, and 691 % 12 = 7, so zhi is 7.
        int zhi = (c / 4 + 8 * c + i + 5 * y + y / 4 + 3 * (m + 1) / 5 + d + 7) % 12;
        if (zhi == 0)
            zhi = 12;
        s = HuangLiConst.GAN_1[gan - 1] + HuangLiConst.ZHI_1[zhi - 1] + "日";
        return s;
    }

    /**
     * 获取日柱在六十甲子中的序号
     */
    public static int getRiZhuDayOffset(long time) {
        Date date = null;
        try {
            // The reference is local midnight of 1900-01-31, parsed in the default time zone. The
            // day count divides the elapsed milliseconds by one day and truncates toward zero,
            // then adds 40 modulo 60. For example, local midnight 1900-02-01 gives offset 1 and
            // result 41. -1 is returned only if parsing fails.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            date = sdf.parse("1900-1-31");
        } catch (ParseException e) {
            LoggerHelper.e(e);
        }
        if (date != null) {
            long offset = (time - date.getTime()) / NumberUtil.ONE_DAY_IN_MS;
            return ((40 + (int) offset) % 60);
        }
        return -1;
    }

    /**
     * 获取宜、忌文本，每项累计不超过10个字
     */
    public static String[] getYiJiTexts(long time){
        try {
            String[] yiJiTexts = new String[2];
            // Each of the two entries is split on single spaces. Words are appended while the
            // running letter count, spaces excluded, stays at most 10, and the loop stops at the
            // first word that would exceed it. For example, word lengths 4, 4 and 3 keep the first
            // two words (8 letters). If consPros is null or not of length 2, both array slots stay
            // null; any exception returns null.
            String[] consPros = AlmanacConsPros.getInstance().getConsPros(time);
            if (consPros != null && consPros.length == 2){
                for (int i = 0; i < consPros.length; i++){
                    StringBuilder sb = new StringBuilder();

                    String[] consProArray = consPros[i].split(" ");
                    int textLenTotal = 0;
                    for (String consText : consProArray){
                        textLenTotal += consText.length();
                        if (textLenTotal <= 10){
                            if (sb.length() > 0){
                                sb.append(" ");
                            }
                            sb.append(consText);
                        } else {
                            break;
                        }
                    }

                    yiJiTexts[i] = sb.toString();

                }
            }
            return yiJiTexts;

        } catch (Exception e){
            LoggerHelper.e(e);
        }
        return null;
    }

    /*
     * 计算彭祖百忌
     */
    public static String getPengZuBaiJi(int rizhushu) {
        String s = "";
        int gz = rizhushu;
        // The stem part uses the index mod 10 and the branch part the index mod 12, separated by a
        // space.
        s = HuangLiConst.PENG_ZU_BAI_JI_1[gz % 10]
                + " "
                + HuangLiConst.PENG_ZU_BAI_JI_2[gz % 12];
        return s;
    }

    /**
     * 计算日冲
     */
    public static String getRiChong(int rizhushu) {
        String s = "";
        int gz = rizhushu;
        // ANIMAL_1 and ANIMAL_2 are both indexed by the branch (mod 12), and GAN_2 by the stem
        // (mod 10).
        s = HuangLiConst.ANIMAL_1[gz % 12] + "日冲"
                + HuangLiConst.ANIMAL_2[gz % 12] + "("
                + HuangLiConst.GAN_2[gz % 10] + HuangLiConst.ZHI_2[gz % 12] + ")";
        return s;
    }

    /**
     * 计算岁煞
     */
    public static String getSuiSha(int rizhushu) {
        String s = "";
        int gz = rizhushu;
        s = "煞" + HuangLiConst.SUI_SHA_DIRECTION[gz % 12];
        return s;
    }

    /**
     * 计算星宿
     */
    public static String getXingXiu(Calendar sysCalendar) {
        Time t = new Time();
        t.set(sysCalendar.getTimeInMillis());
        // The Julian day is taken with the local GMT offset at that instant, so the mansion
        // changes at local midnight. (jd + 11) % 28 picks one of 28 XING_XIU entries.
        long jd = Time.getJulianDay(sysCalendar.getTimeInMillis(), t.gmtoff);
        int xingxiu = (int) ((jd + 11) % 28);
        return HuangLiConst.XING_XIU[xingxiu];
    }

    /**
     * 计算值神
     */
    public static String getZhuShen(int rizhushu) {
        String s = "";
        int gz = rizhushu;
        // he is 0..9. Direction tables 1 and 2 are indexed by he / 2 and he % 5 (both 0..4),
        // tables 3–6 by he, and tables 7–8 by the full index mod 60. The eight name/direction
        // pairs are joined by spaces.
        int he = gz % 10;
        s = HuangLiConst.ZHU_SHEN[0] + " "
                + HuangLiConst.ZHU_SHEN_DIRECTION_1[he / 2] + " "
                + HuangLiConst.ZHU_SHEN[1] + " "
                + HuangLiConst.ZHU_SHEN_DIRECTION_2[he % 5] + " "
                + HuangLiConst.ZHU_SHEN[2] + " "
                + HuangLiConst.ZHU_SHEN_DIRECTION_3[he] + " "
                + HuangLiConst.ZHU_SHEN[3] + " "
                + HuangLiConst.ZHU_SHEN_DIRECTION_4[he] + " "
                + HuangLiConst.ZHU_SHEN[4] + " "
                + HuangLiConst.ZHU_SHEN_DIRECTION_5[he] + " "
                + HuangLiConst.ZHU_SHEN[5] + " "
                + HuangLiConst.ZHU_SHEN_DIRECTION_6[he] + " "
                + HuangLiConst.ZHU_SHEN[6] + " "
                + HuangLiConst.ZHU_SHEN_DIRECTION_7[gz % 60] + " "
                + HuangLiConst.ZHU_SHEN[7] + " "
                + HuangLiConst.ZHU_SHEN_DIRECTION_8[gz % 60];
        return s;
    }

    /**
     * 计算胎神
     */
    public static String getTaiShen(int rizhushu) {
        String s = "";
        // The index mod 60 is split into 12 bands of uneven width, each choosing one direction.
        // For example, 23 falls in the "< 24" band and uses TAI_SHEN_DIRECTION[5].
        int gz = rizhushu % 60;
        // 胎神方位
        if (gz < 2) {
            s = HuangLiConst.TAI_SHEN_DIRECTION[0];
        } else if (gz < 7) {
            s = HuangLiConst.TAI_SHEN_DIRECTION[1];
        } else if (gz < 14) {
            s = HuangLiConst.TAI_SHEN_DIRECTION[2];
        } else if (gz < 16) {
            s = HuangLiConst.TAI_SHEN_DIRECTION[3];
        } else if (gz < 18) {
            s = HuangLiConst.TAI_SHEN_DIRECTION[4];
        } else if (gz < 24) {
            s = HuangLiConst.TAI_SHEN_DIRECTION[5];
        } else if (gz < 29) {
            s = HuangLiConst.TAI_SHEN_DIRECTION[6];
        } else if (gz < 34) {
            s = HuangLiConst.TAI_SHEN_DIRECTION[7];
        } else if (gz < 40) {
            s = HuangLiConst.TAI_SHEN_DIRECTION[8];
        } else if (gz < 45) {
            s = HuangLiConst.TAI_SHEN_DIRECTION[9];
        } else if (gz < 51) {
            s = HuangLiConst.TAI_SHEN_DIRECTION[10];
        } else {
            s = HuangLiConst.TAI_SHEN_DIRECTION[11];
        }
        // The place name combines TAI_SHEN_1[index % 5] and TAI_SHEN_2[index % 6], and four
        // particular combinations are replaced by fixed phrases. For index 23 that is
        // TAI_SHEN_1[3] + TAI_SHEN_2[5]. The direction is appended after the name.
        String taiShen = HuangLiConst.TAI_SHEN_1[rizhushu % 5] + HuangLiConst.TAI_SHEN_2[rizhushu % 6];
        if (taiShen
                .equals(HuangLiConst.TAI_SHEN_1[0] + HuangLiConst.TAI_SHEN_2[3])) {
            taiShen = "占大门";
        }
        if (taiShen
                .equals(HuangLiConst.TAI_SHEN_1[1] + HuangLiConst.TAI_SHEN_2[0])) {
            taiShen = "占碓磨";
        }
        if (taiShen
                .equals(HuangLiConst.TAI_SHEN_1[4] + HuangLiConst.TAI_SHEN_2[5])) {
            taiShen = "占房床";
        }
        if (taiShen
                .equals(HuangLiConst.TAI_SHEN_1[0] + HuangLiConst.TAI_SHEN_2[4])) {
            taiShen = "门鸡栖";
        }
        return taiShen + s;
    }

    /**
     * 获得上午/下午时辰吉凶
     */
    public static String getShiChenJiXiong(int dayGanZhi) {
        // The result is ganIndex * 6 + zhiIndex / 2, in 0..59. For example dayGanZhi 0 (甲子) gives
        // index 0.
        int ganZhiIndex = getGanIndex(dayGanZhi) * 6 + getZhiIndex(dayGanZhi) / 2;
        return HuangLiConst.SHI_CHEN_JI_XIONG_LIST[ganZhiIndex];
    }

    /**
     * 获取天干的下标
     */
    private static int getGanIndex(int dayGanZhi) {
        return dayGanZhi % 10;
    }

    /**
     * 获取地支的下标
     */
    private static int getZhiIndex(int dayGanZhi) {
        return dayGanZhi % 12;
    }

    /**
     * 计算神位与建执
     */
    public static String getWuXing(int month, int rizhushu) {
        String s = "";
        int gz = rizhushu;// 当前日期干支的序号
        // The stem value runs 1..5 in pairs and the branch value 1..3 twice; their sum mod 5 gives
        // a 0..4 index. For example, index 0 gives 1 + 1 = 2.
        int wuxing = new int[] { 1, 1, 2, 2, 3, 3, 4, 4, 5, 5 }[gz % 10]
                + new int[] { 1, 1, 2, 2, 3, 3, 1, 1, 2, 2, 3, 3 }[gz % 12];
        wuxing = (wuxing % 5);
        // Java % keeps the sign of (gz - month), so negative results are shifted by 12 into 0..11.
        gz = (gz - month) % 12;// 当前干支在十二建除中的位置
        if (gz < 0) {
            gz += 12;
        }
        String shenwei = HuangLiConst.WU_XING_1[wuxing];// 神位
        String jianzhi = HuangLiConst.SHI_ER_JIAN[gz];// 建执
        // The index mod 60, halved, gives 0..29, so each two consecutive day numbers share one
        // WU_XING_2 entry.
        String naYin = HuangLiConst.WU_XING_2[rizhushu % 60 / 2];
        s = naYin + shenwei + " " + jianzhi + "执位";
        return s;
    }

}
