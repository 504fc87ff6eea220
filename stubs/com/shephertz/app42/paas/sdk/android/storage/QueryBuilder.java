// Stand-in for the App42 cloud SDK (not served by any registry here): builds the queries of the
// in-memory document store.
package com.shephertz.app42.paas.sdk.android.storage;

public class QueryBuilder {

    public enum Operator {
        EQUALS
    }

    public static Query build(String key, Object value, Operator operator) {
        return new Query(key, value);
    }
}
