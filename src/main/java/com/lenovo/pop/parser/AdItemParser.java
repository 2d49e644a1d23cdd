package com.lenovo.pop.parser;

import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.pop.advertise.AdImageItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads an ad's itemList, a JSON array of {"imageUrl","name","clickUrl"}. Entry i is the image
 * saved as "slot_i.png".
 */
public class AdItemParser {

	/** The entries in order; an empty list when the text cannot be read. */
	public static List parseItems(String itemList) {
		List items = new ArrayList();
		try {
			JSONArray array = new JSONArray(itemList);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				// Missing fields become "".
				items.add(new AdImageItem(o.optString("imageUrl"), o.optString("name"), o.optString("clickUrl")));
			}
		} catch (Exception e) {
			LogUtil.d("AdItemParser", "bad itemList " + e);
			// One bad entry drops the whole list, not only that entry. A null itemList also ends
			// here and gives an empty list.
			items.clear();
		}
		return items;
	}
}
