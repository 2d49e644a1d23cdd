package com.lenovo.pay.mobile.activity;

import android.app.Activity;

/**
 * The over-limit and real-name screen, opened by the cashier when OverLimitInfo says so; its screen
 * comes with the over-limit work (issue 9).
 */
public class PayOverLimitActivity extends Activity {
}
