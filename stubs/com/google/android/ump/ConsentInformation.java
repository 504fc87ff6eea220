// Stand-in for Google's User Messaging Platform (consent), which is not served here. A user's
// answer is kept in SharedPreferences so that it lasts from one start to the next; until an answer
// is stored there, ads may not be requested.
package com.google.android.ump;

import android.content.Context;

public class ConsentInformation {

    private static final String PREFS = "ump_consent";
    private static final String KEY_CAN_REQUEST_ADS = "can_request_ads";

    private final Context context;

    ConsentInformation(Context context) {
        this.context = context;
    }

    public boolean canRequestAds() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_CAN_REQUEST_ADS, false);
    }
}
