/*
 * Holds the home calendar response, which the home model reads from and saves to the cache as
 * JSON. It has a display-type string and a nested almanac whose service section carries two luck
 * card lists, slide and detail.
 */
package com.core.app.lucky.calendar.home.model;

import com.core.app.lucky.calendar.huangli.model.DataLuckCard;

import java.util.List;

public class DataCalendar {

    /**
     * HomeModel compares calendarShowType with this value. A match stores 1 under calendar_status,
     * and any other value, including null, stores 0.
     */
    public static final String SHOW_TYPE_MONTH = "month";
    private DataAlmanac almanac;
    /**
     * month : 月显示
     */
    private String calendarShowType;


    public void setAlmanac(DataAlmanac almanac) {
        this.almanac = almanac;
    }

    public DataAlmanac getAlmanac() {
        return almanac;
    }

    public void setCalendarShowType(String calendarShowType) {
        this.calendarShowType = calendarShowType;
    }

    public String getCalendarShowType() {
        return calendarShowType;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing DataCalendar, and
     * DataService in turn belongs to a DataAlmanac.
     */
    public class DataAlmanac {
        private DataService service;
        public void setService(DataService service){
            this.service = service;
        }
        public DataService getService(){
            return this.service;
        }

        public class DataService {
            private List<DataLuckCard> slide;
            private List<DataLuckCard> detail;

            public void setSlide(List<DataLuckCard> slide) {
                this.slide = slide;
            }

            public List<DataLuckCard> getSlide() {
                return slide;
            }

            public void setDetail(List<DataLuckCard> detail) {
                this.detail = detail;
            }

            public List<DataLuckCard> getDetail() {
                return detail;
            }
        }
    }

}
