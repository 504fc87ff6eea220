// Stand-in for the App42 cloud SDK (not served by any registry here): the result callback.
package com.shephertz.app42.paas.sdk.android;

public interface App42CallBack {
    void onSuccess(Object response);

    void onException(Exception ex);
}
