/*
 * Runs one ten-second timer on the thread pool; when it ends, a stored match status still at
 * PLAYING is changed to TIME_OUT. start cancels any running timer before beginning a new one.
 */
package jwtc.android.chess.view_helper;

import android.os.AsyncTask;

public class CountDownAsync extends AsyncTask<Void, Void, Void> {

    public static void start() {
        if (mInstance == null) {
            mInstance = new CountDownAsync();
        } else {
            // cancel(true) interrupts the sleep, and a cancelled task skips onPostExecute, so only
            // the newest timer can mark a timeout.
            mInstance.cancel(true);
            mInstance = new CountDownAsync();
        }
        mInstance.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            Thread.sleep(10000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(final Void result) {
        // after the wait, a match still PLAYING moves on to TIME_OUT
        if (AppProp.getIntProp(AppProp.MATCH.STATUS) == MatchHelper.MATCH_STATUS.PLAYING) {
            AppProp.saveIntProp(AppProp.MATCH.STATUS, MatchHelper.MATCH_STATUS.TIME_OUT);
        }
    }

    private static CountDownAsync mInstance;
}
