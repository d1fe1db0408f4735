/*
 * Holds an air quality reading: an int status, a publish time string, an int array of values and a
 * nested brand block. DataDailyForecast and DataHourlyForecast each keep one in their aqi field.
 * The nesting goes down three levels, from the brand info to a list of brands to each brand's
 * localized names. Every inner class here is non-static, so code that builds one outside the
 * response mapping needs an enclosing instance, for example aqi.new DataBrandInfo().
 */
package com.core.app.lucky.calendar.weather.model;

import java.util.List;

public class DataAqi {
    private int status;
    private String pubTime;
    private DataBrandInfo brandInfo;
    /**
     * The setter keeps the given array reference and the getter returns that same reference, so
     * changes made through getValue show up in this object.
     */
    private int[] value;

    public void setValue(int[] value) {
        this.value = value;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public void setBrandInfo(DataBrandInfo brandInfo) {
        this.brandInfo = brandInfo;
    }

    public int getStatus() {
        return status;
    }

    public String getPubTime() {
        return pubTime;
    }

    public DataBrandInfo getBrandInfo() {
        return brandInfo;
    }

    public int[] getValue() {
        return value;
    }

    /**
     * Wraps the brand list; since DataBrand is an inner class, each brand can only be created from
     * an instance of this class.
     */
    public class DataBrandInfo {
        private List<DataBrand> brands;

        public void setBrands(List<DataBrand> brands) {
            this.brands = brands;
        }

        public List<DataBrand> getBrands() {
            return brands;
        }

        public class DataBrand {
            private DataNames names;
            private String brandId;
            private String logo;
            private String url;

            public void setNames(DataNames names) {
                this.names = names;
            }

            public void setBrandId(String brandId) {
                this.brandId = brandId;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public DataNames getNames() {
                return names;
            }

            public String getBrandId() {
                return brandId;
            }

            public String getLogo() {
                return logo;
            }

            public String getUrl() {
                return url;
            }

            /**
             * Holds one display name per locale, with fields named after the locale tags;
             * WeatherModel requests its data with the "zh_CN" locale.
             */
            public class DataNames {
                private String en_US;
                private String zh_CN;
                private String zh_TW;

                public void setEn_US(String en_US) {
                    this.en_US = en_US;
                }

                public void setZh_CN(String zh_CN) {
                    this.zh_CN = zh_CN;
                }

                public void setZh_TW(String zh_TW) {
                    this.zh_TW = zh_TW;
                }

                public String getEn_US() {
                    return en_US;
                }

                public String getZh_CN() {
                    return zh_CN;
                }

                public String getZh_TW() {
                    return zh_TW;
                }
            }
        }


    }
}
