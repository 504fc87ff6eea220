/*
 * Reads, inserts and updates a user's Elo score in App42 cloud storage, as one JSON document per
 * user holding UserID and EloPoint in a fixed database and collection. Each operation returns at
 * once and later reports through the single CallBack set with setCallBackListener.
 * Integer.MIN_VALUE marks an unknown score, and a boolean reports success. With no listener set,
 * results are dropped, so the listener should be set before an operation starts.
 */
package jwtc.android.chess.view_helper;

import com.shephertz.app42.paas.sdk.android.App42API;
import com.shephertz.app42.paas.sdk.android.App42CallBack;
import com.shephertz.app42.paas.sdk.android.storage.Query;
import com.shephertz.app42.paas.sdk.android.storage.QueryBuilder;
import com.shephertz.app42.paas.sdk.android.storage.Storage;
import com.shephertz.app42.paas.sdk.android.storage.StorageService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AppWarpCloudHelper {

    private StorageService mStorageService;
    /**
     * Read when the reply arrives, not when the request is made, so whichever listener is set at
     * that moment receives the result.
     */
    private CallBack mCallBack;

    public static final String DB_NAME = "Ches2DOnlineDB";
    public static final String TABLE_NAME_USER = "Ches2DOnline_User";
    public static final String TABLE_USER_KEY_USER_ID = "UserID";
    public static final String TABLE_USER_KEY_ELO_POINT = "EloPoint";

    public AppWarpCloudHelper() {
        mStorageService = App42API.buildStorageService();
    }

    /**
     * Looks up documents whose UserID equals strUserId and reports the id and EloPoint of the
     * first one. A JSON error or a service exception reports strUserId with Integer.MIN_VALUE
     * instead.
     */
    public void getElo(final String strUserId){
        Query q1 = QueryBuilder.build(AppWarpCloudHelper.TABLE_USER_KEY_USER_ID, strUserId, QueryBuilder.Operator.EQUALS);
        mStorageService.findDocumentsByQuery(AppWarpCloudHelper.DB_NAME, AppWarpCloudHelper.TABLE_NAME_USER, q1,
                new App42CallBack() {
                    public void onSuccess(Object response) {
                        Storage storage = (Storage) response;
                        ArrayList<Storage.JSONDocument> jsonDocList = storage.getJsonDocList();

                        JSONObject tempObj = null;
                        try {
                            // Only the first matching document is read; any other documents for
                            // the same user are ignored.
                            tempObj = new JSONObject(jsonDocList.get(0).getJsonDoc());
                            if (mCallBack != null) mCallBack.getEloDone(tempObj.getString(AppWarpCloudHelper.TABLE_USER_KEY_USER_ID),
                                    tempObj.getInt(AppWarpCloudHelper.TABLE_USER_KEY_ELO_POINT));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (mCallBack != null) mCallBack.getEloDone(strUserId, Integer.MIN_VALUE);
                        }

                    }

                    @Override
                    public void onException(Exception ex) {
                        ex.printStackTrace();
                        if (mCallBack != null) mCallBack.getEloDone(strUserId, Integer.MIN_VALUE);
                    }
                }
        );
    }

    /**
     * Always inserts a new document and never looks for an existing one; existing users go through
     * updateElo. success is false when the JSON cannot be built or the service reports an
     * exception.
     */
    public void setElo(final String strUserId, final int valueElo) {
        JSONObject tempObj = new JSONObject();

        try {
            tempObj.put(AppWarpCloudHelper.TABLE_USER_KEY_USER_ID, strUserId);
            tempObj.put(AppWarpCloudHelper.TABLE_USER_KEY_ELO_POINT, valueElo);
            mStorageService.insertJSONDocument(AppWarpCloudHelper.DB_NAME, AppWarpCloudHelper.TABLE_NAME_USER, 
                    tempObj, new App42CallBack() {
                        public void onSuccess(Object response) {
                            if (mCallBack != null) {
                                mCallBack.setEloDone(strUserId, true);
                            }
                        }

                        public void onException(Exception ex) {
                            ex.printStackTrace();
                            if (mCallBack != null) {
                                mCallBack.setEloDone(strUserId, false);
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
            if (mCallBack != null) {
                mCallBack.setEloDone(strUserId, false);
            }
        }
    }

    public void updateElo(final String strUserId, final int valueElo) {
        // Null or empty ids and Integer.MIN_VALUE return without any callback, so a failed getElo
        // result is never written back.
        if (strUserId == null || strUserId.length() == 0 || valueElo == Integer.MIN_VALUE) return;

        JSONObject tempObj = new JSONObject();

        try {
            tempObj.put(AppWarpCloudHelper.TABLE_USER_KEY_USER_ID, strUserId);
            tempObj.put(AppWarpCloudHelper.TABLE_USER_KEY_ELO_POINT, valueElo);

            Query query = QueryBuilder.build(AppWarpCloudHelper.TABLE_USER_KEY_USER_ID, strUserId, QueryBuilder.Operator.EQUALS);
            // Updates the documents matching UserID, then reports the id and score read back from
            // the first document in the reply.
            mStorageService.updateDocumentByQuery(DB_NAME, TABLE_NAME_USER, query,
                    tempObj,
                    new App42CallBack() {
                        public void onSuccess(Object response) {

                            Storage storage = (Storage) response;
                            ArrayList<Storage.JSONDocument> jsonDocList = storage.getJsonDocList();

                            // Shadows the outer tempObj; this one holds the document returned by
                            // the service, not the one that was sent.
                            JSONObject tempObj = null;
                            try {
                                tempObj = new JSONObject(jsonDocList.get(0).getJsonDoc());
                                if (mCallBack != null)
                                    mCallBack.updateEloDone(tempObj.getString(AppWarpCloudHelper.TABLE_USER_KEY_USER_ID),
                                        tempObj.getInt(AppWarpCloudHelper.TABLE_USER_KEY_ELO_POINT),
                                        true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (mCallBack != null) mCallBack.updateEloDone(strUserId,
                                        Integer.MIN_VALUE,
                                        false);
                            }
                        }
                        public void onException(Exception ex) {
                            ex.printStackTrace();
                            if (mCallBack != null) mCallBack.updateEloDone(strUserId,
                                    Integer.MIN_VALUE,
                                    false);
                        }

                    });
        } catch (JSONException e) {
            e.printStackTrace();
            if (mCallBack != null) mCallBack.updateEloDone(strUserId, Integer.MIN_VALUE, false);
        }
    }

    /**
     * Failure paths pass the requested user id back with point set to Integer.MIN_VALUE; success
     * paths pass the values read from the stored document.
     */
    public interface CallBack {
        void getEloDone(final String userID, final int point);

        void setEloDone(final String userID, final boolean success);

        void updateEloDone(final String userID, final int point, final boolean success);
    }

    public void setCallBackListener(final CallBack _callBack) {
        mCallBack = _callBack;
    }
}
