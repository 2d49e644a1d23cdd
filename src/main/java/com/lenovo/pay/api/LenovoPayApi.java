/*
 * Lets a game buy a ware through the pay module. init or singleInit must come first: it sets the
 * pay app id in the shared PayManager and the static single flag, and singleInit also loads the
 * pay key. pay asks the pay server for the fee on a worker thread and stores the over-limit
 * verdict in OverLimitInfo. On the UI thread it then starts either the cashier or the direct-pay
 * screen. CashierResult, installed as both screens' callback and as an application lifecycle
 * listener, turns what happens there into LenovoGameApi result codes.
 */
package com.lenovo.pay.api;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.lenovo.lsf.gamesdk.GamePayRequest;
import com.lenovo.lsf.gamesdk.IPayResult;
import com.lenovo.lsf.gamesdk.LenovoGameApi;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.pay.OnPayCallback;
import com.lenovo.lsf.pay.PayManager;
import com.lenovo.lsf.pay.net.ServiceManager;
import com.lenovo.lsf.pay.net.parameter.Fee;
import com.lenovo.lsf.pay.net.request.PayRequest;
import com.lenovo.lsf.pay.ui.ChargeResultActivity;
import com.lenovo.lsf.pay.ui.TeQuanTypeChooseActivity;
import com.lenovo.lsf.pay.ui.VBTypeChooseActivity;
import com.lenovo.lsf.pay.utils.ToolUtils;
import com.lenovo.pay.service.message.parameter.OverLimitInfo;

import java.io.File;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * The pay module's calls for the game SDK.
 */
public class LenovoPayApi {
    private static final String TAG = "LenovoPayApi";
    /** The result codes of LenovoGameApi. */
    private static final int PAY_SUCCESS = 1001;
    private static final int PAY_FAIL = 1002;
    private static final int PAY_CANCEL = 1003;
    /** A single-player game (singleInit) pays directly, in TeQuanTypeChooseActivity. */
    private static boolean single;

    /** Online game: its app id is the pay app id. */
    public static void init(Activity activity, String appId) {
        PayManager.getInstance().setmPayAppId(appId);
        // Cleared so that a game calling init after singleInit is sent to the cashier again.
        single = false;
    }

    /** Single-player game: the app id comes from the manifest, the pay key from the file at payKeyPath. */
    public static void singleInit(Activity activity, String payKeyPath, boolean loggedIn) {
        PayManager.getInstance().setmPayAppId(LenovoGameApi.getAppID(activity));
        single = true;
        // The "\\A" delimiter makes next() return the whole file as one token, and trim drops
        // surrounding whitespace such as a final newline. A missing or empty file throws; it is
        // only logged, and the secret stays as PayManager held it.
        try (Scanner in = new Scanner(new File(payKeyPath), "UTF-8")) {
            PayManager.getInstance().setmPaySecret(in.useDelimiter("\\A").next().trim());
        } catch (Exception e) {
            LogUtil.e(TAG, "no pay key at " + payKeyPath + ": " + e);
        }
    }

