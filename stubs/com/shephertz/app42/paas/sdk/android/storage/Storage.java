// Stand-in for the App42 cloud SDK (not served by any registry here): the documents that a call
// of the in-memory document store answers with.
package com.shephertz.app42.paas.sdk.android.storage;

import java.util.ArrayList;

public class Storage {

    private final ArrayList<JSONDocument> jsonDocList = new ArrayList<>();

    public ArrayList<JSONDocument> getJsonDocList() {
        return jsonDocList;
    }

    public static class JSONDocument {

        private final String jsonDoc;

        JSONDocument(String jsonDoc) {
            this.jsonDoc = jsonDoc;
        }

        public String getJsonDoc() {
            return jsonDoc;
        }
    }
}
