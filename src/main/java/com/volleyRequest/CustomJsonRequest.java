/*
 * Serialises the JSON object once, when constructed, and hands its text to CustomStringRequest,
 * which encodes it as UTF-8; the content type below declares that same charset.
 */
package com.volleyRequest;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * A CustomStringRequest whose body is a JSON object (none when it is null), sent as JSON.
 */
public class CustomJsonRequest extends CustomStringRequest {

    public CustomJsonRequest(int method, String url, JSONObject body, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, body == null ? null : body.toString(), listener, errorListener);
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }
}
