// Stand-in for the App42 cloud SDK (not served by any registry here): one "field equals value"
// condition of the in-memory document store.
package com.shephertz.app42.paas.sdk.android.storage;

import org.json.JSONObject;

public class Query {

    private final String key;
    private final Object value;

    Query(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    boolean matches(JSONObject document) {
        Object field = document.opt(key);
        return field != null && String.valueOf(field).equals(String.valueOf(value));
    }
}
