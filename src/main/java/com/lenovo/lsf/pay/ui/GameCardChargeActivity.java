package com.lenovo.lsf.pay.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.lenovo.lsf.pay.utils.ResourceProxy;

/**
 * Charge with a game card (channel 27), as with a phone card; the screen names the channel's fee
 * rate (extra feerate, in percent).
 */
public class GameCardChargeActivity extends PhoneCardAmountChooseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first so that tv_card_tip exists. A missing feerate extra shows a rate of 0.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(ResourceProxy.id(this, "tv_card_tip"))).setText(getString(
                ResourceProxy.string(this, "com_lenovo_lsf_pay_card_fee_rate"), getIntent().getIntExtra("feerate", 0)));
    }

    @Override
    public String getCustomTitle() {
        return getString(ResourceProxy.string(this, "com_lenovo_lsf_pay_game_card_title"));
    }
}
