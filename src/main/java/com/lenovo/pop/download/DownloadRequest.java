package com.lenovo.pop.download;

/**
 * One file to fetch: url is saved as fileName in the package folder on external storage; tag is
 * the ad slot it belongs to.
 */
public class DownloadRequest {
	/**
	 * Plain fields, read on the download thread after download() queues the request.
	 */
	public String tag;
	public String url;
	public String fileName;
}
