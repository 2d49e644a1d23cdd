package com.lenovo.lsf.pay.utils;

/**
 * The charge flow that a cashier screen runs; handed along to the charge calls of one screen.
 */
public class ChargePayActivity {
}
