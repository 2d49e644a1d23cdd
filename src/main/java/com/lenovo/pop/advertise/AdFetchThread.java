/*
 * Runs one ad refresh on its own thread. It loads the cached ad list, asks the server for the
 * requested slots and folds the answer into the cache slot by slot, then queues image downloads
 * for whichever list ends up current. mergeAd decides for each slot whether the cached entry is
 * kept, replaced, added or dropped, and saves the cache after each change. When the server returns
 * nothing, the cached list is used as it is.
 */
package com.lenovo.pop.advertise;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.pop.api.PopWindowApi;
import com.lenovo.pop.parser.AdItemParser;
import com.lenovo.pop.download.DownloadRequest;
import com.lenovo.pop.user.UserInfoManager;

import java.util.List;

class AdFetchThread extends Thread {
	
	final AdvertiseManager manager;
	/**
	 * Tested below by substring, so "1,5" selects slots 1 and 5, and an id such as "15" would
	 * select both as well.
	 */
	final String adSlots;
	final Context context;
	final String appId;
	final String version;
	final OnAuthenListener listener;
	AdFetchThread( AdvertiseManager manager, String adSlots, Context context, 
			String appId, String version, OnAuthenListener listener){
		this.manager = manager;
		this.adSlots = adSlots;
		this.context = context;
		this.appId = appId;
		this.version = version;
		this.listener = listener;
	}
	@Override
	public void run(){
		LogUtil.d("advsertise" , "adv manger ! getAdvertiseInfo="+adSlots);
		// Read before the fetch so that a failed request can fall back to the cached list.
		AdList oldlist = AdvertiseCache.loadAdvertises(context);
		AdList newlist = AdvertiseServerApi.getAdvertiseInfo(context,
				appId, adSlots, UserInfoManager.getInstance().getUserID(), version);
		// A null answer skips every cache write, and download requests are issued again from the
		// cached list.
		if(newlist!=null){
			LogUtil.d("advsertise" , "1=1");
			// With a cache present, only slots 1, 2, 5, 6 and 7 are merged; other slots in the
			// answer are not added.
			if(newlist.items.size()>0){
				if(oldlist!=null){
					LogUtil.d("advsertise","adid=" + adSlots);
					if(adSlots.contains("2")){
						mergeAd(context, "2", oldlist, newlist);
					}
					if(adSlots.contains("5")){
						mergeAd(context, "5", oldlist, newlist);
					}
					if(adSlots.contains("1")){
						mergeAd(context, "1", oldlist, newlist);
					}
					if(adSlots.contains("6")){
						mergeAd(context, "6", oldlist, newlist);
					}
					if(adSlots.contains("7")){
						mergeAd(context, "7", oldlist, newlist);
					}
				} else {
					// There is no cache yet, so the answer is stored whole and becomes the list to
					// download from.
					LogUtil.d("advsertise" , "2=1");
					AdvertiseCache.saveAdvertises(context, newlist);
					oldlist = newlist;
				}
			} else{
				// An empty answer overwrites the cache with an empty list, and clearing oldlist
				// means no downloads start.
				LogUtil.d("advsertise", "3=1");
				AdvertiseCache.saveAdvertises(context, newlist);
				oldlist = null;
			}
		}
		if(oldlist!=null){
			LogUtil.d("advsertise" , "oldlist.adlist.size()="+oldlist.items.size());
			// download splash photo
			AdItem item = oldlist.findAd("1");
			if(item!=null && !TextUtils.isEmpty(item.getImageUrl())){
				DownloadRequest request = new DownloadRequest();
				request.tag = "1";
				request.url =  item.getImageUrl();
				request.fileName = "1.png";
				manager.startDownload(context, request);
				LogUtil.d("advsertise" , "start download splash photo");
			}
		
			//download login success photo
			item = oldlist.findAd("2");
			LogUtil.d("advsertise" , "flexibleitem=" + item);
			try {
				if(item!=null){
					LogUtil.d("advsertise" , "flexibleitem.getImageUrl()=" + item.getImageUrl());
				}
			} catch (Exception e) {
			}
			if(item!=null && !TextUtils.isEmpty(item.getImageUrl())){
				DownloadRequest request = new DownloadRequest();
				request.tag = "2";
				request.url =  item.getImageUrl();
				request.fileName = "2.png";
				manager.startDownload(context, request);
				LogUtil.d("advsertise" , "start download login success photo");
			}
			
			//download quit nine photos
			item = oldlist.findAd("5");
			LogUtil.d("advsertise" , "quitNineitem=" + item);
			// A grid slot holds a serialized item list instead of one URL. Three parsed images
			// give 5_0.png, 5_1.png and 5_2.png.
			if(item!=null && !TextUtils.isEmpty(item.getItemList())){
				List quitItems = AdItemParser.parseItems(item.getItemList());
				for(int i=0; i<quitItems.size(); i++){
					DownloadRequest request = new DownloadRequest();
					request.tag = "5";
					request.url = ((AdImageItem)quitItems.get(i)).getImageUrl();
					request.fileName = "5_" + i + ".png";
					manager.startDownload(context, request);
					LogUtil.d("advsertise" , "start download quito nine photo+"+request.url);
				}
			}
			
			//download single six photo
			item = oldlist.findAd("6");
			LogUtil.d("advsertise" , "single6item="+ item);
			if(item!=null && !TextUtils.isEmpty(item.getImageUrl())){
				DownloadRequest request = new DownloadRequest();
				request.tag = "6";
				request.url =  item.getImageUrl();
				request.fileName = "6.png";
				manager.startDownload(context, request);
				LogUtil.d("advsertise" , "start download ADVERTISE_SINGLE_SIX  photo");
			}
			
			//download single nine photos
			item = oldlist.findAd("7");
			LogUtil.d("advsertise" , "quitSingleNineitem=" +item);
			if(item!=null && !TextUtils.isEmpty(item.getItemList())){
				List quitItems = AdItemParser.parseItems(item.getItemList());
				for(int i=0; i<quitItems.size(); i++){
					DownloadRequest request = new DownloadRequest();
					request.tag = "7";
					request.url = ((AdImageItem)quitItems.get(i)).getImageUrl();
					request.fileName = "7_" + i + ".png";
					manager.startDownload(context, request);
					LogUtil.d("advsertise" , "start download quito nine photo+"+request.url);
				}
			}
		}		
		// Downloads are only queued at this point, and every normal return reports true.
		if(listener!=null)	
			listener.onFinished(true, "");
	}
	/**
	 * Reconciles one slot, changing oldlist in place. With the same content id, the cached entry
	 * is replaced only for a higher server version. A different content id always replaces it. A
	 * slot missing from the answer is dropped.
	 */
	private void mergeAd(Context context, String adSlot, AdList oldlist, AdList newList) {
		AdItem olditem = oldlist.findAd(adSlot);
		AdItem newitem = newList.findAd(adSlot);
		if(olditem!=null && newitem!=null){
			if((olditem.getContentId()!=null&&newitem.getContentId()!=null)
					&&(olditem.getContentId().compareToIgnoreCase(newitem.getContentId())==0)){
				// slot "2" is also replaced when its style type changes
				if (adSlot != "2"){
					// Versions must be integer strings. If either is null, the update is taken.
					// Cached "3" against server "4" fails 3>=4 and updates, while "4" against "4"
					// keeps the cached item.
					if(((olditem.getVersion()!=null && newitem.getVersion()!=null)
							&&Integer.valueOf(olditem.getVersion()).intValue()>=Integer.valueOf(newitem.getVersion()).intValue())){
						LogUtil.d("advsertise" , "0=1");
					} else {
						LogUtil.d("advsertise" , "0=2");
						// Removes the updated slot's stored files: its image, or "5_0" to "5_9"
						// (and "7_0" to "7_9") for a grid slot.
						PopWindowApi.rmOldFile(context,  adSlot);
						for(int i=0; i<10; i++){
							PopWindowApi.rmOldFile(context,  adSlot + "_" +i);
						}
						oldlist.replaceAd(adSlot, newitem);
						AdvertiseCache.saveAdvertises(context, oldlist);
					}
				} else {
					if(olditem.getStyleType() != newitem.getStyleType()){
						LogUtil.d("advsertise" , "0=3");
						oldlist.replaceAd(adSlot, newitem);
						AdvertiseCache.saveAdvertises(context, oldlist);
					} else if (((olditem.getVersion()!=null && newitem.getVersion()!=null) 
							&&Integer.valueOf(olditem.getVersion()).intValue()>=Integer.valueOf(newitem.getVersion()).intValue())){
						LogUtil.d("advsertise" , "0=4");
					} else {
						LogUtil.d("advsertise" , "0=5");
						// Only the slot 2 image is removed here, not numbered grid files.
						PopWindowApi.rmOldFile(context,  "2");
						oldlist.replaceAd(adSlot, newitem);
						AdvertiseCache.saveAdvertises(context, oldlist);
					}
				}
			}else{
				// A differing or null content id replaces the entry without deleting stored files.
				LogUtil.d("advsertise" , "0=6");
				oldlist.replaceAd(adSlot, newitem);
				AdvertiseCache.saveAdvertises(context, oldlist);
			}
		} else if (olditem==null && newitem!=null){
			LogUtil.d("advsertise" , "0=7");
			oldlist.addAd(newitem);
			AdvertiseCache.saveAdvertises(context, oldlist);
		} else if (newitem==null) {
			// Also reached when neither list has the slot: removeAd then finds nothing, but the
			// cache is still saved.
			LogUtil.d("advsertise" , "0=8");
			oldlist.removeAd(adSlot);
			AdvertiseCache.saveAdvertises(context, oldlist);
		}
	}

}
