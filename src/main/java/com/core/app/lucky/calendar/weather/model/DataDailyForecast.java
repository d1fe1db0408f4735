/*
 * Maps the daily forecast response: a publish time, a status, and one block each for sunrise and
 * sunset, temperature, weather, wind and air quality. Most blocks extend DataBaseInfo, which pairs
 * an int status with a list of from/to string pairs, so reading a value means indexing that list
 * and then reading from or to. Temperature and the two wind parts add a unit string, while
 * DataWeather and DataSunRiseSet add nothing. WeatherModel returns this type from
 * getDailyForecastData.
 */
package com.core.app.lucky.calendar.weather.model;

import java.util.List;

public class DataDailyForecast {

    private String pubTime;
    private int status;
    private DataSunRiseSet sunRiseSet;
    private DataTemperature temperature;
    private DataWeather weather;
    private DataWind wind;
    /**
     * Uses the shared DataAqi type, so its values are an int array, unlike the from/to lists of
     * the blocks beside it.
     */
    private DataAqi aqi;

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public String getPubTime() {
        return pubTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setSunRiseSet(DataSunRiseSet sunRiseSet) {
        this.sunRiseSet = sunRiseSet;
    }

    public DataSunRiseSet getSunRiseSet() {
        return sunRiseSet;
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

    public void setAqi(DataAqi aqi) {
        this.aqi = aqi;
    }

    public DataAqi getAqi() {
        return aqi;
    }

    /**
     * Not a DataBaseInfo itself: direction and speed each carry their own status, value list and
     * unit.
     */
    public class DataWind {
        private DataDirection direction;
        private DataSpeed speed;

        public void setDirection(DataDirection direction) {
            this.direction = direction;
        }

        public DataDirection getDirection() {
            return direction;
        }

        public void setSpeed(DataSpeed speed) {
            this.speed = speed;
        }

        public DataSpeed getSpeed() {
            return speed;
        }

        public class DataDirection extends DataBaseInfo {
            private String unit;

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public String getUnit() {
                return unit;
            }
        }

        public class DataSpeed extends DataBaseInfo {
            private String unit;

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public String getUnit() {
                return unit;
            }


        }
    }

    public class DataWeather extends DataBaseInfo {
    }

    public class DataTemperature extends DataBaseInfo {
        private String unit;

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getUnit() {
            return unit;
        }
    }

    public class DataSunRiseSet extends DataBaseInfo {
    }

    /**
     * Shared base for the list-valued blocks; as an inner class, each subclass instance is tied to
     * an enclosing DataDailyForecast. DataHourlyForecast declares its own DataBaseInfo with an int
     * array instead of a list, so the two types are not interchangeable.
     */
    public class DataBaseInfo {
        private int status;
        private List<DataBaseValue> value;

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public void setValue(List<DataBaseValue> value) {
            this.value = value;
        }

        public List<DataBaseValue> getValue() {
            return value;
        }
    }

    /**
     * Both ends are kept as raw strings with no parsing, so callers must convert any numbers or
     * times themselves.
     */
    public class DataBaseValue {
        private String from;
        private String to;

        public void setFrom(String from) {
            this.from = from;
        }

        public void setTo(String to) {
            this.to = to;
        }

        public String getFrom() {
            return from;
        }

        public String getTo() {
            return to;
        }


    }
}
