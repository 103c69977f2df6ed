/*
 * Sends one HTTP POST through HttpURLConnection and returns the response body as UTF-8 text, for
 * error statuses as well as successful ones.
 */
package com.tencent.pygame.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class TokenNetUtil {

    /** POSTs the body to the url; returns the response body. */
    public static String httpPost(String url, String contentType, String body, int connectTimeout,
            int readTimeout, Map<String, String> headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setRequestProperty("Content-Type", contentType);
            // Extra headers are applied after Content-Type, so a Content-Type entry in the map
            // overrides the contentType argument.
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Statuses of 400 and above are read from the error stream, so an error page comes
            // back as the return value and is not thrown; callers must judge the body themselves.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            // getErrorStream can be null when the server sent no body, and then an empty string is
            // returned.
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = stream.read(buffer)) != -1;) {
                        response.write(buffer, 0, n);
                    }
                }
            }
            return response.toString("UTF-8");
        } finally {
            // Runs on every path, including when writing or reading throws.
            conn.disconnect();
        }
    }
}
