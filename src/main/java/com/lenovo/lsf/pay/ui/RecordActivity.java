/*
 * Loads the current account's records from the pay server once, in onCreate, and lists them.
 * record_type picks the chargeRecords or payRecords call and the title, and the request carries
 * the account's ST and the pay app id. When the answer arrives, an ST error is handled first, then
 * each record becomes a two-line row: its orderDesc, and its fee as a price after the full-width
 * yuan sign followed by its transaction id.
 */
package com.lenovo.lsf.pay.ui;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lenovo.lsf.pay.PayManager;
import com.lenovo.lsf.pay.net.IServiceListener;
import com.lenovo.lsf.pay.net.ServiceManager;
import com.lenovo.lsf.pay.net.request.UserInfoRequest;
import com.lenovo.lsf.pay.net.response.BaseResponse;
import com.lenovo.lsf.pay.net.response.RecordResponse;
import com.lenovo.lsf.pay.userdata.UserInfoManager;
import com.lenovo.lsf.pay.utils.ResourceProxy;
import com.lenovo.lsf.pay.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The charge history (extra record_type 0) or the pay history (1) of the current account: one row
 * per paid order that the pay server keeps for it.
 */
public class RecordActivity extends BaseActivity {
    private int recordType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any record_type other than 0, not just 1, selects the pay history.
        recordType = getIntent().getIntExtra("record_type", 0);
        setContentView(ResourceProxy.layout(this, "com_lenovo_lsf_pay_activity_record"));
        final ListView list = findViewById(ResourceProxy.id(this, "list_record"));
        UserInfoRequest request = new UserInfoRequest();
        request.setAuthName(UserInfoManager.getInstance().mSt);
        request.setAppID(PayManager.getInstance().getmPayAppId());
        ServiceManager.getInstance().execute(this, recordType == 0 ? "chargeRecords" : "payRecords", request,
                new RecordResponse(), new IServiceListener() {
                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void onPostExeute(BaseResponse response) {
                        // An ST error clears the account's ST and shows a toast; the rows are
                        // still built from whatever records the answer holds.
                        UserInfoManager.getInstance().handleServerErr(RecordActivity.this, UserInfoManager
                                .getInstance().normalResponseAnalysis(response.getErrorCode()), response);
                        JSONArray records = ((RecordResponse) response).getRecords();
                        List<Map<String, String>> rows = new ArrayList<>();
                        // Missing fields read as empty text or 0 through optString and optInt, so
                        // a record without fee shows the price of 0.
                        for (int i = 0; i < records.length(); i++) {
                            JSONObject record = records.optJSONObject(i);
                            Map<String, String> row = new HashMap<>();
                            row.put("desc", record.optString("orderDesc"));
                            row.put("detail", "\uffe5" + StringUtil.getPrice(record.optInt("fee"), "") + "  "
                                    + record.optString("payTransID"));
                            rows.add(row);
                        }
                        // The empty view is set before the adapter, so an answer with no records
                        // shows tv_record_empty instead of a blank list.
                        list.setEmptyView(findViewById(ResourceProxy.id(RecordActivity.this, "tv_record_empty")));
                        list.setAdapter(new SimpleAdapter(RecordActivity.this, rows, android.R.layout.simple_list_item_2,
                                new String[] {"desc", "detail"}, new int[] {android.R.id.text1, android.R.id.text2}));
                    }

                    @Override
                    public void finishProgressDialog() {
                    }
                });
    }

    @Override
    public String getCustomTitle() {
        return getString(ResourceProxy.string(this,
                recordType == 0 ? "com_lenovo_lsf_pay_charge_record" : "com_lenovo_lsf_pay_pay_record"));
    }
}
