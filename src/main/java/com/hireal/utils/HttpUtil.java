/*
 * Minimal blocking HTTP GET helper for server checks and config fetches; every failure becomes an
 * empty string instead of an exception.
 */
package com.hireal.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtil {
    /**
     * Blocking GET; params, when not empty, is the query. The body as UTF-8 text, or "" when the
     * request fails.
     */
    public static String get(String url, String params) {
        HttpURLConnection conn = null;
        try {
            // params is appended raw after "?", so callers encode values themselves, e.g.
            // "channel=7&sid=abc".
            conn = (HttpURLConnection) new URL(params == null || params.isEmpty() ? url : url + "?" + params)
                    .openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            // Any status other than 200, including other 2xx codes, counts as failure and gives
            // "".
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n = in.read(buf); n != -1; n = in.read(buf)) {
                out.write(buf, 0, n);
            }
            in.close();
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Util.logI("HttpUtil", "GET " + url + " failed: " + e);
            return "";
        } finally {
            if (conn != null) {
                // disconnect in finally releases the connection on every path, including the early
                // return.
                conn.disconnect();
            }
        }
    }
}
