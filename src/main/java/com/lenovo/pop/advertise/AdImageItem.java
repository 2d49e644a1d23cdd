package com.lenovo.pop.advertise;

/**
 * One recommended app of the exit dialog's grid (an entry of AdItem.itemList).
 */
public class AdImageItem {
	private String imageUrl;
	private String name;
	private String clickUrl;

	/**
	 * Values are kept as given. AdItemParser passes "" rather than null for a missing key.
	 */
	public AdImageItem(String imageUrl, String name, String clickUrl) {
		this.imageUrl = imageUrl;
		this.name = name;
		this.clickUrl = clickUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getName() {
		return name;
	}

	public String getClickUrl() {
		return clickUrl;
	}
}
