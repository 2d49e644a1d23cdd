/*
 * Talks to the ad server: it fetches ad lists, reports ad events, and starts V-coin and
 * activation-code binding. Every signed request puts its fields in a TreeMap so they come out in
 * key order. It joins them as key=value pairs with '&', hashes that string with a key appended,
 * then hashes the result with the key appended again. The fields and the signature go out as a
 * flat name/value array in a form-encoded POST through HttpUtil, to a path under the base URL from
 * getServerUrl. The two fetch methods block and return the parsed AdList or null, while the bind
 * methods pass the array to an AsyncTask and return at once.
 */
package com.lenovo.pop.advertise;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.utility.DeviceInfoUtil;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.pop.network.HttpUtil;
import com.lenovo.pop.network.NetworkException;
import com.lenovo.pop.network.RequestMethod;
import com.lenovo.pop.network.ResponseParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import org.apache.http.HttpResponse;

public class AdvertiseServerApi {
	/**
	 * The request runs synchronously on the calling thread. The method returns null on a network
	 * error, otherwise whatever parseAdvertiseInfo yields.
	 */
	public static AdList getAdvertiseInfo(Context context, String appId, String adwordId, String userId, String versionName) {
		AdList response = null;
		
		LogUtil.d("LenovoAdvertiseServerApi", "getAdvertiseInfo start!");
		// A non-Activity context sends "0". An Activity sends its requested orientation constant,
		// e.g. "1" when it is locked to portrait.
		String screenType = "0";
		if (context instanceof Activity) {
			screenType = String.valueOf(((Activity)context).getRequestedOrientation());
		}

		String sign = "";
		String[] params = null;
		// TreeMap sorts keys lexicographically, giving the signing order adwordid, adwordtype,
		// appid, screentype, userid, version.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();		
		treeMap.put("appid", appId);
		treeMap.put("adwordtype", "1");
		treeMap.put("adwordid", adwordId);
		treeMap.put("screentype", screenType);	
		treeMap.put("version", versionName);	
		// userid is signed only when present, which matches the array picked a few lines below.
		if (!TextUtils.isEmpty(userId)) {
			treeMap.put("userid", userId);	
		}	
		String stringA="";
		try {
			for(Entry<String, String> entry:treeMap.entrySet()){
	            stringA +=entry.getKey().toString() + "=" +entry.getValue().toString()+"&";
			}
		} catch (Exception e) {
		}
        // Removes the trailing '&' left by the loop, e.g.
        // "adwordid=7&adwordtype=1&appid=A&screentype=1&version=2.0".
        stringA = stringA.substring(0, stringA.length()-1);
        //需要键值对加签签署，还没签署之前
        String stringSignTemp=stringA+"<ADWORD_SIGN_KEY>";
        //把上面的字符串做摘要
        String stringMD5Temp=ClockUtil.hash(stringSignTemp);
        //将上面的结果再次拼接key
        String stringSignTemp2=stringMD5Temp+"<ADWORD_SIGN_KEY>";
        //再对整体做一次摘要，就是最终签名
        sign=ClockUtil.hash(stringSignTemp2);
        // Array order differs from signing order. The signature covers the sorted pairs and not
        // the sign field itself.
        params = new String[] {"appid", appId, "adwordtype", "1", "adwordid", adwordId, "screentype", screenType, "version", versionName,"userid",userId,"sign",sign};
        // Without a user id, this array drops userid, so the fields sent match the fields signed.
        if (TextUtils.isEmpty(userId)) {
        	params = new String[] {"appid", appId, "adwordtype", "1", "adwordid", adwordId, "screentype", screenType,"version", versionName,"sign",sign};
		}
		
		HttpResponse httpResponse = null;
		LogUtil.d("LenovoAdvertiseServerApi", "getAdvertiseInfo requestRetryHttp!");
		Map<String, String> props = new HashMap<String, String>();
		props.put("Content-Type", "application/x-www-form-urlencoded");
		
		try {
			httpResponse = HttpUtil.request(context, RequestMethod.POST, getServerUrl(context), "mobile_adword.xhtml", params, props);
		} catch (NetworkException e) {
			LogUtil.d("LenovoAdvertiseServerApi", "getAdvertiseInfo request exception"+e);
			return response;
		}
		LogUtil.d("LenovoAdvertiseServerApi", "getAdvertiseInfo parseAdvertiseInfo!");
		response = ResponseParser.parseAdvertiseInfo(context, httpResponse);
		// Logs the item count, or an empty string when items is null.
		if(response!=null){
			LogUtil.d("LenovoAdvertiseServerApi", "getAdvertiseInfo getinfo="+(response.items!=null?response.items.size():""));
		}		
		return response;
	}
	
