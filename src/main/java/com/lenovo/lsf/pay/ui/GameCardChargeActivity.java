package com.lenovo.lsf.pay.ui;

/**
 * Started by the cashier screens; its screen comes with the V-coin centre work (issue 9).
 */
public class GameCardChargeActivity extends BaseActivity {

    @Override
    public String getCustomTitle() {
        return "";
    }
}
