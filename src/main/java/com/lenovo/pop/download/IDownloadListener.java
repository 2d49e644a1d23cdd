package com.lenovo.pop.download;

/**
 * Callbacks come on the download thread. requestId is the request's URL.
 */
public interface IDownloadListener {

	void onSucceed(String requestId, int poolId);

	void onFailed(String requestId, int poolId, String error);

	/** One attempt failed while another follows. */
	void onFailedOnce(String requestId, int poolId, String error);
}
