/*
 * Binds an activation code on a background thread and reports the outcome on the UI thread.
 * doInBackground POSTs the signed name/value array built by the caller to the activation_code_bind
 * endpoint, using the base URL from AdvertiseServerApi.getServerUrl. ResponseParser turns the
 * reply into a code string. onPostExecute treats an empty or null string as failure. A non-empty
 * code is copied to the clipboard, and in both cases an analytics event and a toast follow.
 */
package com.lenovo.pop.advertise;

import android.content.Context;
import android.os.AsyncTask;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.pop.analytics.AnalyticsDataHelper;
import com.lenovo.pop.network.HttpUtil;
import com.lenovo.pop.network.NetworkException;
import com.lenovo.pop.network.RequestMethod;
import com.lenovo.pop.network.ResponseParser;
import com.lenovo.pop.utility.ResourceProxy;
import com.lenovo.pop.utility.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;

final class ActivationCodeTask extends AsyncTask<String, Void, String> {

	/**
	 * Used both for the network request and for the clipboard and toast, so it must stay valid
	 * until onPostExecute runs.
	 */
	final Context context;

	ActivationCodeTask(Context context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		return requestActivationBind(params);
	}

	@Override
	protected void onPostExecute(String result) {
		showActivationResult(result);
	}

	/**
	 * params alternate names and values, e.g. authName, st, appAdwordId, id, sign, hash, as built
	 * by bindActivationCode. A network failure returns "", so the UI shows the same failure as for
	 * an empty parse result.
	 */
	protected String requestActivationBind(String... params) {
		String result = "";

		HttpResponse httpResponse = null;
		Map<String, String> props = new HashMap<String, String>();
		props.put("Content-Type", "application/x-www-form-urlencoded");

		try {
			httpResponse = HttpUtil.request(context, RequestMethod.POST,
					AdvertiseServerApi.getServerUrl(context), "activation_code_bind.xhtml", params,
					props);
		} catch (NetworkException e) {
			LogUtil.d("LenovoAdvertiseServerApi", "getAdvertiseInfo request exception"+e);
			return "";
		}
		// TextUtils.isEmpty in showActivationResult treats a null here like "", so both take the
		// failure branch.
		result = ResponseParser.parseActivationCode(httpResponse);

		return result;
	}

	/**
	 * Runs on the UI thread through onPostExecute, which lets it show toasts and reach the
	 * clipboard service.
	 */
	@SuppressWarnings("deprecation")
	protected void showActivationResult(String resultCode) {
		if (TextUtils.isEmpty(resultCode)) {
			AnalyticsDataHelper.trackEvent("gamesdk_activity",
					"pop_login_click_active_fail");
			ToastUtils.makeText(
					context,
					ResourceProxy.getResource(context, "string",
							"com_lenovo_pop_active_get_faile"),
					Toast.LENGTH_SHORT).show();
		} else {
			AnalyticsDataHelper.trackEvent("gamesdk_activity",
					"pop_login_click_active_success");
			// The code is placed on the clipboard so the user can paste it elsewhere; the success
			// toast only confirms this.
			ClipboardManager clipboardManager = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboardManager.setText(resultCode);

			ToastUtils.makeText(
					context,
					ResourceProxy.getResource(context, "string",
							"com_lenovo_pop_active_get_success"),
					Toast.LENGTH_SHORT).show();
		}
	}	
}
