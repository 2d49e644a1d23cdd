package com.lenovo.lsf.pay.net.response;

import org.json.JSONArray;

/**
 * The account's charge or pay records: {"records":[{"payTransID","fee","orderDesc"},...]}.
 */
public class RecordResponse extends BaseResponse {

    public JSONArray getRecords() {
        JSONArray records = json.optJSONArray("records");
        // Never null: a reply without records gives an empty array.
        return records == null ? new JSONArray() : records;
    }
}
