/*
 * Detects a cloud-hosted launch by reading a per-package JSON info file from external storage. The
 * parsed userId, userName and st are kept in static fields shared through one lazily created
 * instance. init runs checkCloud first. When an st was found, it hands the st to authToken, which
 * runs an StTokenRequest on a new thread with a CloudLoginListener wrapping the caller's callback;
 * otherwise the callback gets onFinished(false, "") at once.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.utility.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * Cloud account login: reads the account info file written by the cloud host
 * and exchanges its st for a tgt.
 */
@SuppressLint("SdCardPath")
public class CloudAuth {
    public static final String TAG = "fastonekey";
	private static final String mGameCenterRid = "gamecenter.example";
    
	private static CloudAuth instance = null;
    public static String AUTH_URL = "http://auth.example/lid/getTgtBySt?";
    static String tgtData;
    static String userId;
    static String userName;
    static String stData;
    private String content ;
    static boolean isLogin = false;
    public static  boolean isCloud = false;
    /**
     * Synchronized so concurrent first calls create only one instance; init calls authToken
     * through this instance.
     */
    public static synchronized CloudAuth getInstance() {
        if (instance == null) {
            instance = new CloudAuth();
        }
        return instance;
    }
    
    
    /**
     * Returns true when the info file has content, but fills the fields only if that content
     * parses as JSON. A parse failure is swallowed, and because readTxtFile already set isCloud
     * for non-empty text, the method still returns true with the fields left as before. Missing
     * keys become empty strings through optString.
     */
    public boolean checkCloud(final Context context) {
       try {
		content  = readTxtFile(context);
		LogUtil.i(TAG, "-----CloudAuth--checkCloud-----content length :" + content.length());
		if (TextUtils.isEmpty(content)) {
			isCloud = false;
			return isCloud;
		}
		JSONObject obj = new JSONObject(content);
		userId = obj.optString("userId");
		userName = obj.optString("userName");
		stData = obj.optString("st");
		isCloud = true;
		LogUtil.i(TAG,"-----CloudAuth--checkCloud-----userId :"+userId+"  userName:"+userName);
	} catch (Exception e) {
	
	}
       return isCloud;
    }
    
    @SuppressLint("NewApi")
	public void init(final Context context,final OnAuthenListener callback){
    	// Refreshes isCloud and stData from the file before deciding; an empty st fails the
    	// callback instead of starting a request.
    	checkCloud(context);
    	if(isCloud){
    		if(stData==null||stData.isEmpty()){
    			callback.onFinished(false, "");
    			return;
    		}
    		instance.authToken(stData, new CloudLoginListener(context,callback));
    	}else{
    		callback.onFinished(false, "");
    	}
    }

	public String getUserName() {
		return userName;
	}


	public String getUserId() {
		return userId;
	}

    public String getSt(){
    	return stData;
    }
    
    public String geTgt(){
    	return tgtData;
    }

	/**
	 * Appends a newline after each line, so a file with lines "a" and "b" yields "a\nb\n". A
	 * directory at the path, a missing file or a read error all yield an empty string. Any
	 * non-empty result also sets isCloud to true.
	 */
	public static String readTxtFile(Context context) {
		String txt = "";
		String path = "/sdcard/hmcp-apkinfos/" + context.getPackageName()
				+ ".info";
		File f = new File(path);
		if (f.isDirectory()) {
			LogUtil.d(TAG, "The File doesn't not exist.");
		} else {
			try {
				InputStream instream = new FileInputStream(f);
				if (instream != null) {
					InputStreamReader inputreader = new InputStreamReader(
							instream);
					BufferedReader buffreader = new BufferedReader(inputreader);
					String line = "";
					while ((line = buffreader.readLine()) != null) {
						txt += line + "\n";
					}
					instream.close();
				}
			} catch (java.io.FileNotFoundException e) {
				LogUtil.d(TAG, "The File doesn't not exist.");
			} catch (IOException e) {
				LogUtil.d(TAG, e.getMessage());
			}
		}
		if (!TextUtils.isEmpty(txt)) {
			isCloud = true;
		}

		return txt;
	}
    
    /**
     * authToken
     * 
     * @param stData
     *            st data
     * @param callback
     *            Callback.
     */
    @SuppressLint("NewApi")
	public void authToken(final String stData, final OnAuthenListener callback) {
        // Returns without waiting for the request; each call starts its own thread.
        StTokenRequest request = new StTokenRequest(stData,callback);
        new Thread(request).start();
    }



    /**
     * Collects the body in chunks of up to 1024 bytes and decodes only after all bytes are in, so
     * a multi-byte UTF-8 character split across two reads still decodes whole. Any exception is
     * logged and yields an empty string.
     */
    final String connectStreamResult(HttpURLConnection urlConn){
        String resultStr = "";
        try {
        	BufferedInputStream is = new BufferedInputStream(urlConn.getInputStream());
        	ByteArrayOutputStream baos = new ByteArrayOutputStream();
        	byte[] data = new byte[1024];
        	int b = -1;
        	while((b = is.read(data)) != -1){
        		baos.write(data, 0, b);
        		baos.flush();
        	}
        	baos.close();
        	resultStr = baos.toString("utf-8");
            LogUtil.i(TAG,"authToken result length = " + resultStr.length());
        } catch (Exception e) {
            LogUtil.e(TAG,"authToken  http error msg : " +e.getMessage());
        }
        return resultStr;
    }

	public static boolean isLogin() {
		return isLogin;
	}
    
}
