package com.alnodor.alnodor.connection;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A POST whose parameters, written as the URL's query string, travel in the body as a form, so that
 * passwords and tokens stay out of the address (and the logs that keep addresses).
 */
public class FormRequest extends JsonObjectRequest {
    private final String form;

    public FormRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The limit of 2 keeps everything after the first '?' together: "a?b?c" posts to "a".
        super(Method.POST, url.split("\\?", 2)[0], null, listener, errorListener);
        // Everything after the first '?' ("b?c" above) becomes the body, still encoded. With no
        // '?' the body is empty.
        form = url.contains("?") ? url.substring(url.indexOf('?') + 1) : "";
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    @Override
    public byte[] getBody() {
        // UTF-8 here matches the charset declared in getBodyContentType.
        return form.getBytes(StandardCharsets.UTF_8);
    }
}
