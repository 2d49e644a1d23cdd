package com.lenovo.pop.network;

import android.content.Context;

import com.lenovo.lsf.lenovoid.authresult.HttpMethod;
import com.lenovo.lsf.lenovoid.authresult.HttpUtilException;

import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * Sends a request through the account module's HttpUtil (HttpURLConnection, which follows the system
 * proxy settings) and hands the reply back as an org.apache.http.HttpResponse.
 */
public class HttpUtil {

	/**
	 * kv holds name/value pairs in turn; they are form-encoded into the body of a POST, or into
	 * the query of a GET. A null value is sent as empty.
	 */
	public static HttpResponse request(Context context, RequestMethod method, String serverUrl, String path,
			String[] kv, Map<String, String> headers) throws NetworkException {
		try {
			// Converted by name, so each RequestMethod needs an HttpMethod constant of the same
			// name, or valueOf throws IllegalArgumentException.
			return com.lenovo.lsf.lenovoid.authresult.HttpUtil.request(context, HttpMethod.valueOf(method.name()),
					serverUrl, path, kv, headers);
		} catch (HttpUtilException e) {
			// Only the cause is kept. The wrapper's message is dropped.
			throw new NetworkException(e.getCause());
		}
	}
}
