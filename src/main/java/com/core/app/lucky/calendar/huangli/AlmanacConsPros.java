/*
 * Looks up the day's traditional suitable and unsuitable activities. The day's branch and the
 * month select one of twelve officer rows, and a copy of that row is returned.
 */
package com.core.app.lucky.calendar.huangli;

import java.util.Calendar;

/**
 * 每日宜忌：按当日的十二建除值日取传统宜忌，各为以空格分隔的词
 */
public class AlmanacConsPros {

    /**
     * 宜、忌，与HuangLiConst.SHI_ER_JIAN同序（建除满平定执破危成收开闭）
     */
    private static final String[][] CONS_PROS = {
            {"出行 上任 会友 上书 见贵 求财", "动土 开仓 掘井 乘船 嫁娶"},
            {"祭祀 沐浴 扫舍 求医 治病 解除", "嫁娶 出行 赴任 远行 开市"},
            {"祈福 祭祀 开市 纳财 嫁娶 裁衣", "栽种 服药 下葬 赴任 词讼"},
            {"修墙 平治道涂 涂泥 祭祀 修饰垣墙", "开渠 栽种 嫁娶 出行 开市"},
            {"嫁娶 纳畜 入学 订盟 祭祀 冠笄", "诉讼 出行 栽种 移徙 词讼"},
            {"捕捉 纳采 祭祀 修造 动土 立券", "开市 移徙 出行 入宅 开仓"},
            {"破屋 坏垣 求医 治病 沐浴", "嫁娶 开市 出行 动土 安葬"},
            {"祭祀 祈福 安床 纳财 沐浴", "登山 乘船 出行 嫁娶 远行"},
            {"嫁娶 开市 入学 出行 上任 交易", "诉讼 词讼 安葬 破土"},
            {"纳财 收藏 捕捉 纳畜 求财 入学", "安葬 出行 开市 放债 针灸"},
            {"开市 入学 出行 嫁娶 求医 交易", "安葬 动土 破土 伐木"},
            {"筑堤 补垣 塞穴 安葬 收藏", "开市 出行 求医 上任 嫁娶"}
    };

    private static final AlmanacConsPros INSTANCE = new AlmanacConsPros();

    public static AlmanacConsPros getInstance() {
        return INSTANCE;
    }

    /**
     * @param timeMillis a time in the local day
     * @return {宜, 忌}
     */
    public String[] getConsPros(long timeMillis) {
        // The calendar uses the default time zone and is read only for its month.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        int dayBranch = HuangLiUtil.getRiZhuDayOffset(timeMillis) % 12;
        // Same officer as HuangLiUtil.getWuXing: the month's branch is taken as month % 12.
        int officer = ((dayBranch - (calendar.get(Calendar.MONTH) + 1)) % 12 + 12) % 12;
        // Returns a clone so that callers cannot alter the shared table.
        return CONS_PROS[officer].clone();
    }
}
