package com.lenovo.lsf.gamesdk.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.lenovo.lsf.lenovoid.utility.LogUtil;

/**
 * Holds a strong reference to the activity, so messages still queued keep it alive until they run.
 */
@SuppressLint("HandlerLeak")
class MyHandler extends Handler {
    final WelcomeActivity activity;

    MyHandler(WelcomeActivity welcomeActivity) {
        activity = welcomeActivity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // Value 1 equals SHOW_GAME_MESSAGE, which is sent with a delay by doInitSDK.
            case 1:
                activity.startGame();
                break;
            case WelcomeActivity.INIT_POP:
                LogUtil.e("WelcomeActivity", System.currentTimeMillis() + "");
                break;
        }
    }

}
