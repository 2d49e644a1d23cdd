/*
 * Serves as the single entry point for ad work. When the network is up, it starts fetch or
 * rich-text refresh threads. It passes their download requests to the download starter, with
 * itself as listener. On each successful download it marks the matching cached ad as downloaded,
 * using the context kept from the most recent request.
 */
package com.lenovo.pop.advertise;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.pop.download.DownloadManager;
import com.lenovo.pop.download.DownloadRequest;
import com.lenovo.pop.download.DownloadStarter;
import com.lenovo.pop.download.IDownloadListener;

import java.io.File;

public class AdvertiseManager implements IDownloadListener {
	
	/**
	 * Path on external storage that ends in a separator; it is created when the single instance is
	 * built.
	 */
	public static final String splashDir = Environment.getExternalStorageDirectory()
			+ File.separator + "lenovogamesdk" + File.separator + "splash"
			+ File.separator;
	
	/**
	 * Context from the latest requestAds or saveLocalAds call, which onSucceed uses to read the
	 * cache.
	 */
	private Context context;
	
	private static AdvertiseManager instance=null;
	
	private AdvertiseManager() {
		File dir = new File(splashDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
	
	/**
	 * Synchronized so that concurrent first calls build just one instance.
	 */
	public static synchronized AdvertiseManager getInstance() {
		if (instance == null)
			instance = new AdvertiseManager();
		return instance;
	}
	
	public void requestAds(Context context, String appId, String adSlots, String version, OnAuthenListener listener){
		this.context = context;
		// Without a network, the listener gets false at once on the calling thread, and no thread
		// starts.
		if(ClockUtil.isNetworkAvailable(context)){
			AdFetchThread adthread = new AdFetchThread(this,adSlots, context, appId, version, listener);
			adthread.start();
		} else {
			LogUtil.d("advsertise" , "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25=");
			if(listener!=null)
				listener.onFinished(false, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
		}
	}

	public void saveLocalAds(Context context, String appId, String version, OnAuthenListener listener){
		this.context = context;
		if(ClockUtil.isNetworkAvailable(context)){
			AdSaveThread adthread = new AdSaveThread(this,context, appId, version, listener);
			adthread.start();
		} else {
			LogUtil.d("advsertise" , "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25=");
			if(listener!=null)
				listener.onFinished(false, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
		}
	}
	
	public void startDownload(Context context, DownloadRequest request) {
		DownloadStarter.getInstance(context, this).download(request);
	}

	@Override
	public void onSucceed(String requestId, int poolId) {
		// The request tag is the slot id. Grid images share their slot's tag, so the first one to
		// finish marks the whole slot downloaded.
		DownloadRequest request = DownloadManager.getInstance().getRequest(poolId);
		if(request!=null){
			AdList adlist = AdvertiseCache.loadAdvertises(context);
			if(adlist!=null){
				AdItem item = adlist.findAd(request.tag);
				if(item!=null){
					item.setDownloaded(true);
					adlist.replaceAd(request.tag, item);
				}
				AdvertiseCache.saveAdvertises(context, adlist);
			}
		}
		// Each callback drops the request from the download manager, whether or not the cache was
		// updated.
		DownloadManager.getInstance().removeRequest(poolId);
	}

	@Override
	public void onFailed(String requestId, int poolId, String error) {
		DownloadManager.getInstance().removeRequest(poolId);
	}
	
	@Override
	public void onFailedOnce(String requestId, int poolId, String error) {
		DownloadManager.getInstance().removeRequest(poolId);
	}
	
	/**
	 * Valid means the file exists and decodes to a bitmap. Null, missing or undecodable files and
	 * any exception give false.
	 */
	public static boolean isValidImage(File file) {
		boolean isValid = false;
		Bitmap bitmap = null;
		try {
			if (file != null && file.exists()) {
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (bitmap != null) {
					isValid = true;
				}
			}
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return isValid;
	}
}
