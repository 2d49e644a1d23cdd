package com.lenovo.lsf.pay.ui;

/**
 * The name under which VBTypeChooseActivity makes its CloseSmsSdkReceiver (outer activity, activity).
 */
public class VBTypeChooseActivity$CloseSmsSdkReceiver extends CloseSmsSdkReceiver {

    public VBTypeChooseActivity$CloseSmsSdkReceiver(VBTypeChooseActivity outer, VBTypeChooseActivity activity) {
        super(activity);
    }
}
