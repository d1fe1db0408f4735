/*
 * Flat per-day record for display: each reading is split into a day field and a night field, next
 * to the sunrise and sunset times and one air quality number. Unlike DataDailyForecast it has no
 * nesting or lists. Temperature, wind direction and wind power are single strings for each half of
 * the day, while the weather types and the air quality index are ints. Each field is set and read
 * on its own through its accessor, with no checks.
 */
package com.core.app.lucky.calendar.weather.model;

public class DataDailyForecastItem {
	/**
	 * 日出时间
	 */
	private String sunRiseTimestamp;

	/**
	 * 日落时间
	 */
	private String sunSetTimestamp;

	/**
	 * 白天天气状况
	 */
	private int dayWeatherType;

	/**
	 * 夜间天气状况
	 */
	private int nightWeatherType;

	/**
	 * 白天气温
	 */
	private String dayTemperature;

	/**
	 * 夜间气温
	 */
	private String nightTemperature;

	/**
	 * 白天风向
	 */
	private String dayWindDirection;

	/**
	 * 夜间风向
	 */
	private String nightWindDirection;

	/**
	 * 白天风力
	 */
	private String dayWindPower;

	/**
	 * 夜间风力
	 */
	private String nightWindPower;

	/**
	 * 空气质量指数
	 */
	private int aqiNum;

	/**
	 * Sunrise and sunset are stored exactly as given, with no check that sunrise comes before
	 * sunset.
	 */
	public void setSunRiseTimestamp(String sunRiseTimestamp) {
		this.sunRiseTimestamp = sunRiseTimestamp;
	}

	public String getSunRiseTimestamp() {
		return sunRiseTimestamp;
	}

	public void setSunSetTimestamp(String sunSetTimestamp) {
		this.sunSetTimestamp = sunSetTimestamp;
	}

	public String getSunSetTimestamp() {
		return sunSetTimestamp;
	}

	/**
	 * Accepts any int; the value is not checked against a set of weather types here.
	 */
	public void setDayWeatherType(int dayWeatherType) {
		this.dayWeatherType = dayWeatherType;
	}

	public int getDayWeatherType() {
		return dayWeatherType;
	}

	public void setNightWeatherType(int nightWeatherType) {
		this.nightWeatherType = nightWeatherType;
	}

	public int getNightWeatherType() {
		return nightWeatherType;
	}

	public void setDayTemperature(String dayTemperature) {
		this.dayTemperature = dayTemperature;
	}

	public String getDayTemperature() {
		return dayTemperature;
	}

	public void setNightTemperature(String nightTemperature) {
		this.nightTemperature = nightTemperature;
	}

	public String getNightTemperature() {
		return nightTemperature;
	}

	public void setDayWindDirection(String dayWindDirection) {
		this.dayWindDirection = dayWindDirection;
	}

	public String getDayWindDirection() {
		return dayWindDirection;
	}

	public void setNightWindDirection(String nightWindDirection) {
		this.nightWindDirection = nightWindDirection;
	}

	public String getNightWindDirection() {
		return nightWindDirection;
	}

	public void setDayWindPower(String dayWindPower) {
		this.dayWindPower = dayWindPower;
	}

	public String getDayWindPower() {
		return dayWindPower;
	}

	public void setNightWindPower(String nightWindPower) {
		this.nightWindPower = nightWindPower;
	}

	public String getNightWindPower() {
		return nightWindPower;
	}

	/**
	 * An int, so a reading that was never set defaults to 0 and cannot be told apart from a real
	 * zero.
	 */
	public void setAqiNum(int aqiNum) {
		this.aqiNum = aqiNum;
	}

	public int getAqiNum() {
		return aqiNum;
	}
}
