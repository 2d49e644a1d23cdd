/*
 * Runs the cashier's pay-server calls with a progress dialog around each one. The public methods
 * differ only in the path and the response type, and all of them go through run, which hands the
 * work to ServiceManager.execute. When the reply arrives the dialog is dismissed first. A failed
 * reply then shows a toast with the server's errorMsg or a generic text, and the callback is
 * always called with the reply.
 */
package com.lenovo.lsf.pay.net.charge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.lenovo.lsf.pay.net.IServiceListener;
import com.lenovo.lsf.pay.net.ServiceManager;
import com.lenovo.lsf.pay.net.request.BaseRequest;
import com.lenovo.lsf.pay.net.request.ChargeRequest;
import com.lenovo.lsf.pay.net.request.CheckSignedAliQuickRequest;
import com.lenovo.lsf.pay.net.request.EncryptRequest;
import com.lenovo.lsf.pay.net.response.BaseResponse;
import com.lenovo.lsf.pay.net.response.ChargeResponse;
import com.lenovo.lsf.pay.net.response.CheckSignedAliQuickResponse;
import com.lenovo.lsf.pay.net.response.EncryptResponse;
import com.lenovo.lsf.pay.utils.ChargePayActivity;
import com.lenovo.lsf.pay.utils.ResourceProxy;
import com.lenovo.pop.utility.ToastUtils;

/**
 * The cashier's pay server calls. Each shows a progress dialog, says what went wrong itself, and
 * always hands the reply (errorCode != 0 on failure) to the callback.
 */
public class Charge {

    public void makeEncrypt(ChargePayActivity payActivity, Activity activity, EncryptRequest request,
            IChargeCallback callback) {
        run(activity, "encrypt", request, new EncryptResponse(), callback);
    }

    public void CheckSignedAliQuick(ChargePayActivity payActivity, Activity activity,
            CheckSignedAliQuickRequest request, IChargeCallback callback) {
        run(activity, "checkSignedAliQuick", request, new CheckSignedAliQuickResponse(), callback);
    }

    public void charge(ChargePayActivity payActivity, Activity activity, ChargeRequest request,
            IChargeCallback callback) {
        run(activity, "charge", request, new ChargeResponse(), callback);
    }

    /**
     * Static and package-visible so QueryChargingResult shares the same dialog and error handling;
     * it must be called on the main thread because it shows a dialog.
     */
    static void run(final Activity activity, String path, BaseRequest request, BaseResponse response,
            final IChargeCallback callback) {
        // The dialog is indeterminate and not cancelable (true, false), so the user waits until
        // the reply arrives.
        final ProgressDialog dialog = ProgressDialog.show(activity, null,
                activity.getString(ResourceProxy.string(activity, "com_lenovo_lsf_pay_loading_cashier")), true, false);
        ServiceManager.getInstance().execute(activity, path, request, response, new IServiceListener() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void finishProgressDialog() {
                // ServiceManager calls this on the main thread just before onPostExeute, so the
                // dialog is gone before the toast or the callback runs.
                dialog.dismiss();
            }

            @Override
            public void onPostExeute(BaseResponse reply) {
                // Any non-zero code counts as failure, including -1 when no reply came.
                if (reply.getErrorCode() != 0) {
                    String msg = reply.getErrorMsg();
                    // optString gives "" for an absent errorMsg, and an empty message falls back
                    // to the generic remote-call text from resources.
                    ToastUtils.makeText(activity, msg.isEmpty() ? activity.getString(ResourceProxy.string(activity,
                            "com_lenovo_lsf_pay_error_remote_call_failed_text")) : msg, Toast.LENGTH_SHORT).show();
                }
                // The callback runs on success and on failure alike, so callers must check
                // getErrorCode themselves.
                callback.Callback(reply);
            }
        });
    }
}
