/*
 * Wraps one private SharedPreferences file named app_prop behind static string and int accessors,
 * listener registration and two constant holders. init must run first. Until it does, every call
 * does nothing, and reads return fixed fallbacks instead of the given default: an empty string for
 * strings and Integer.MIN_VALUE for ints.
 */
package jwtc.android.chess.view_helper;

import android.content.Context;
import android.content.SharedPreferences;

public class AppProp {

    private static final String APP_PROP_FILE = "app_prop";
    private static SharedPreferences mAppProp;

    public static void init(final Context _context) {
        mAppProp = _context.getSharedPreferences(APP_PROP_FILE, Context.MODE_PRIVATE);
    }

    public static void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        if (mAppProp == null) return;
        mAppProp.registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        if (mAppProp == null) return;
        mAppProp.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public static void saveStringProp(final String propKey, final String value) {
        if (mAppProp == null) return;
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        mAppProp.edit().putString(propKey, value).commit();
    }

    public static String getStringProp(final String propKey, final String defval) {
        if (mAppProp == null) return "";
        return mAppProp.getString(propKey, defval);
    }

    public static String getStringProp(final String propKey) {
        if (mAppProp == null) return "";
        return mAppProp.getString(propKey, "");
    }

    public static void saveIntProp(final String propKey, final int value) {
        if (mAppProp == null) return;
        mAppProp.edit().putInt(propKey, value).commit();
    }

    public static int getIntProp(final String propKey, final int defval) {
        if (mAppProp == null) return Integer.MIN_VALUE;
        return mAppProp.getInt(propKey, defval);
    }

    public static int getIntProp(final String propKey) {
        if (mAppProp == null) return Integer.MIN_VALUE;
        // Integer.MIN_VALUE doubles as the missing-key marker, so a stored MIN_VALUE cannot be
        // told apart from no value.
        return mAppProp.getInt(propKey, Integer.MIN_VALUE);
    }

    /**
     * Key of the match status that CountDownAsync checks and moves to TIME_OUT.
     */
    public static class MATCH {
        public static final String STATUS = "match_status";
    }

    public static class PENDING_INTENT_ID {
        public static final int INVITE_NOTIFICATION = 1001;
    }
}
