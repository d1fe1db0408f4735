/*
 * Bus message carrying luck card data; the setter stores the caller's list itself, so receivers
 * see any later changes to it.
 */
package com.core.app.lucky.calendar.busevent;

import com.core.app.lucky.calendar.huangli.model.DataLuckCard;

import java.util.List;

/**
 * @Desc:事件总线事件
 */
public class HuangLiEvent {

    private List<DataLuckCard> luckCardDataList;

    public void setLuckCardDataList(List<DataLuckCard> luckCardDataList) {
        this.luckCardDataList = luckCardDataList;
    }

    public List<DataLuckCard> getLuckCardDataList() {
        return luckCardDataList;
    }
}
