/*
 * Part of the Facebook SDK stand-in (not an SDK class): one call to the Graph site over HTTP.
 * The URL names graph.facebook.com; the JVM's http.proxyHost/http.proxyPort setting takes it to
 * the stand-in server, which answers from its data.
 */
package com.facebook;

import android.net.Uri;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class GraphConnection {

    /**
     * Plain HTTP, where the SDK sends its Graph requests over HTTPS.
     */
    public static final String GRAPH_URL = "http://graph.facebook.com/";

    private GraphConnection() {
    }

    /** GET sends the parameters as the query, POST as a form body; an error reply throws. */
    public static JSONObject call(String method, String path, Bundle parameters) {
        Uri.Builder form = new Uri.Builder();
        for (String key : parameters.keySet()) {
            form.appendQueryParameter(key, String.valueOf(parameters.get(key)));
        }
        String query = form.build().getEncodedQuery();
        boolean post = "POST".equals(method);
        try {
            URL url = new URL(GRAPH_URL + path + (!post && query != null ? "?" + query : ""));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(method);
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write((query == null ? "" : query).getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            JSONObject reply = new JSONObject(read(in));
            JSONObject error = reply.optJSONObject("error");
            if (status >= 400 || error != null) {
                throw new FacebookException(error != null ? error.optString("message") : "HTTP " + status);
            }
            return reply;
        } catch (IOException | JSONException e) {
            throw new FacebookException("Graph call " + path + " failed", e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
        }
        return out.toString("UTF-8");
    }
}
