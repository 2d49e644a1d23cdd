package com.lenovo.lsf.pay.net.request;

import android.content.Context;

import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth;
import com.lenovo.lsf.pay.utils.ToolUtils;

/**
 * Asks the pay server for an ST of realm rid on behalf of the package, with the logged-in account's TGT.
 */
public class STDataRequest extends AbstractRequest {
    private final String rid;
    private final String packageName;

    public STDataRequest(String rid, String packageName) {
        this.rid = rid;
        this.packageName = packageName;
    }

    @Override
    public String getUrl(Context context) {
        // Values go into the query string as they are, without URL encoding, so they must not
        // contain & or =.
        return ToolUtils.getPayServerAddress(context) + "getSt.xhtml?rid=" + rid + "&packageName=" + packageName
                + "&lpsutgt=" + NormalSingleUserAuth.getTgtData(context);
    }
}
