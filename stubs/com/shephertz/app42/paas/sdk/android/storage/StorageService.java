// Stand-in for the App42 cloud SDK (not served by any registry here): a working in-memory document
// store, kept per database and collection for the life of the process. Each call answers its
// callback before it returns.
package com.shephertz.app42.paas.sdk.android.storage;

import com.shephertz.app42.paas.sdk.android.App42CallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps each collection as a list of JSON objects under the key "database/collection", made on
 * first use, and stores copies of the caller's objects. Callbacks run after the lock is released,
 * and a find or update that matches nothing goes to onException.
 */
public class StorageService {

    private final Map<String, List<JSONObject>> collections = new HashMap<>();

    public void insertJSONDocument(String dbName, String collectionName, JSONObject json, App42CallBack callBack) {
        Storage storage = new Storage();
        synchronized (this) {
            JSONObject document = copy(json);
            collection(dbName, collectionName).add(document);
            storage.getJsonDocList().add(new Storage.JSONDocument(document.toString()));
        }
        callBack.onSuccess(storage);
    }

    public void findDocumentsByQuery(String dbName, String collectionName, Query query, App42CallBack callBack) {
        Storage storage = new Storage();
        synchronized (this) {
            for (JSONObject document : collection(dbName, collectionName)) {
                if (query.matches(document)) {
                    storage.getJsonDocList().add(new Storage.JSONDocument(document.toString()));
                }
            }
        }
        answer(storage, callBack);
    }

    /** Replaces each document that the query matches with newJson. */
    public void updateDocumentByQuery(String dbName, String collectionName, Query query, JSONObject newJson,
                                      App42CallBack callBack) {
        Storage storage = new Storage();
        synchronized (this) {
            List<JSONObject> documents = collection(dbName, collectionName);
            for (int i = 0; i < documents.size(); i++) {
                if (query.matches(documents.get(i))) {
                    JSONObject document = copy(newJson);
                    documents.set(i, document);
                    storage.getJsonDocList().add(new Storage.JSONDocument(document.toString()));
                }
            }
        }
        answer(storage, callBack);
    }

    private static void answer(Storage storage, App42CallBack callBack) {
        if (storage.getJsonDocList().isEmpty()) {
            callBack.onException(new Exception("No document matches the query"));
        } else {
            callBack.onSuccess(storage);
        }
    }

    private List<JSONObject> collection(String dbName, String collectionName) {
        String key = dbName + "/" + collectionName;
        List<JSONObject> documents = collections.get(key);
        if (documents == null) {
            documents = new ArrayList<>();
            collections.put(key, documents);
        }
        return documents;
    }

    private static JSONObject copy(JSONObject json) {
        try {
            return new JSONObject(json.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
