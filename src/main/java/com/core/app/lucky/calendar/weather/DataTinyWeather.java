/*
 * Weather snapshot passed between screens as a Parcelable, holding icon, type, temperature, city,
 * description and location key plus a status and a click flag. The Parcel constructor and
 * writeToParcel must handle fields in the same order. Status and click flag are not written, so a
 * copy read back from a parcel has status 0 and flag false.
 */
package com.core.app.lucky.calendar.weather;

import android.os.Parcel;
import android.os.Parcelable;

public class DataTinyWeather implements Parcelable {
    /**
     * Status values; the default 0 of a new object matches none of them.
     */
    public static final int APP_NOT_INSTALLED = 1;
    public static final int APP_NO_DATA = 2;
    public static final int APP_HAS_DATA = 3;
    /**
     * Holds one of the APP_ constants; WeatherActivity opens only when this is APP_HAS_DATA at
     * launch time.
     */
    private int weatherAppStatus;
    private boolean isGetByClick;
    private int weatherType;
    private int weatherIconResId;
    private String temperature;
    private String cityName;
    private String description;
    private String locationKey;

    public void setWeatherAppStatus(int status) {
        weatherAppStatus = status;
    }

    public int getWeatherAppStatus() {
        return weatherAppStatus;
    }

    public void setGetByClick(boolean getByClick) {
        isGetByClick = getByClick;
    }

    public boolean isGetByClick() {
        return isGetByClick;
    }

    public void setWeatherIconResId(int iconResId) {
        weatherIconResId = iconResId;
    }

    public int getWeatherIconResId() {
        return weatherIconResId;
    }

    public void setWeatherType(int type) {
        weatherType = type;
    }

    public int getWeatherType() {
        return weatherType;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setDescription(String weatherDesc) {
        this.description = weatherDesc;
    }

    public String getDescription() {
        return description;
    }

    public void setLocationKey(String locationKey) {
        this.locationKey = locationKey;
    }

    public String getLocationKey() {
        return locationKey;
    }

    public DataTinyWeather() {

    }

    /**
     * Reads in exactly the order writeToParcel writes, two ints then four strings; reordering one
     * side without the other swaps field contents.
     */
    public DataTinyWeather(Parcel in) {
        this.weatherIconResId = in.readInt();
        this.weatherType = in.readInt();
        this.temperature = in.readString();
        this.cityName = in.readString();
        this.description = in.readString();
        this.locationKey = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.weatherIconResId);
        dest.writeInt(this.weatherType);
        dest.writeString(this.temperature);
        dest.writeString(this.cityName);
        dest.writeString(this.description);
        dest.writeString(this.locationKey);
    }

    /**
     * Lets Parcel and Intent extras rebuild instances through the Parcel constructor and allocate
     * typed arrays.
     */
    public static final Parcelable.Creator<DataTinyWeather> CREATOR = new Creator<DataTinyWeather>() {
        @Override
        public DataTinyWeather createFromParcel(Parcel source) {
            return new DataTinyWeather(source);
        }

        @Override
        public DataTinyWeather[] newArray(int size) {
            return new DataTinyWeather[size];
        }
    };
}
