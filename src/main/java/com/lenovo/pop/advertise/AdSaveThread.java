/*
 * Refreshes the cached rich-text ad list in the background. The server's list replaces the cache,
 * but each new entry takes the shown flag of the cached entry with the same item id. On normal
 * completion the listener gets success, even when the server returned nothing and the cache was
 * left alone.
 */
package com.lenovo.pop.advertise;

import android.content.Context;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.pop.user.UserInfoManager;

import java.util.Iterator;

class AdSaveThread extends Thread {
	
	final AdvertiseManager manager;
	final Context context;
	final String appId;
	final String version;
	final OnAuthenListener listener;
	AdSaveThread( AdvertiseManager manager, Context context, 
			String appId, String version, OnAuthenListener listener){
		this.manager = manager;
		this.context = context;
		this.appId = appId;
		this.version = version;
		this.listener = listener;
	}
	@Override
	public void run(){
			
		AdList oldList = AdvertiseCache.loadRichTextAdvertises(context);
		AdList newList = AdvertiseServerApi.getRichTextAdvertiseInfo(context,
				appId, version, UserInfoManager.getInstance().getUserID());
		mergeLocalAds(context, oldList, newList);
		if(newList != null){
			for(Iterator it = newList.items.iterator(); it.hasNext();){
				AdItem item =(AdItem) it.next();
				if(item != null){
					if(item.getItemId()!=null){
						LogUtil.d("advsertise" , "LocalAdvertiseData id: "+item.getItemId() + " isshow: "+item.isShown());
					}
				}
				
			}
		}
		if(listener!=null)
			listener.onFinished(true, "");
	}
	
	/**
	 * A null answer writes nothing. With no cache, the answer is saved without any flags copied.
	 */
	private void mergeLocalAds(Context context, AdList oldList, AdList newList) {
		if(newList != null){
			if(oldList != null){
				for(Iterator it = oldList.items.iterator(); it.hasNext();){
					AdItem item =(AdItem) it.next();
					if(item != null){
						if(item.getItemId()!=null){
							newList.copyShownState(item.getItemId(), item);
						}
					}
					
				}
				AdvertiseCache.saveRichTextAdvertises(context, newList);
			} else {
				AdvertiseCache.saveRichTextAdvertises(context, newList);
			}
		}
	}

}
