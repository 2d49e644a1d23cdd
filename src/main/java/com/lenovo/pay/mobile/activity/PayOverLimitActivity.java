package com.lenovo.pay.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lenovo.lsf.pay.utils.ResourceProxy;
import com.lenovo.pay.service.message.parameter.OverLimitInfo;

/**
 * The pay server's word that the account is over its spending limit, opened by the cashier with
 * what OverLimitInfo holds: the guiding text, any real-name tip unless isVerified, and the account
 * when showNameId. The answer, result extra check (also kept in OverLimitInfo), is 1 to close the
 * pay flow (Close, or Back) or 0 to go on to the cashier (Continue).
 */
public class PayOverLimitActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceProxy.layout(this, "com_lenovo_lsf_pay_activity_over_limit"));
        Intent in = getIntent();
        // The text is built in this order: guiding, then the real-name tip, then the account, each
        // on its own line.
        StringBuilder text = new StringBuilder(String.valueOf(in.getStringExtra("guiding")));
        // The tip shows only to an account that is not verified, and only when it has text, so no
        // blank line is added.
        if (!in.getBooleanExtra("isVerified", false) && !TextUtils.isEmpty(in.getStringExtra("realNameTip"))) {
            text.append('\n').append(in.getStringExtra("realNameTip"));
        }
        if (in.getBooleanExtra("showNameId", false)) {
            text.append('\n').append(in.getStringExtra("userName")).append(" (").append(in.getStringExtra("userId"))
                    .append(')');
        }
        ((TextView) findViewById(ResourceProxy.id(this, "tv_over_limit"))).setText(text);
        findViewById(ResourceProxy.id(this, "btn_close")).setOnClickListener(this);
        findViewById(ResourceProxy.id(this, "btn_continue")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view other than Continue answers 1, so a new button given this listener would close
        // the pay flow.
        answer(v.getId() == ResourceProxy.id(this, "btn_continue") ? 0 : 1);
    }

    @Override
    public void onBackPressed() {
        // Back counts as Close.
        answer(1);
    }

    /**
     * The answer goes to OverLimitInfo as well as the result, so a caller can read it from either.
     * The result code is RESULT_OK both ways, so callers must read "check".
     */
    private void answer(int check) {
        OverLimitInfo.getInstance().setCheckState(check);
        setResult(RESULT_OK, new Intent().putExtra("check", check));
        finish();
    }
}
