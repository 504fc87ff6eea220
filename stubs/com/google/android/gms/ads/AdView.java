// Stand-in for Google Mobile Ads, an ad service that is not served here and not rebuilt: an empty
// view that takes a unit id, a size and a request, and fetches and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** The empty view takes its size from its container. */
    public void setAdSize(AdSize adSize) {
    }

    /** No network and no ad content: nothing is fetched. */
    public void loadAd(AdRequest adRequest) {
    }
}
