package com.alvivel.rxt.api;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;

/**
 * One shared AsyncHttpClient for the API. Paths are relative to the base URL, which is read from
 * the system property "rxt.api.url" on every request, so it can be changed while the app runs.
 */
public class ApiHttpClient {

    private static final String API_URL = "https://api.example/v1/";

    private static AsyncHttpClient CLIENT = new AsyncHttpClient();

    public static String getAbsoluteApiUrl(String partUrl) {
        return System.getProperty("rxt.api.url", API_URL) + partUrl;
    }

    public static void get(String partUrl, RequestParams params, AsyncHttpResponseHandler handler) {
        CLIENT.get(getAbsoluteApiUrl(partUrl), params, handler);
    }

    public static void post(String partUrl, RequestParams params, AsyncHttpResponseHandler handler) {
        CLIENT.post(getAbsoluteApiUrl(partUrl), params, handler);
    }

    /**
     * Posts the entity as the body, sent as application/json.
     */
    public static void post(String partUrl, HttpEntity entity, AsyncHttpResponseHandler handler) {
        CLIENT.post(null, getAbsoluteApiUrl(partUrl), entity, "application/json", handler);
    }

    /**
     * The header is sent with every later request until it is removed.
     */
    public static void setHeader(String name, String value) {
        CLIENT.addHeader(name, value);
    }

    public static void removeHeader(String name) {
        CLIENT.removeHeader(name);
    }

    /**
     * Joins the name=value part of every Set-Cookie header with "; ", or gives "" when there is
     * none.
     */
    public static String getCookie(Header[] headers) {
        StringBuilder cookie = new StringBuilder();
        if (headers != null) {
            for (Header header : headers) {
                if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
                    if (cookie.length() > 0) cookie.append("; ");
                    cookie.append(header.getValue().split(";")[0]);
                }
            }
        }
        return cookie.toString();
    }

    public static void setCookieHeader(String cookie) {
        CLIENT.addHeader("Cookie", cookie);
    }
}
