/*
 * Performs one blocking HTTP exchange with HttpURLConnection and returns the whole reply as UTF-8
 * text. A request object supplies the URL and an optional body, or ServiceManager calls the static
 * http method directly for its signed JSON posts. Any status other than 200 becomes an
 * IOException, and the connection is disconnected in every case.
 */
package com.lenovo.lsf.pay.net;

import android.content.Context;

import com.lenovo.lsf.pay.net.request.AbstractRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Runs one HTTP request and returns the reply text. Blocks: call it off the main thread.
 */
public class PayServiceModelImpl {
    /**
     * In milliseconds, used for both connect and read, so each phase fails after 15 s of waiting.
     */
    private static final int TIMEOUT = 15000;

    public String doHttpRequest(Context context, AbstractRequest request) throws IOException {
        return http(request.getUrl(context), request.getBody());
    }

    /** GET when body is null, otherwise POST of the JSON body. */
    static String http(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (body != null) {
                // setDoOutput turns the request into a POST; without a body the default GET is
                // kept.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Checked before reading, because getInputStream throws on error statuses; the message
            // carries the code and the URL.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                // Reads until read returns -1 at end of stream, copying only the n bytes that each
                // read filled.
                for (int n; (n = in.read(buf)) > 0; ) {
                    reply.write(buf, 0, n);
                }
            }
            return reply.toString("UTF-8");
        } finally {
            // Runs on success and after every exception, including the non-200 one.
            conn.disconnect();
        }
    }
}
