package com.lenovo.lsf.pay.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.pay.net.request.BaseRequest;
import com.lenovo.lsf.pay.net.request.ChargeCashRequest;
import com.lenovo.lsf.pay.net.request.QueryChargingResultRequest;
import com.lenovo.lsf.pay.net.request.UserInfoRequest;
import com.lenovo.lsf.pay.net.response.BaseResponse;
import com.lenovo.lsf.pay.net.response.ChargeResponse;
import com.lenovo.lsf.pay.net.response.QueryChargingResultResponse;
import com.lenovo.lsf.pay.net.response.UserInfoResponse;
import com.lenovo.lsf.pay.utils.ToolUtils;

import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

/**
 * The pay server client. A request is posted as JSON to {pay server}{path}.xhtml, with sign = MD5
 * of the sorted "k=v&" pairs of its signing map plus "key=" and the app key (or the pay secret).
 */
public class ServiceManager {
    private static final String TAG = "ServiceManager";
    private static final ServiceManager INSTANCE = new ServiceManager();
    /**
     * Empty until setPRIVATE_KEY. It is used only when a request has no app key.
     */
    private String privateKey = "";

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public void setPRIVATE_KEY(String key) {
        privateKey = key;
    }

    /** Sends the request and returns the reply. Blocks. */
    public JSONObject call(Context context, String path, BaseRequest request) throws Exception {
        // Throws JSONException when the reply is not a JSON object.
        return new JSONObject(post(context, path, request));
    }

    private String post(Context context, String path, BaseRequest request) throws IOException {
        // Only the sign goes in the query string, and the parameters travel in the body. For
        // example, path "charge" gives {server}charge.xhtml?sign=....
        String url = ToolUtils.getPayServerAddress(context) + path + ".xhtml?sign=" + sign(request);
        // The body is never null here, so this is always a POST.
        return PayServiceModelImpl.http(url, request.getJSONObject().toString());
    }

    /** The app's direct-pay channels: the reply text, or null when none came. Blocks. */
    public String getPayChannel(Context context, String st, String appId, String version) {
        // Arguments after the path alternate name and value.
        return direct(context, "getPayChannel", "authName", st, "appId", appId, "version", version);
    }

    /** A direct-pay order of amount yuan: the reply text, or null when none came. Blocks. */
    public String getPayOrder(Context context, int payType, String appId, double amount, String orderId,
            String productName, String privateData, String st) {
        return direct(context, "getPayOrder", "payType", payType, "appId", appId, "amount", amount,
                "orderId", orderId, "productName", productName, "privateData", privateData, "authName", st);
    }

    private String direct(Context context, String path, Object... pairs) {
        try {
            final JSONObject body = new JSONObject();
            // An odd count of pairs throws. That is caught below, so the call gives null.
            for (int i = 0; i < pairs.length; i += 2) {
                // Under org.json, a null value leaves its name out of the body.
                body.put((String) pairs[i], pairs[i + 1]);
            }
            return post(context, path, new BaseRequest() {
                @Override
                public JSONObject getJSONObject() {
                    return body;
                }
            });
        } catch (Exception e) {
            LogUtil.e(TAG, path + " failed: " + e);
            return null;
        }
    }

    /** Sends the request and fills response from the reply; a call that fails leaves errorCode -1. */
    public <T extends BaseResponse> T request(Context context, String path, BaseRequest request, T response) {
        try {
            // Network, status and JSON failures are all caught, so the caller always gets response
            // back and never an exception.
            response.parseJson(call(context, path, request));
        } catch (Exception e) {
            LogUtil.e(TAG, path + " failed: " + e);
        }
        return response;
    }

    /** As request, off the main thread; the listener hears of it on the main thread. */
    public void execute(final Context context, final String path, final BaseRequest request,
            final BaseResponse response, final IServiceListener listener) {
        // Runs on the calling thread before the worker starts, so call execute from the main
        // thread.
        listener.onPreExecute();
        // One new thread per call. Nothing cancels it, so the listener runs whenever the reply
        // comes.
        new Thread(() -> {
            request(context, path, request, response);
            new Handler(Looper.getMainLooper()).post(() -> {
                // The progress dialog is closed before the result is handled.
                listener.finishProgressDialog();
                listener.onPostExeute(response);
            });
        }).start();
    }

    public void getQRCode(Context context, ChargeCashRequest request, IServiceListener listener) {
        execute(context, "getQRCode", request, new ChargeResponse(), listener);
    }

    public void queryChargingResult(Context context, QueryChargingResultRequest request, IServiceListener listener) {
        execute(context, "queryChargeResult", request, new QueryChargingResultResponse(), listener);
    }

    public void userInfo(Context context, UserInfoRequest request, IServiceListener listener) {
        execute(context, "userInfo", request, new UserInfoResponse(), listener);
    }

    private String sign(BaseRequest request) {
        StringBuilder src = new StringBuilder();
        // Pairs are joined in the map's iteration order. The server checks them sorted, so
        // getParamsmap must iterate sorted. For example, {a=1, b=2} with key K signs
        // "a=1&b=2&key=K".
        for (Object e : request.getParamsmap().entrySet()) {
            src.append(((Map.Entry) e).getKey()).append('=').append(((Map.Entry) e).getValue()).append('&');
        }
        // Only a null app key falls back to privateKey; an empty one is used as is.
        String key = request.getAppKey() != null ? request.getAppKey() : privateKey;
        return ToolUtils.md5UTF8(src + "key=" + key);
    }
}
