/*
 * Stand-in for the parameter map of the maker's analytics SDK ("reaper"), which no registry serves:
 * named extras, plus custom parameters in numbered slots.
 */
package com.lenovo.lps.reaper.sdk.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public final class ParamMap {

    private final Map<String, String> extras = new LinkedHashMap<String, String>();
    private final Map<Integer, String[]> slots = new TreeMap<Integer, String[]>();

    public void putExtra(String key, String value) {
        extras.put(key, value);
    }

    /** A custom parameter in a numbered slot; a later put to the same slot replaces it. */
    public void put(int index, String key, String value) {
        slots.put(index, new String[] {key, value});
    }

    /** Every parameter by name, the slotted ones included. */
    public Map<String, String> toMap() {
        Map<String, String> all = new LinkedHashMap<String, String>(extras);
        for (String[] slot : slots.values()) {
            all.put(slot[0], slot[1]);
        }
        return all;
    }
}
