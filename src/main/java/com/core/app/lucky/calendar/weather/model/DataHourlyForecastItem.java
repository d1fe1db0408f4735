/*
 * Flat record of one forecast hour for display: an int temperature, wind direction and power
 * strings, an int air quality index, a time string and an int weather type. Unlike in
 * DataDailyForecastItem, temperature here is an int, so a temperature that was never set reads as
 * 0.
 */
package com.core.app.lucky.calendar.weather.model;

public class DataHourlyForecastItem {

    /**
     * 温度
     */
    private int temperature;
    /**
     * 风向
     */
    private String windDirection;
    /**
     * 风力
     */
    private String windPower;
    /**
     * 空气质量指数
     */
    private int aqiNum;
    /**
     * 时间
     */
    private String timestamp;
    /**
     * 天气状况
     */
    private int weatherType;

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public void setWindPower(String windPower) {
        this.windPower = windPower;
    }

    public String getWindPower() {
        return windPower;
    }

    public void setAqiNum(int aqiNum) {
        this.aqiNum = aqiNum;
    }

    public int getAqiNum() {
        return aqiNum;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Stored unchecked; any int is accepted.
     */
    public void setWeatherType(int weatherType) {
        this.weatherType = weatherType;
    }

    public int getWeatherType() {
        return weatherType;
    }
}
