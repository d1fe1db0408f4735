/*
 * Maps the hourly forecast response: an air quality block, a description, a status, and blocks for
 * temperature, weather and wind. Temperature and weather extend this file's DataBaseInfo, which
 * holds an int status and an int array of values, and each also carries its own pubTime. Wind
 * instead keeps a list of DataWindValue entries, each with a datetime, a speed and a direction
 * string. The top-level and wind status fields are strings, but the DataBaseInfo status is an int.
 * WeatherModel returns this type from getHourlyForecastData.
 */
package com.core.app.lucky.calendar.weather.model;

import java.util.List;

public class DataHourlyForecast {

    private DataAqi aqi;
    private String desc;
    /**
     * A string here, while DataDailyForecast.getStatus returns an int.
     */
    private String status;
    private DataTemperature temperature;
    private DataWeather weather;
    private DataWind wind;

    public void setAqi(DataAqi aqi) {
        this.aqi = aqi;
    }

    public DataAqi getAqi() {
        return aqi;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setTemperature(DataTemperature temperature) {
        this.temperature = temperature;
    }

    public DataTemperature getTemperature() {
        return temperature;
    }

    public void setWeather(DataWeather weather) {
        this.weather = weather;
    }

    public DataWeather getWeather() {
        return weather;
    }

    public void setWind(DataWind wind) {
        this.wind = wind;
    }

    public DataWind getWind() {
        return wind;
    }

    /**
     * Shares its name with the daily DataTemperature but not its shape: here the values are an int
     * array, and a pubTime is added.
     */
    public class DataTemperature extends DataBaseInfo {
        private String unit;
        private String pubTime;

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setPubTime(String pubTime) {
            this.pubTime = pubTime;
        }

        public String getUnit() {
            return unit;
        }

        public String getPubTime() {
            return pubTime;
        }
    }

    public class DataWeather extends DataBaseInfo {
        private String pubTime;


        public void setPubTime(String pubTime) {
            this.pubTime = pubTime;
        }


        public String getPubTime() {
            return pubTime;
        }
    }

    /**
     * Hourly wind comes as one list of timed entries rather than the separate direction and speed
     * blocks of the daily forecast.
     */
    public class DataWind {
        private String status;
        private List<DataWindValue> value;

        public void setStatus(String status) {
            this.status = status;
        }

        public void setValue(List<DataWindValue> value) {
            this.value = value;
        }

        public String getStatus() {
            return status;
        }

        public List<DataWindValue> getValue() {
            return value;
        }

        public class DataWindValue {
            private String datetime;
            private String speed;
            private String direction;

            public void setDatetime(String datetime) {
                this.datetime = datetime;
            }

            public void setSpeed(String speed) {
                this.speed = speed;
            }

            public void setDirection(String direction) {
                this.direction = direction;
            }

            public String getDatetime() {
                return datetime;
            }

            public String getSpeed() {
                return speed;
            }

            public String getDirection() {
                return direction;
            }
        }
    }

    /**
     * Values are a bare int array with no per-entry time; the only time on a temperature or
     * weather block is that block's own pubTime.
     */
    public class DataBaseInfo {
        private int status;
        private int[] value;

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public void setValue(int[] value) {
            this.value = value;
        }

        public int[] getValue() {
            return value;
        }
    }

}
