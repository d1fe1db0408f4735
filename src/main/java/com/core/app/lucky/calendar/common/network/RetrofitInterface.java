/*
 * Declares the HTTP endpoints that Retrofit turns into calls on the shared client. Relative paths
 * resolve against the base host from RequestConstant, while the two weather forecasts use absolute
 * URLs that ignore it. Every method returns an RxJava Observable, and six of the eight wrap their
 * payload in BaseResponse.
 */
package com.core.app.lucky.calendar.common.network;

import com.core.app.lucky.calendar.feed.bean.FeedCategory;
import com.core.app.lucky.calendar.feed.bean.FeedListData;
import com.core.app.lucky.calendar.feed.bean.response.BaseResponse;
import com.core.app.lucky.calendar.feeddetails.bean.FeedRec;
import com.core.app.lucky.calendar.home.model.DataCalendar;
import com.core.app.lucky.calendar.weather.model.DataDailyForecast;
import com.core.app.lucky.calendar.weather.model.DataHourlyForecast;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RetrofitInterface {

    /**
     * 获取首页卡片数据
     */
    @GET("settings/v1")
    Observable<BaseResponse<DataCalendar>> getHomeCalendarData();

    /**
     * 拉取每日预报天气
     */
    @GET("https://weather.calendar-service.example/wtr-v3/weather/forecast/daily")
    Observable<DataDailyForecast> getDailyForecast(@Query("locationKey") String locationKey,
                                                   @Query("days") int days,
                                                   @Query("isGlobal") boolean isGlobal,
                                                   @Query("locale") String locale,
                                                   @Query("appKey") String appKey,
                                                   @Query("sign") String sign);

    /**
     * 拉取每小时预报天气
     */
    @GET("https://weather.calendar-service.example/wtr-v3/weather/forecast/hourly")
    Observable<DataHourlyForecast> getHourlyForecast(@Query("locationKey") String locationKey,
                                                     @Query("isGlobal") boolean isGlobal,
                                                     @Query("locale") String locale,
                                                     @Query("appKey") String appKey,
                                                     @Query("sign") String sign);
    /**
     * 拉取资讯频道列表
     */
    @GET("news/channel/v1")
    Observable<BaseResponse<FeedCategory>> getFeedCategories();

    /**
     * 拉取视频频道列表
     */
    @GET("news/channel/video/v1")
    Observable<BaseResponse<FeedCategory>> getFeedVideoCategories();

    /**
     * 获取某个频道下的最新资讯列表
     */
    @GET("news/feed/v1")
    Observable<BaseResponse<FeedListData>> getFeed(@Query("imei") String imei,
                                                   @Query("channel_id") String channelId,
                                                   @Query("app_name") String appName,
                                                   @Query("trace_id") String traceId
    );

    /**
     * 获取某个资讯下的推荐数据
     */
    @GET("news/detail/v1")
    Observable<BaseResponse<FeedRec>> getRecFeeds(@Query("imei") String imei,
                                                  @Query("channel_id") String channelId,
                                                  @Query("app_name") String appName,
                                                  @Query("trace_id") String traceId,
                                                  @Query("content_id") String contentId
    );

    /**
     * 提交反馈
     */
    @FormUrlEncoded
    @POST("feed/feedBack")
    Observable<BaseResponse> feedBack(@Field("from_id") String fromId,
                                      @Field("feed_ids") List<String> feedIds);

}
