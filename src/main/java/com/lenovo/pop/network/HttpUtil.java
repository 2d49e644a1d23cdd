package com.lenovo.pop.network;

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

/**
 * Sends a request with HttpURLConnection (which follows the system proxy settings) and hands the
 * reply back as an org.apache.http.HttpResponse.
 */
public class HttpUtil {
	private static final String TAG = "HttpUtil";
	private static final int TIMEOUT = 20000;

	/**
	 * kv holds name/value pairs in turn; they are form-encoded into the body of a POST, or into
	 * the query of a GET. A null value is sent as empty.
	 */
	public static HttpResponse request(Context context, RequestMethod method, String serverUrl, String path,
			String[] kv, Map<String, String> headers) throws NetworkException {
		StringBuilder form = new StringBuilder();
		try {
			for (int i = 0; kv != null && i + 1 < kv.length; i += 2) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(kv[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(kv[i + 1] == null ? "" : kv[i + 1], "UTF-8"));
			}
			String url = serverUrl + path;
			if (method == RequestMethod.GET && form.length() > 0) {
				url += (url.contains("?") ? "&" : "?") + form;
			}
			LogUtil.d(TAG, method + " " + url);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method.name());
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			if (method == RequestMethod.POST) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
			}
			int status = conn.getResponseCode();
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					body.write(buf, 0, n);
				}
				in.close();
			}
			BasicHttpResponse response = new BasicHttpResponse(new ProtocolVersion("HTTP", 1, 1), status,
					conn.getResponseMessage());
			conn.disconnect();
			response.setEntity(new ByteArrayEntity(body.toByteArray()));
			return response;
		} catch (IOException e) {
			LogUtil.d(TAG, "request failed " + e);
			throw new NetworkException(e);
		}
	}
}
