package com.lenovo.pop.network;

/**
 * Thrown by HttpUtil when a request cannot reach the server or read its reply.
 */
public class NetworkException extends Exception {

	/**
	 * getCause() gives the failure that HttpUtil hit.
	 */
	public NetworkException(Throwable cause) {
		super(cause);
	}
}
