package com.lenovo.lsf.lenovoid.userauth.method;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;

import com.lenovo.lsf.lenovoid.authresult.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.authresult.UserInfo;
import com.lenovo.lsf.lenovoid.cache.AccountDataCache;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.SmsOneKeyInfo;

/**
 * One-key login by SMS: the server names an SMS to send, the SIM sends it, and the server is asked
 * until the timeout whether the SMS has made an account. Its ticket granting ticket is kept for that
 * account, and the handler gets what = 3000 with the service token for rid (the user name in the
 * data "username"), or 3001 with the error code; 3002 when the attempt starts.
 */
public class OneKeyFromSms {
    private static final String TAG = "OneKeyFromSms";
    /**
     * The wait between checks, in milliseconds: 3 s.
     */
    private static final long POLL_INTERVAL = 3000;

    private final Context context;
    private final Handler handler;
    private final long timeout;
    private final String rid;
    private final String pkgName;
    private final String sign;
    private String oneKeyType;

    /**
     * userName and password are not kept.
     */
    public OneKeyFromSms(Context context, Handler handler, String userName, String password,
            long timeoutSeconds, String rid, String oneKeyType, String pkgName, String sign) {
        this.context = context;
        this.handler = handler;
        // Seconds to milliseconds: 60 becomes 60000.
        this.timeout = timeoutSeconds * 1000;
        this.rid = rid;
        this.oneKeyType = oneKeyType;
        this.pkgName = pkgName;
        this.sign = sign;
    }

    /** "auto" when started by the screen itself, "onekey" when the user asked for it. */
    public void setOneKeyType(String oneKeyType) {
        this.oneKeyType = oneKeyType;
    }

    /** Runs the login, on a thread of its own when inBackground is set. */
    public void startOneKey(boolean inBackground) {
        Runnable login = new Runnable() {
            @Override
            public void run() {
                login();
            }
        };
        if (inBackground) {
            new Thread(login).start();
        } else {
            // Without inBackground, the caller's thread is blocked through the sleeps and network
            // calls.
            login.run();
        }
    }

    private void login() {
        LogUtil.d(TAG, "start " + oneKeyType);
        // 3002 is sent first, so the screen can show that the attempt has started.
        sendResult(3002, "", null);
        SmsOneKeyInfo info = LenovoIdServerApi.getOneKeyRegisterData(context);
        if (info == null || info.getErrorMessage() != null) {
            // No info at all gives "USS-0x0203"; otherwise the server's own message is passed on.
            sendResult(3001, info == null ? "USS-0x0203" : info.getErrorMessage(), null);
            return;
        }
        try {
            SmsManager.getDefault().sendTextMessage(info.getSmsPort(), null, info.getSmsContent(), null, null);
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "send sms failed: " + e);
            // A failed send reports an empty code.
            sendResult(3001, "", null);
            return;
        }
        // The deadline counts from after the SMS and the first check is one interval later; a 60 s
        // timeout allows at most 20 checks (60000 / 3000).
        long end = System.currentTimeMillis() + timeout;
        while (System.currentTimeMillis() < end) {
            try {
                Thread.sleep(POLL_INTERVAL);
            } catch (InterruptedException e) {
                // An interrupt ends the polling and is reported like a timeout, as (3001, "").
                break;
            }
            String tgt = LenovoIdServerApi.getOneKeyRegisterResult(context, info.getKey());
            // No account yet, or an error code: keep checking until the deadline.
            if (tgt == null || tgt.startsWith("USS")) {
                continue;
            }
            String st = LenovoIdServerApi.getStCredentialByServer(context, rid, null, tgt, pkgName, sign, null);
            // User info is asked for only with a real ST.
            UserInfo user = st == null || st.startsWith("USS") ? null
                    : LenovoIdServerApi.getUserInfoByToken(context, st, rid);
            if (user == null || user.userName == null) {
                // st may be null, a "USS-..." code, or a ticket whose user could not be found.
                sendResult(3001, st, null);
            } else {
                // The TGT is kept only once the user name is known.
                AccountDataCache.getInstance().storeRecord(context, "TgtData", user.userName, tgt);
                sendResult(3000, st, user.userName);
            }
            // The first TGT ends the loop, whatever the outcome.
            return;
        }
        LogUtil.d(TAG, "timed out");
        sendResult(3001, "", null);
    }

    private void sendResult(int what, String obj, String userName) {
        Message message = handler.obtainMessage(what, obj);
        // The user name is null for every message except a success.
        message.getData().putString("username", userName);
        handler.sendMessage(message);
    }
}
