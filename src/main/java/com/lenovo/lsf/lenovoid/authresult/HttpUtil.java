/*
 * Builds form-encoded parameters, sends one blocking request and wraps the status and the fully
 * read body as an HttpResponse. The parse helpers then read that body as JSON through json(). A
 * 200 status counts as success; any other status yields an error code, from the body's "error"
 * field or else from the status. Only a failed connection or read becomes an exception; error
 * statuses come back as ordinary responses.
 */
package com.lenovo.lsf.lenovoid.authresult;

import android.content.Context;

import com.lenovo.lsf.lenovoid.utility.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Requests to the account servers over HttpURLConnection (which follows the JVM proxy setting); the
 * reply comes back as an org.apache.http.HttpResponse. Replies are JSON; an error reply is a non-200
 * status with {"error":"USS-xxxx"}.
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";
    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 20000;

    /** k1, v1, k2, v2 ... to "k1=v1&k2=v2", URL-encoded; a null value is sent empty. */
    public static String buildQuery(String[] keyValuePairs) {
        StringBuilder query = new StringBuilder();
        try {
            // Walks keys and values in pairs; a trailing key without a value is dropped, e.g.
            // {"a","1","b",null,"c"} gives "a=1&b=". A null array gives "".
            for (int i = 0; keyValuePairs != null && i + 1 < keyValuePairs.length; i += 2) {
                if (query.length() > 0) {
                    query.append('&');
                }
                String value = keyValuePairs[i + 1] == null ? "" : keyValuePairs[i + 1];
                // URLEncoder form-encodes, so a space becomes '+'.
                query.append(URLEncoder.encode(keyValuePairs[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (IOException e) {
            // UTF-8 is a charset every JVM has, so this wraps an exception that should not occur.
            throw new IllegalStateException(e);
        }
        return query.toString();
    }

    /** GET sends params in the query, POST as a form body. */
    public static HttpResponse request(Context context, HttpMethod method, String baseUrl, String path,
            String[] params, Map<String, String> headers) throws HttpUtilException {
        String form = buildQuery(params);
        String url = baseUrl + path;
        if (method == HttpMethod.GET && form.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + form;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method.name());
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (method == HttpMethod.POST) {
                // Set after the caller's headers, so for POST this replaces any Content-Type they
                // passed.
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            // Sends the request and reads the status; a 4xx or 5xx body is only readable from the
            // error stream, which may be null, leaving the body empty.
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                in.close();
            }
            // The version is always HTTP/1.1 here, whatever the server replied.
            BasicHttpResponse response = new BasicHttpResponse(new ProtocolVersion("HTTP", 1, 1), status,
                    conn.getResponseMessage());
            response.setEntity(new ByteArrayEntity(body.toByteArray()));
            conn.disconnect();
            return response;
        } catch (IOException e) {
            // IOException covers refused connections and timeouts; this is the only path that
            // throws.
            LogUtil.d(TAG, method + " " + baseUrl + path + " failed", e);
            throw new HttpUtilException(e.toString(), e);
        }
    }

    public static HttpResponse requestWithoutContext(HttpMethod method, String baseUrl, String path,
            String[] params, Map<String, String> headers) throws HttpUtilException {
        // request() never uses the context, so null is accepted.
        return request(null, method, baseUrl, path, params, headers);
    }

    /** The reply body as JSON, or null when it is not. The entity can be read more than once. */
    static JSONObject json(HttpResponse response) {
        try {
            // An empty body, broken JSON or a top-level array all give null.
            return new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    static boolean ok(HttpResponse response) {
        // Only exactly 200 counts; 201 or 204 would be read as errors.
        return response.getStatusLine().getStatusCode() == 200;
    }

    /** The "USS-..." code of an error reply. */
    public static String getErrorData(HttpResponse response) {
        JSONObject json = json(response);
        String error = json == null ? "" : json.optString("error");
        // Falls back to the status: a 404 with no JSON error gives "USS-404".
        return error.length() > 0 ? error : "USS-" + response.getStatusLine().getStatusCode();
    }

    /** 0 for a successful reply, else the number of its error code. */
    public static int getResultCode(HttpResponse response) {
        return ResponseHelper.getErrorCode(response);
    }

    public static String parseModifyPasswordResult(HttpResponse response) {
        return ok(response) ? "0" : getErrorData(response);
    }

    public static String parseVerifyCodeResult(HttpResponse response) {
        return ok(response) ? "0" : getErrorData(response);
    }

    /** {status, body}: status "1" verified, "0" not verified, "3" no answer. */
    public static String[] parseRealAuthCheckResult(HttpResponse response) {
        JSONObject json = json(response);
        // A non-200 reply or a body that is not JSON gives status "3"; a JSON reply without
        // "status" gives "".
        if (!ok(response) || json == null) {
            return new String[] {"3", ""};
        }
        return new String[] {json.optString("status"), json.toString()};
    }

    /** {code, status, realname} of a submitted real name. */
    public static String[] parseRealAuthResult(HttpResponse response) {
        JSONObject json = json(response);
        // Unlike the check above, the HTTP status is not looked at, only whether the body is JSON.
        if (json == null) {
            return new String[] {"00", "0", "0"};
        }
        return new String[] {json.optString("code"), json.optString("status"), json.optString("realname")};
    }
}
