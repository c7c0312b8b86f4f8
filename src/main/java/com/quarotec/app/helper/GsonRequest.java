package com.quarotec.app.helper;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.quarotec.app.R;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley adapter for JSON requests that will be parsed
 * into Java objects by Gson.
 */
public class GsonRequest<T> extends Request<T> {
    private final String TAG = "GsonRequest";
    /**
     * Response dates must use this 12-hour pattern with an AM/PM marker; other formats throw
     * JsonSyntaxException and become a ParseError.
     */
    private final Gson gson = new GsonBuilder()
            .setDateFormat("M/d/yy hh:mm a")
            .create();
    private final Class<T> clazz;
    private Map<String, String> headers = new HashMap<>();
    private Map<String, String> params = new HashMap<>();
    private final Response.Listener<T> listener;

    /** One queue for every request, so its dispatcher threads are started only once. */
    private static RequestQueue queue;

    private Long minute = Long.valueOf(0);
    /**
     * Source of the request body; null sends no body.
     */
    Object object = null;

    /**
     * Make a request and return a parsed object from JSON.
     *
     * @param method  HTTP method of the request
     * @param url     URL of the request to make
     * @param clazz   Relevant class object, for Gson's reflection
     */
    public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // Neither of the first two constructors enqueues the request; the caller must add it to a
        // queue.
        super(method, url, errorListener);
        this.clazz = clazz;
        this.listener = listener;
    }

    public GsonRequest(int method, String url, Object object, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.listener = listener;
        this.object = object;
    }

    /**
     * Константа для get запроса/
     *
     * @param context       Контекст
     * @param url           Адрес
     * @param clazz         Класс
     * @param listener      Ответ
     * @param errorListener Ошибка
     */
    public GsonRequest(Context context, String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.clazz = clazz;
        this.listener = listener;

        // This constructor enqueues itself, so the request is in flight once construction ends.
        init();
    }

    public void addParams(String key, String val) {
        Log.d(TAG, "addParams: key " + key);
        Log.d(TAG, "addParams: val " + val);
        params.put(key, val);
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The server key goes to FCM's send address alone, never to other hosts.
        if (getUrl().startsWith("https://fcm.googleapis.com/"))
            headers.put("Authorization", "key=" + AppHelper.getContext().getString(R.string.fcm_server_key));
        // Set on every call, so Content-Type is JSON even for GET.
        headers.put("Content-Type", "application/json");
        return headers;
    }

    @Override
    public byte[] getBody() {
        // Serialized with AppHelper's Gson, not the date-formatted one declared here.
        return object != null ? AppHelper.gson().toJson(object).getBytes() : null;
    }

    /**
     * Начальные значения запроса.
     */
    public void init() {
        // Created on first use and shared by every instance.
        if (queue == null) queue = Volley.newRequestQueue(AppHelper.getContext());
        queue.add(this);

        Log.d(TAG, "init: url   : " + getUrl());
        Log.d(TAG, "init: params: " + getParams());
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    /**
     * Only a String header is parsed: "15" gives 15, while null or "abc" gives 0.
     */
    public void setMinute(Object object) {
        Long minute = Long.valueOf(0);
        if (object != null) {
            try {
                minute = Long.parseLong((String) object);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        this.minute = minute;
    }

    public Long getMinute() {
        return minute;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Read before the body is parsed, so the minute is set even when the JSON then fails.
            setMinute(response.headers.get("CacheMinute"));
            String json =
                    new String(
                            response.data,
                            HttpHeaderParser.parseCharset(response.headers));
            Log.d(TAG, "parseNetworkResponse: " + json);
            // Runs on a Volley worker thread; an empty body makes Gson return null, which is
            // delivered as a success.
            return Response.success(
                    gson.fromJson(json, clazz),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            Log.d(TAG, "parseNetworkResponse: UnsupportedEncodingException " + e.toString());
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            Log.d(TAG, "parseNetworkResponse: JsonSyntaxException " + e.toString());
            return Response.error(new ParseError(e));
        }
    }
}
