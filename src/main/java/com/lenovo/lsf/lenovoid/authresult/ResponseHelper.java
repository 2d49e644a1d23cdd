/*
 * Turns the account server's JSON replies into a UserInfo, an error number or toolbar links,
 * reading bodies through HttpUtil.json. Success is judged by HttpUtil.ok, an exactly-200 status,
 * or by the required field being present.
 */
package com.lenovo.lsf.lenovoid.authresult;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class ResponseHelper {
    /** {"userid":..., "username":...}; never null. */
    public static UserInfo parseUserInfo(HttpResponse response) {
        UserInfo info = new UserInfo();
        JSONObject json = HttpUtil.json(response);
        // A missing or empty "userid" marks the info with an error code instead of setting its
        // fields.
        if (json == null || json.optString("userid").length() == 0) {
            info.setErrorCode("USS-0x0200");
        } else {
            info.userId = json.optString("userid");
            info.userName = json.optString("username");
        }
        return info;
    }

    public static String getErrorMessage(HttpResponse response) {
        JSONObject json = HttpUtil.json(response);
        return json == null ? null : json.optString("error");
    }

    /** 0 for a successful reply, else the number of the "USS-xxxx" code (103: no such account). */
    public static int getErrorCode(HttpResponse response) {
        if (HttpUtil.ok(response)) {
            return 0;
        }
        try {
            // Drops the four-character "USS-" prefix: "USS-103" gives 103 and "USS-404" gives 404;
            // a rest that is not a decimal number gives -1.
            return Integer.parseInt(HttpUtil.getErrorData(response).substring(4));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** {"links":[{"type":"FORUM","url":...,"active":true}, ...]} into list; false when the reply has none. */
    public static boolean parseGameAppLinks(HttpResponse response, List<ToolbarItem> list) {
        JSONObject json = HttpUtil.json(response);
        JSONArray links = json == null || !HttpUtil.ok(response) ? null : json.optJSONArray("links");
        if (links == null) {
            return false;
        }
        for (int i = 0; i < links.length(); i++) {
            JSONObject link = links.optJSONObject(i);
            try {
                // valueOf throws IllegalArgumentException for a type name ToolbarTarget lacks, so
                // such links are skipped.
                list.add(new ToolbarItem(ToolbarTarget.valueOf(link.optString("type")), link.optString("url"),
                        link.optBoolean("active")));
            } catch (IllegalArgumentException e) {
                // a page type this SDK does not show
            }
        }
        return true;
    }
}