	/**
	 * Fetches the rich-text ad list using the fixed adwordid "1-2-6" and the version code, then
	 * signs it the same way as getAdvertiseInfo.
	 */
	public static AdList getRichTextAdvertiseInfo(Context context, String appId, String versionCode, String userId) {
		AdList response = null;
		
		LogUtil.d("LenovoAdvertiseServerApi", "getAdvertiseInfo richtext start");
		String screenType = "0";
		if (context instanceof Activity) {
			screenType = String.valueOf(((Activity)context).getRequestedOrientation());
		}
		String sign = "";
		String adwordid = "1-2-6";
		TreeMap<String, String> treeMap = new TreeMap<String, String>();		
		treeMap.put("appid", appId);
		treeMap.put("adwordtype", "1");
		treeMap.put("adwordid", adwordid);
		treeMap.put("screentype", screenType);	
		treeMap.put("version", versionCode);	
		if (!TextUtils.isEmpty(userId)) {
			treeMap.put("userid", userId);	
		}	
		String stringA="";
		try {
			for(Entry<String, String> entry:treeMap.entrySet()){
	            stringA +=entry.getKey().toString() + "=" +entry.getValue().toString()+"&";
			}
		} catch (Exception e) {
		}
        stringA = stringA.substring(0, stringA.length()-1);
        //需要键值对加签签署，还没签署之前
        String stringSignTemp=stringA+"<ADWORD_SIGN_KEY>";
        //把上面的字符串做摘要
        String stringMD5Temp=ClockUtil.hash(stringSignTemp);
        //将上面的结果再次拼接key
        String stringSignTemp2=stringMD5Temp+"<ADWORD_SIGN_KEY>";
        //再对整体做一次摘要，就是最终签名
        sign=ClockUtil.hash(stringSignTemp2);
        // The device fields and the SDK version are sent with the request but are not part of the
        // signed string.
        String[] params = new String[] {"appid", appId, "adwordtype", "1", "adwordid", adwordid, "screentype", screenType, "version", versionCode,"userid",userId,"sign",sign,
        		"imei",DeviceInfoUtil.getImeiAddr(context),"devicemodel",DeviceInfoUtil.getDeviceModelUTF(context),"devicebrand",DeviceInfoUtil.getDeviceBrandUTF(context),
        		"systemversion",DeviceInfoUtil.getOsVersion(context),
        		"sdkversion","V2.6.9.0"};
        // Both arrays are built up front, and the request picks one by whether userId is empty.
        String[] noUserParams = new String[] {"appid", appId, "adwordtype", "1", "adwordid", adwordid, "screentype", screenType,"version", versionCode,"sign",sign,
        		"imei",DeviceInfoUtil.getImeiAddr(context),"devicemodel",DeviceInfoUtil.getDeviceModelUTF(context),"devicebrand",DeviceInfoUtil.getDeviceBrandUTF(context),
        		"systemversion",DeviceInfoUtil.getOsVersion(context),
        		"sdkversion","V2.6.9.0"};
		
		HttpResponse httpResponse = null;
		Map<String, String> props = new HashMap<String, String>();
		props.put("Content-Type", "application/x-www-form-urlencoded");
		
		try {
			// Logs each entry of the array that carries userid, even when the array without it is
			// sent.
			for(int i = 0; i < params.length; i++) {
				LogUtil.d("LenovoAdvertiseServerApi", "richtext HttpUtil.params： index = " + i + " param = " + params[i]);
			}
			httpResponse = HttpUtil.request(context, RequestMethod.POST, getServerUrl(context), "mobile_adword.xhtml",
					!TextUtils.isEmpty(userId) ? params : noUserParams, props);
		} catch (NetworkException e) {
			LogUtil.d("LenovoAdvertiseServerApi", "getAdvertiseInfo richtext request exception"+e);
			return response;
		}
		LogUtil.d("LenovoAdvertiseServerApi", "getAdvertiseInfo parseAdvertiseInfo richtext!");
		response = ResponseParser.parseAdvertiseInfo(context, httpResponse);
		if(response!=null){
			LogUtil.d("LenovoAdvertiseServerApi", "getAdvertiseInfo richtext getinfo="+(response.items!=null?response.items.size():""));
			List<AdItem> items = response.items;
			// Logs the id and display value of every item that has an id.
			for(AdItem item : items) {
				if(item != null && item.getItemId() != null) {
					LogUtil.d("LenovoAdvertiseServerApi", "AdvertiseInfo richtext info : id = " 
							+ item.getItemId() + " html = " + item.getDisplayDate());
				}
			}
		} else {
			LogUtil.d("LenovoAdvertiseServerApi", "getAdvertiseInfo richtext getinfo= null");
		}
		return response;
	}
	
