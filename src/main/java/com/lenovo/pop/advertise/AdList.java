/*
 * Keeps ad entries in an untyped list and finds, replaces, removes or adds them by slot id,
 * compared case-insensitively. copyShownState matches by item id instead.
 */
package com.lenovo.pop.advertise;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdList  implements Serializable{
	
	public List items = new ArrayList();
	
	/**
	 * Returns the first entry whose slot matches, or null for an empty list or no match.
	 */
	public AdItem findAd(String adSlot){
		if(items!=null && items.size()>0){
			for(Iterator it = items.iterator(); it.hasNext();){
				AdItem item =(AdItem) it.next();
				if(item!=null && item.getAdSlot()!=null){
					if((item.getAdSlot().compareToIgnoreCase(adSlot))==0){
						return item;
					}
				}
				
			}
			return null;
		}
		return null;
	}
	
	/**
	 * The match is removed and the new item appended, so order is not kept. With no match it is
	 * appended, but an empty list gets nothing.
	 */
	public void replaceAd(String adSlot, AdItem newItem){
		if(items!=null && items.size()>0){
			for(int i=0; i<items.size(); i++) {
				AdItem item = (AdItem) items.get(i);
				// An item with a null slot is skipped, as in findAd.
				if(item!=null && item.getAdSlot()!=null && item.getAdSlot().compareToIgnoreCase(adSlot)==0){
						items.remove(i);
						items.add(newItem);
						return;
				}
			}
			items.add(newItem);
			return;
		}
	}
	
	/**
	 * Removes only the first match. No match leaves the list unchanged.
	 */
	public void removeAd(String adSlot){
		if(items!=null && items.size()>0){
			for(int i=0; i<items.size(); i++) {
				AdItem item = (AdItem) items.get(i);
				if(item!=null && item.getAdSlot()!=null && item.getAdSlot().compareToIgnoreCase(adSlot)==0){
						items.remove(i);
						return;
				}
			}
			return;
		}
	}
	
	public void copyShownState(String itemid, AdItem newItem){
		if(items!=null && items.size()>0){
			for(Iterator it = items.iterator(); it.hasNext();){
				AdItem item =(AdItem) it.next();
				// Matches on item id, and only the shown flag is copied onto the existing entry; an
				// entry with a null id is skipped.
				if(item!=null && item.getItemId()!=null && (item.getItemId().compareToIgnoreCase(itemid))==0){
						item.setShown(newItem.isShown());
						return;
				}
				
			}
			return;
		}
	}
	
	/**
	 * Null items are skipped, and no duplicate-slot check is made.
	 */
	public void addAd(AdItem item) {
		if(items!=null && item!=null){
			items.add(item);
		}
	}
}
