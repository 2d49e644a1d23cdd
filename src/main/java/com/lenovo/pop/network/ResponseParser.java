package com.lenovo.pop.network;

import android.content.Context;

import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.pop.advertise.AdItem;
import com.lenovo.pop.advertise.AdList;
import com.lenovo.pop.utility.Utility;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the JSON replies of the ad server. Every reply carries "code", 0 for success.
 */
public class ResponseParser {
	private static final String TAG = "ResponseParser";
	/**
	 * The server's code for a V-coin claim made before.
	 */
	private static final int CODE_REPEAT = 1;

	private static JSONObject parse(HttpResponse response) {
		try {
			// A missing reply, a status other than 200 or a body that isn't JSON all give null.
			// Callers cannot tell them apart.
			if (response == null || response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			LogUtil.d(TAG, "reply " + body);
			return new JSONObject(body);
		} catch (Exception e) {
			LogUtil.d(TAG, "bad reply " + e);
			return null;
		}
	}

	/**
	 * The ads of the slots asked for, and the number of times a day the pop-up may show
	 * ("needShow"), which is kept for the daily cap. Null for a failed or unreadable reply.
	 */
	public static AdList parseAdvertiseInfo(Context context, HttpResponse response) {
		JSONObject json = parse(response);
		// A reply without "code" counts as a failure (-1).
		if (json == null || json.optInt("code", -1) != 0) {
			return null;
		}
		// Stored only when present, so a reply without needShow keeps the previous cap.
		if (json.has("needShow")) {
			Utility.setNeedShowTime(context, json.optInt("needShow"));
		}
		AdList list = new AdList();
		JSONArray items = json.optJSONArray("items");
		// A reply without "items" gives an empty list, not null.
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject o = items.optJSONObject(i);
			AdItem item = new AdItem();
			item.setAdSlot(o.optString("adSlot", null));
			item.setContentId(o.optString("contentId", null));
			item.setVersion(o.optString("version", null));
			item.setStyleType(o.optInt("styleType"));
			String imageUrl = o.optString("imageUrl", null);
			// An imageUrl without a dot is left unset, as if absent.
			if (imageUrl != null && imageUrl.contains(".")) {
				item.setImageUrl(imageUrl);
			}
			item.setClickUrl(o.optString("clickUrl", null));
			item.setItemList(o.optString("itemList", null));
			// Missing times are 0, in milliseconds like ClockUtil.currentTime().
			item.setStartTime(o.optLong("startTime"));
			item.setEndTime(o.optLong("endTime"));
			item.setItemId(o.optString("itemId", null));
			item.setExpireDate(o.optString("expireDate", null));
			item.setChannel(o.optString("channel", null));
			item.setDisplayDate(o.optString("displayDate", null));
			item.setTitle(o.optString("title", null));
			// A missing "enabled" reads as "0".
			item.setEnabled(o.optString("enabled", "0"));
			list.addAd(item);
		}
		return list;
	}

	/** The V-coins granted, "RESULT_CODE_REPEAT" for a claim made before, or "" on failure. */
	public static String parseVcoinResult(HttpResponse response) {
		JSONObject json = parse(response);
		if (json == null) {
			return "";
		}
		int code = json.optInt("code", -1);
		// The repeat code is checked before success. Any code other than 0 or 1 gives "".
		if (code == CODE_REPEAT) {
			return "RESULT_CODE_REPEAT";
		}
		// A success reply without "amount" also gives "".
		return code == 0 ? json.optString("amount") : "";
	}

	/** The activation code, or "" on failure. */
	public static String parseActivationCode(HttpResponse response) {
		JSONObject json = parse(response);
		return json == null || json.optInt("code", -1) != 0 ? "" : json.optString("activationCode");
	}
}
