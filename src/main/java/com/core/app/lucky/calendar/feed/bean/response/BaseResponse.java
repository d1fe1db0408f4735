/*
 * Generic response envelope: a numeric code, description and result text, plus a typed data
 * payload.
 */
package com.core.app.lucky.calendar.feed.bean.response;

public class BaseResponse<T> {
    public int code;
    public String description;
    public String result;
    public T data;
}
