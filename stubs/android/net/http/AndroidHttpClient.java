/* Replacement for android.net.http.AndroidHttpClient, which android-all 35 no longer has: hands on
   to Apache HttpClient 4.5's DefaultHttpClient. */
package android.net.http;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public final class AndroidHttpClient {
    private final DefaultHttpClient client = new DefaultHttpClient();

    /**
     * Unlike Android's client, redirects stay on, no timeouts are set and main-thread requests
     * aren't refused.
     */
    public static AndroidHttpClient newInstance(String userAgent, Context context) {
        AndroidHttpClient http = new AndroidHttpClient();
        http.client.getParams().setParameter("http.useragent", userAgent);
        return http;
    }

    public HttpParams getParams() {
        return client.getParams();
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return client.execute(request);
    }

    public void close() {
        client.getConnectionManager().shutdown();
    }
}
