/*
 * Stand-in for the entry screen of the bank-card (Yilian) payment plugin, which no registry serves and
 * no bank stands behind here. It takes the order in extra "upPay.Req", lets the user type a card number
 * on the plugin keyboard, and answers on the broadcast action named in extra "Broadcast" with extra
 * "upPay.Rsp" = {"respCode","respDesc"}: "Pay" answers unpaid (a test's own markNextPaid() call makes
 * the next answer "0000", paid), and Back answers "W101", cancelled.
 */
package com.brinetec.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetec.android.plugin.input.InputKeyboard;
import com.brinetec.android.plugin.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BrinetecPluginLoadingActivity extends Activity {

    private static final String TAG = "BrinetecPlugin";
    private static final int CARD_MIN = 16;
    private static final int CARD_MAX = 19;

    private static volatile boolean nextPaid;

    private TextView cardNumber;
    private InputKeyboard keyboard;

    /** Test hook: the next "Pay" answers paid. */
    public static void markNextPaid() {
        nextPaid = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "order " + getIntent().getStringExtra("upPay.Req")
                + " environment " + getIntent().getStringExtra("Environment"));
        cardNumber = new TextView(this);
        cardNumber.setHint("Card number");
        cardNumber.setBackgroundResource(ResourceUtil.getResourceId(this, "brinetec_plugin_editbg", "drawable"));
        keyboard = new InputKeyboard(this, cardNumber, cardNumber, CARD_MAX);
        Button pay = new Button(this);
        pay.setText("Pay");
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(cardNumber);
        root.addView(keyboard);
        root.addView(pay);
        setContentView(root);
    }

    private void pay() {
        if (cardNumber.length() < CARD_MIN) {
            keyboard.showInputError();
        } else if (nextPaid) {
            nextPaid = false;
            answer("0000", "paid");
        } else {
            answer("E001", "unpaid: no bank behind the stand-in plugin");
        }
    }

    @Override
    public void onBackPressed() {
        answer("W101", "cancelled");
    }

    private void answer(String respCode, String respDesc) {
        JSONObject rsp = new JSONObject();
        try {
            rsp.put("respCode", respCode);
            rsp.put("respDesc", respDesc);
        } catch (JSONException e) {
            Log.e(TAG, "answer", e);
        }
        Intent intent = new Intent(getIntent().getStringExtra("Broadcast"));
        intent.putExtra("upPay.Rsp", rsp.toString());
        sendBroadcast(intent);
        finish();
    }
}