    /**
     * Buys the request's ware for the logged-in account: the pay server prices it (PayRequest in,
     * Fee out), then the cashier (a single-player game's: the direct-pay screen) takes the payment.
     * The result reaches the game once.
     */
    public static void pay(final Activity activity, final GamePayRequest request, final IPayResult result) {
        // Account and network calls run off the UI thread; everything that starts screens or calls
        // the game back is posted with runOnUiThread.
        new Thread(() -> {
            String appId = PayManager.getInstance().getmPayAppId();
            String st = LenovoIDApi.getStData(activity, appId, true);
            String account = LenovoIDApi.getUserName(activity);
            PayRequest pay = new PayRequest();
            pay.setAppID(appId);
            pay.setAuthName(st);
            pay.setTerminalID(ToolUtils.getTerminalId(activity));
            pay.setOSType("2");
            pay.setMacID(ToolUtils.getMacAddress(activity));
            pay.setFeeID(request.getFeeID());
            pay.setQuantity(1);
            pay.setCpOrderID(request.getCpOrderID());
            pay.setCpPrivate(request.getCpPrivate());
            try {
                JSONObject reply = ServiceManager.getInstance().call(activity, "pay", pay);
                // A reply without errorCode counts as -1, so only an explicit 0 goes on. Any other
                // code becomes an exception, and the game receives PAY_FAIL with the server's
                // errorMsg.
                if (reply.optInt("errorCode", -1) != 0) {
                    throw new IllegalStateException(reply.optString("errorMsg"));
                }
                // Stored before any pay screen starts so those screens can read it; a reply
                // without "overLimit" resets the verdict to within the limit.
                OverLimitInfo.getInstance().update(reply.optJSONObject("overLimit"));
                // getJSONObject throws when "fee" is missing, which also ends in PAY_FAIL.
                Fee fee = new Fee().parseJson(reply.getJSONObject("fee"));
                JSONObject params = new JSONObject().put("appId", appId)
                        .put("appKey", PayManager.getInstance().getmPaySecret()).put("stData", st)
                        .put("needCharge", fee.getPrice()).put("orderDesc", fee.getFeeName())
                        .put("accountName", account).put("cpOrderID", request.getCpOrderID());
                // Both intents are built, but only one is started, chosen by the single flag.
                Intent cashier = new Intent(activity, VBTypeChooseActivity.class)
                        .putExtra("charge_from_game_sdk_new", true).putExtra("current_account", account)
                        .putExtra("current_st", st).putExtra("charge_params", params.toString());
                Intent direct = new Intent(activity, TeQuanTypeChooseActivity.class)
                        .putExtra("order_id", request.getCpOrderID()).putExtra("amount", fee.getPrice() / 100.0)
                        .putExtra("app_id", appId).putExtra("product_name", fee.getFeeName())
                        .putExtra("private_data", request.getCpPrivate()).putExtra("current_st", st);
                activity.runOnUiThread(() -> {
                    // A new watcher is made for each pay call; setting it as both screens' static
                    // callback replaces the one left by an earlier call.
                    CashierResult watch = new CashierResult(activity.getApplication(), result);
                    VBTypeChooseActivity.setCallback(watch);
                    TeQuanTypeChooseActivity.setCallback(watch);
                    // Registered on the Application rather than the activity, so it sees the pay
                    // screens and ChargeResultActivity; it unregisters itself once a pay screen
                    // finishes.
                    activity.getApplication().registerActivityLifecycleCallbacks(watch);
                    activity.startActivity(single ? direct : cashier);
                });
            } catch (Exception e) {
                LogUtil.e(TAG, "pay failed: " + e);
                // String.valueOf turns a null exception message into the text "null" instead of
                // passing null to the game.
                activity.runOnUiThread(() -> result.onPayResult(PAY_FAIL, String.valueOf(e.getMessage())));
            }
        }).start();
    }

    /**
     * Hands the cashier's outcome to the game: what the cashier reports first (the direct-pay screen:
     * code 1 failed, 2 cancelled), and a success that follows it; when the cashier closes without a
     * report, failure if a failed charge was shown, otherwise cancel.
     */
    private static class CashierResult implements OnPayCallback, Application.ActivityLifecycleCallbacks {
        private final Application app;
        /**
         * Set to null after a success is reported, so nothing more reaches the game.
         */
        private IPayResult result;
        /**
         * Set when a ChargeResultActivity reporting a failed charge was created; it decides
         * failure over cancel when the screen closes.
         */
        private boolean failed;
        /**
         * True once anything has been reported; after that only a success still gets through.
         */
        private boolean reported;

        CashierResult(Application app, IPayResult result) {
            this.app = app;
            this.result = result;
        }

        private void report(int code, String info) {
            // Example: the screen closes and PAY_CANCEL is reported; a success that arrives later
            // still reaches the game, and result then becomes null. A failure or cancel after that
            // success, or a second success, is dropped.
            if (result != null && (!reported || code == PAY_SUCCESS)) {
                result.onPayResult(code, info);
                reported = true;
                result = code == PAY_SUCCESS ? null : result;
            }
        }

        @Override
        public void onFinished(boolean success, int code, String info) {
            // Success wins. TeQuanTypeChooseActivity.PAY_CANCEL maps to PAY_CANCEL, and every
            // other code maps to PAY_FAIL.
            report(success ? PAY_SUCCESS : code == TeQuanTypeChooseActivity.PAY_CANCEL ? PAY_CANCEL : PAY_FAIL, info);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
            // A missing charge_result extra reads as 0; any other value marks a failed charge.
            if (activity instanceof ChargeResultActivity
                    && activity.getIntent().getIntExtra("charge_result", 0) != 0) {
                failed = true;
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // isFinishing separates the screen really closing from a destroy that will recreate
            // it, so a configuration change neither unregisters the watcher nor reports.
            if ((activity instanceof VBTypeChooseActivity || activity instanceof TeQuanTypeChooseActivity)
                    && activity.isFinishing()) {
                app.unregisterActivityLifecycleCallbacks(this);
                report(failed ? PAY_FAIL : PAY_CANCEL, failed ? "failed" : "cancel");
            }
        }

        /**
         * The remaining lifecycle callbacks have nothing to watch.
         */
        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }
    }
}
