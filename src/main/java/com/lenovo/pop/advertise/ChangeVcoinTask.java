/*
 * Claims V-coins on a background thread and shows the outcome on the UI thread. doInBackground
 * POSTs the signed array built by AdvertiseServerApi.changeVcoin to the vb_code_bind endpoint, and
 * ResponseParser reduces the reply to a string. onPostExecute maps that string to one of three
 * outcomes: empty means failure, RESULT_CODE_REPEAT gets its own message, and any other value
 * counts as success. Each outcome records its own analytics event and shows a toast.
 */
package com.lenovo.pop.advertise;

import android.content.Context;
import android.os.AsyncTask;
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

final class ChangeVcoinTask extends AsyncTask<String, Void, String> {
	
	/**
	 * Needed both for the request and for the resources and toasts after it completes.
	 */
	final Context context;
	
	ChangeVcoinTask(Context context) {
		this.context = context;
	}
	
	@Override
	protected String doInBackground(String... params) {
		return requestVcodeBind(params);
	}

	@Override
	protected void onPostExecute(String result) {
		showVcodeResult(result);
	}
	
	/**
	 * A NetworkException returns "", which showVcodeResult reports as failure.
	 */
	protected String requestVcodeBind(String... params) {
		String result = "";

		HttpResponse httpResponse = null;
		Map<String, String> props = new HashMap<String, String>();
		props.put("Content-Type", "application/x-www-form-urlencoded");

		try {
			httpResponse = HttpUtil.request(context, RequestMethod.POST,
					AdvertiseServerApi.getServerUrl(context), "vb_code_bind.xhtml", params, props);
		} catch (NetworkException e) {
			LogUtil.d("LenovoAdvertiseServerApi", "changeVcoin request exception"+e);
			return "";
		}
		result = ResponseParser.parseVcoinResult(httpResponse);

		return result;
	}
	
	protected void showVcodeResult(String resultCode) {
		if (!TextUtils.isEmpty(resultCode)) {
			// The string must match exactly; any other non-empty value takes the success branch.
			if (resultCode.equals("RESULT_CODE_REPEAT")) {
				AnalyticsDataHelper.trackEvent("gamesdk_activity",
						"pop_login_click_vcoin_repeat");
				ToastUtils.makeText(
						context,
						ResourceProxy.getResource(context, "string",
								"com_lenovo_pop_vb_get_repeat"),
						Toast.LENGTH_SHORT).show();
			} else {
				AnalyticsDataHelper.trackEvent("gamesdk_activity",
						"pop_login_click_vcoin_success");
				// The success resource is used as a format pattern. It must hold one specifier
				// that accepts a String, because resultCode is passed as a String.
				String stringVB = context.getResources().getString(
						ResourceProxy.getResource(context, "string",
								"com_lenovo_pop_vb_get_success"));
				ToastUtils.makeText(context,
						String.format(stringVB, resultCode),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			AnalyticsDataHelper.trackEvent("gamesdk_activity",
					"pop_login_click_vcoin_fail");
			ToastUtils.makeText(
					context,
					ResourceProxy.getResource(context, "string",
							"com_lenovo_pop_vb_get_faile"),
					Toast.LENGTH_SHORT).show();
		}
	}
}