    /**
     * Reports an ad event without a signature. The call is synchronous, and the response is only
     * logged, never parsed.
     */
    public static void sendAdvertiseEvent(Context context, String type, String noticeWordId) {
    	LogUtil.d("LenovoAdvertiseServerApi", "sendAdvertiseInfo_event start");
    	String[] params = null;
    	params = new String[]{"type", type, "noticeWordId", noticeWordId};
		HttpResponse httpResponse = null;
		Map<String, String> props = new HashMap<String, String>();
		props.put("Content-Type", "application/x-www-form-urlencoded");
		try {
			for(int i = 0; i < params.length; i++) {
				LogUtil.d("LenovoAdvertiseServerApi", "HttpUtil.params： index = " + i + " param = " + params[i]);
			}
			httpResponse = HttpUtil.request(context, RequestMethod.POST, getServerUrl(context), "mobile_adword_one.xhtml", params, props);
			LogUtil.d("LenovoAdvertiseServerApi", "sendAdvertiseInfo_event response"+httpResponse);
		} catch (NetworkException e) {
			LogUtil.d("LenovoAdvertiseServerApi", "sendAdvertiseInfo_event request exception"+e);
			return;
		}
    }
    
	/**
	 * Signs appAdwordId, appid, authName and vbActivityId in that order, since uppercase 'A' sorts
	 * before 'i'. The st value is sent as authName.
	 */
	public static void changeVcoin(Context context, String appId, String st, String appAdwordId, String vbActivityId, OnAuthenListener onLoginListener) {
		String vb_sign = "";
		String[] vb_params = null;
		TreeMap<String, String> treeMap = new TreeMap<String, String>();		
		treeMap.put("appid", appId);
		treeMap.put("authName", st);
		treeMap.put("appAdwordId", appAdwordId);
		treeMap.put("vbActivityId", vbActivityId);
		String stringA = "";
	    String signKey = "<ADWORD_SIGN_KEY>";
		try {
			for(Entry<String, String> entry:treeMap.entrySet()){
	            stringA +=entry.getKey().toString() + "=" +entry.getValue().toString()+"&";
			}
		} catch (Exception e) {
		}		
        // Removes the final '&' before the key is appended, e.g.
        // "appAdwordId=9&appid=A&authName=T&vbActivityId=4".
        stringA = stringA.substring(0, stringA.length()-1);
        // the release server uses its own key
        if (getServerUrl(context).equals("http://coins.example/")) {
        	signKey = "<VB_SIGN_KEY>";
        }       
        //需要键值对加签签署，还没签署之前
        String stringSignTemp=stringA+signKey;
        //把上面的字符串做摘要
        String stringMD5Temp=ClockUtil.hash(stringSignTemp);
        //将上面的结果再次拼接key
        String stringSignTemp2=stringMD5Temp+signKey;
        //再对整体做一次摘要，就是最终签名
        vb_sign=ClockUtil.hash(stringSignTemp2);
        vb_params = new String[] {"authName", st, "appid", appId, "appAdwordId", appAdwordId, "vbActivityId",vbActivityId,"sign",vb_sign};
        LogUtil.d("LenovoAdvertiseServerApi", "changeVcoin params："+"authName="+st+",appid="+appId+",appAdwordId="+appAdwordId+",vbActivityId="+vbActivityId+",sign="+vb_sign);
        // The POST and the toast happen in ChangeVcoinTask, so this method returns before any
        // result exists.
        ChangeVcoinTask vcoinTask = new ChangeVcoinTask(context);
        vcoinTask.execute(vb_params);
	}
	
