/*
 * Hands out pool ids for download requests and keeps each request under its id until it is
 * removed. The map is concurrent, so callers and the download thread can look a request up by the
 * id passed to listener callbacks.
 */
package com.lenovo.pop.download;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The downloads under way, by pool id.
 */
public class DownloadManager {
	private static final DownloadManager instance = new DownloadManager();
	private final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<Integer, DownloadRequest>();
	private final AtomicInteger lastId = new AtomicInteger();

	public static DownloadManager getInstance() {
		return instance;
	}

	int addRequest(DownloadRequest request) {
		// Ids start at 1 and rise by one for each request, so none repeats while the process
		// lives.
		int poolId = lastId.incrementAndGet();
		requests.put(poolId, request);
		return poolId;
	}

	public DownloadRequest getRequest(int poolId) {
		return requests.get(poolId);
	}

	public void removeRequest(int poolId) {
		requests.remove(poolId);
	}
}
