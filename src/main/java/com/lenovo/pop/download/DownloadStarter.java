/*
 * Runs downloads through one shared instance whose single-thread executor handles them in the
 * order asked. download first registers the request with DownloadManager to get a pool id. The
 * worker then streams the URL into a ".part" file and renames it to its final name. It reports
 * success or failure to the listener with that pool id.
 */
package com.lenovo.pop.download;

import android.content.Context;
import android.os.Environment;

import com.lenovo.lsf.lenovoid.utility.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches files one after another in the background and saves each as
 * <external storage>/<package name>/<fileName>, where the pop-up code reads them. A file appears
 * under its name only when complete.
 */
public class DownloadStarter {
	private static final String TAG = "DownloadStarter";
	private static DownloadStarter instance;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private Context context;
	private IDownloadListener listener;

	/**
	 * Each call replaces the context and listener on the one instance; downloads already queued
	 * keep the listener they captured.
	 */
	public static synchronized DownloadStarter getInstance(Context context, IDownloadListener listener) {
		if (instance == null) {
			instance = new DownloadStarter();
		}
		instance.context = context;
		instance.listener = listener;
		return instance;
	}

	public void download(final DownloadRequest request) {
		final int poolId = DownloadManager.getInstance().addRequest(request);
		// The folder is resolved on the calling thread, from whatever context the instance holds
		// at that moment.
		final File dir = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
		// Captured now so that a later getInstance call with another listener does not redirect
		// this download's result.
		final IDownloadListener callback = listener;
		executor.execute(new Runnable() {
			public void run() {
				// Writing under a temporary name keeps a half-written file from being read under
				// its final name.
				File part = new File(dir, request.fileName + ".part");
				try {
					dir.mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
					conn.setConnectTimeout(20000);
					conn.setReadTimeout(20000);
					// Any status other than 200 is treated as a failure and goes to onFailed.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new IOException("HTTP " + conn.getResponseCode());
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(part);
					byte[] buf = new byte[8192];
					// read returns -1 at the end of the stream, which ends the loop.
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					// The rename is the step that makes the finished file appear; if it fails, the
					// ".part" file is deleted below.
					if (!part.renameTo(new File(dir, request.fileName))) {
						throw new IOException("cannot write " + request.fileName);
					}
					LogUtil.d(TAG, "saved " + request.url + " as " + request.fileName);
					callback.onSucceed(request.url, poolId);
				} catch (IOException e) {
					LogUtil.d(TAG, "download failed " + request.url + " " + e);
					part.delete();
					callback.onFailed(request.url, poolId, e.toString());
				}
			}
		});
	}
}
