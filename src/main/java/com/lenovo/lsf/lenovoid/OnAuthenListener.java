/*
 * One callback for SDK results: success flag and result text.
 */
package com.lenovo.lsf.lenovoid;
public interface OnAuthenListener { void onFinished(boolean ret, String data); }
