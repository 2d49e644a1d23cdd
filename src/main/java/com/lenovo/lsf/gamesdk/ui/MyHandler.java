/*
 * Main-thread handler owned by one WelcomeActivity that turns its messages into actions:
 * SHOW_GAME_MESSAGE launches the game screen, and INIT_POP only logs the current time.
 */
package com.lenovo.lsf.gamesdk.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.lenovo.lsf.lenovoid.utility.LogUtil;

@SuppressLint("HandlerLeak")
class MyHandler extends Handler {
    final WelcomeActivity activity;

    MyHandler(WelcomeActivity welcomeActivity) {
        activity = welcomeActivity;
    }

    @Override
    public void handleMessage(Message message) {
        // Any other what value is ignored, and the "userId" bundle that initPop attaches is not
        // read here.
        switch (message.what) {
            // sent with a delay by doInitSDK
            case WelcomeActivity.SHOW_GAME_MESSAGE:
                activity.startGame();
                break;
            case WelcomeActivity.INIT_POP:
                LogUtil.e("WelcomeActivity", System.currentTimeMillis() + "");
                break;
        }
    }

}
