/*
 * Holds one ad entry as plain fields. The merge and download code reads its slot, content id,
 * version, style type, image URL and item list, and writes its downloaded and shown flags.
 */
package com.lenovo.pop.advertise;

import android.text.TextUtils;

import java.io.Serializable;

public class AdItem  implements Serializable{
	
	/**
	 * Compared case-insensitively with the server copy to tell whether a slot's ad changed.
	 */
	private String contentId;
	private String title;
	/**
	 * Integer in string form. A higher server value replaces a cached item that has the same
	 * content id.
	 */
	private String version;
	private String adSlot;
	
	private String imageUrl;
	/**
	 * Set only as a side effect of setImageUrl.
	 */
	private String fileExtension;
	private String clickUrl;
	
	private long startTime;
	private long endTime;
	/**
	 * Set true once a download tagged with this item's slot succeeds.
	 */
	private boolean downloaded = false;
	/**
	 * Serialized image list for grid slots, which AdItemParser turns into AdImageItem entries.
	 */
	private String itemList;
	private String displayDate;
	/**
	 * Compared for slot 2 only, where any change replaces the cached entry.
	 */
	private int styleType;
	
	private String extraInfo;
	
	private boolean enabled;
	/**
	 * Carried over from the cached copy with the same item id when the rich-text list is
	 * refreshed.
	 */
	private boolean shown = false;
	
	private String channel;
	
	private String expireDate;
	private String itemId;
	private String linkTarget;
	private String description;
	
	public String getContentId() {
		return contentId;
	}
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getVersion() {
		return version;
	}
	public void setAdSlot(String adSlot) {
		this.adSlot = adSlot;
	}
	
	public String getAdSlot() {
		return adSlot;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
		if (!TextUtils.isEmpty(imageUrl)) {
			this.fileExtension = imageUrl.substring(imageUrl.lastIndexOf("."));
		}
	}
	
	public String getImageUrl() {
		return imageUrl;
	}
	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}
	
	public String getClickUrl() {
		return clickUrl;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	public long getStartTime() {
		return startTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	
	public long getEndTime() {
		return endTime;
	}
	public String getItemList() {
		return itemList;
	}
	public void setItemList(String itemList) {
		this.itemList = itemList;
	}
	
	public void setStyleType(int styleType) {
		this.styleType = styleType;
	}
	public int getStyleType() {
		return styleType;
	}
	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}
	public void setLinkTarget(String linkTarget) {
		this.linkTarget = linkTarget;
	}
	public String getDescription() {
		return description;
	}
	
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	
	public String getItemId() {
		return itemId;
	}
	
	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}
	
	public String getExpireDate() {
		return expireDate;
	}
	
	public void setDisplayDate(String displayDate) {
		this.displayDate = displayDate;
	}
	
	public String getDisplayDate() {
		return displayDate;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	
	public String getChannel() {
		return channel;
	}
	public void setEnabled(String enabled) {
		// Only "1", in any letter case, enables the item. Every other value disables it, and null
		// must not be passed.
		if (enabled.equalsIgnoreCase("1")) {
			this.enabled = true;
		} else {
			this.enabled = false;
		}
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	public void setShown(boolean shown) {
		this.shown = shown;
	}
	
	public boolean isShown() {
		return shown;
	}
}
