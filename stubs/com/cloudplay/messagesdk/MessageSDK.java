/*
 * Stand-in for the cloud-gaming message SDK, which no registry serves. The game runs in the cloud
 * when the cloud host has left its app-info file for the package (the file CloudAuth reads); only
 * there is a cloud client to send messages to, so elsewhere a send fails.
 */
package com.cloudplay.messagesdk;

import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class MessageSDK {

    private static final String TAG = "MessageSDK";
    private static final Map<String, MessageSDK> INSTANCES = new HashMap<String, MessageSDK>();

    private final String packageName;
    private final AtomicInteger nextMid = new AtomicInteger(1);
    private volatile MessageHandler handler;
    private volatile boolean debug;

    private MessageSDK(String packageName) {
        this.packageName = packageName;
    }

    public static synchronized MessageSDK getInstance(String packageName, String appId) {
        MessageSDK sdk = INSTANCES.get(packageName);
        if (sdk == null) {
            sdk = new MessageSDK(packageName);
            INSTANCES.put(packageName, sdk);
        }
        return sdk;
    }

    /** The handler of messages from the cloud client. */
    public void setMessageHandler(MessageHandler handler) {
        this.handler = handler;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isRunningCloud() {
        return new File("/sdcard/hmcp-apkinfos/" + packageName + ".info").isFile();
    }

    /** Sends a message to the cloud client; the listener hears whether it went and its id. */
    public void sendMessage(String message, SendListener listener) {
        String mid = String.valueOf(nextMid.getAndIncrement());
        boolean sent = isRunningCloud();
        if (debug) {
            Log.d(TAG, "send " + mid + (sent ? " ok: " : " failed, not in the cloud: ") + message);
        }
        if (listener != null) {
            listener.sendResult(sent, mid);
        }
    }
}
