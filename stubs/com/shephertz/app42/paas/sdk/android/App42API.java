// Stand-in for the App42 cloud SDK (not served by any registry here): a small in-memory document
// store for this process, with only the members this project calls.
package com.shephertz.app42.paas.sdk.android;

import android.content.Context;

import com.shephertz.app42.paas.sdk.android.storage.StorageService;

public class App42API {

    private static StorageService storageService;

    /** Keys and context are those of a real account; the in-memory store needs neither. */
    public static void initialize(Context context, String apiKey, String secretKey) {
    }

    /** One store for the whole process, as the documents of one App42 account are shared. */
    public static synchronized StorageService buildStorageService() {
        if (storageService == null) {
            storageService = new StorageService();
        }
        return storageService;
    }
}