	 /**
	  * Signs only authName and appAdwordId, e.g. "appAdwordId=9&authName=T", and sends just those
	  * two plus sign.
	  */
	 public static void bindActivationCode(Context context, String appId, String st, String appAdwordId, 	OnAuthenListener onLoginListener) {
		 String vb_sign = "";
		 String[] vb_params = null;
		 TreeMap<String, String> treeMap = new TreeMap<String, String>();		
		 treeMap.put("authName", st);
		 treeMap.put("appAdwordId", appAdwordId);
		 String stringA = "";
		 try {
		     for(Entry<String, String> entry:treeMap.entrySet()){
	    		 stringA +=entry.getKey().toString() + "=" +entry.getValue().toString()+"&";
		     }
		 } catch (Exception e) {
		 }
	     stringA = stringA.substring(0, stringA.length()-1);
	     //需要键值对加签签署，还没签署之前
	     String stringSignTemp=stringA+"<ADWORD_SIGN_KEY>";
	     //把上面的字符串做摘要
	     String stringMD5Temp=ClockUtil.hash(stringSignTemp);
	     //将上面的结果再次拼接key
	     String stringSignTemp2=stringMD5Temp+"<ADWORD_SIGN_KEY>";
	     //再对整体做一次摘要，就是最终签名
	     vb_sign=ClockUtil.hash(stringSignTemp2);
	     vb_params = new String[] {"authName", st, "appAdwordId", appAdwordId, "sign",vb_sign};
	     // The request and the result toast run in ActivationCodeTask, off the calling thread.
	     ActivationCodeTask activationCodeTask = new ActivationCodeTask(context);
	     activationCodeTask.execute(vb_params);
	  }
		
	// a config file of a helper app may switch to another server
	public static String getServerUrl(Context context) {
		// Looks up another installed package by this name. If it is absent, getApplicationInfo
		// throws, the exception is swallowed, and the default URL is returned.
		final String PAYSERVER_URL_CFG = "com.lenovo.ChangePayServerAddress";
		int META_DATA = PackageManager.GET_META_DATA;
		
		BufferedReader br = null;
		try {
			String dir = context.getPackageManager().getApplicationInfo(PAYSERVER_URL_CFG, META_DATA)
					.dataDir;
			// The override file sits at files/lds.cfg in that package's data directory.
			File f = new File(dir + "/files/lds.cfg");

			if (!f.exists()) {
				return "http://coins.example/";
			}

			br = new BufferedReader(new FileReader(f));
			// Only the first line counts. An empty file gives null, which matches neither
			// alternative and falls through to the default.
			String line = br.readLine();
			// The line is compared case-insensitively against two fixed alternatives, and any
			// other content yields the default URL.
			if ("http://checkout.example/".equalsIgnoreCase(line)) {
				return "http://checkout.example/";
			} else if ("http://staging.example/sandbox/".equalsIgnoreCase(line)) {
				return "http://staging.example/sandbox/";
			}
		} catch (Exception e) {
		} finally {
			// The reader is closed here on every path, including the early returns inside the try.
			try {
				if (null != br) {
					br.close();
				}
			} catch (Exception e2) {
			}
		}

		return "http://coins.example/";
	}
}
