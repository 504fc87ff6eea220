/*
 * Builds Google Mobile Ads banner views inside a container the caller supplies, and also offers
 * two window helpers: an immersive full-screen switch and a dimmed, full-width confirm dialog.
 * Each banner method empties the container, creates a fresh AdView and asks the consent manager
 * whether ads may be requested; only then does it set the unit id and size and load a request.
 * loadBannerAd and loadBannerAd2 are thin wrappers that discard the returned AdView.
 */
package jwtc.android.chess.view_helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import http.chess.GoogleMobileAdsConsentManager;

import jwtc.android.chess.R;

public class AdsManager {

    /**
     * Unit id used by both initAdmobBanner variants; it is public and non-final, so it can be
     * replaced before a banner is built.
     */
    public static String ADMOB_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    public static String ADMOB_REC_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Reassigned from GoogleMobileAdsConsentManager.getInstance on every banner call and read only
     * right after that.
     */
    private static GoogleMobileAdsConsentManager gMAConsentManager;

    public static void loadBannerAd(final Context mContext, final ViewGroup adRootView) {
        initAdmobBanner(mContext,adRootView);
    }

    public static void loadBannerAd2(final Context mContext, final ViewGroup adRootView) {
        initAdmobBanner2(mContext,adRootView);
    }

    /**
     * Turns the default display's width into dp and asks for an anchored adaptive banner at that
     * width for the current orientation. For example, 1080 pixels at density 2.625 gives 411.43,
     * which the int cast truncates to 411 dp.
     */
    public static AdSize getAdSize(final Context mContext) {
        // Determine the screen width to use for the ad width.
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth);
    }

    /**
     * Medium-rectangle banner. The AdView is added to adsRoot even when consent blocks requests;
     * it then has no unit id and loads nothing.
     */
    public static AdView initAdmobBanner(final Context mContext, final ViewGroup adsRoot) {
        adsRoot.removeAllViews();
        AdView adView = new AdView(mContext);
        gMAConsentManager = GoogleMobileAdsConsentManager.getInstance(mContext);
        if (gMAConsentManager.canRequestAds()) {
            adView.setAdUnitId(ADMOB_BANNER_ID);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        adsRoot.addView(adView);
        return adView;
    }

    /**
     * Smart banner with the same unit id as initAdmobBanner. Here the view is added only when ads
     * may be requested, so without consent the container is left empty and the returned AdView is
     * detached.
     */
    public static AdView initAdmobBanner2(final Context mContext, final ViewGroup adsRoot) {
        adsRoot.removeAllViews();
        AdView adView = new AdView(mContext);
        gMAConsentManager = GoogleMobileAdsConsentManager.getInstance(mContext);
        if (gMAConsentManager.canRequestAds()) {
            adView.setAdUnitId(ADMOB_BANNER_ID);
            adView.setAdSize(AdSize.SMART_BANNER);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adsRoot.addView(adView);
        }
        return adView;
    }

    /**
     * Same flow as initAdmobBanner2, but with the ADMOB_REC_BANNER_ID unit.
     */
    public static AdView initAdmobRecBanner(final Context mContext, final ViewGroup adsRoot) {
        adsRoot.removeAllViews();

        AdView adView = new AdView(mContext);
        gMAConsentManager = GoogleMobileAdsConsentManager.getInstance(mContext);
        if (gMAConsentManager.canRequestAds()) {
            adView.setAdUnitId(ADMOB_REC_BANNER_ID);
            adView.setAdSize(AdSize.SMART_BANNER);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adsRoot.addView(adView);
        }
        return adView;
    }

    /**
     * Lays content out behind the status and navigation bars and hides both; with the sticky flag,
     * a swipe shows them only for a short time.
     */
    public static void HideSystemBar(Activity myActivityReference){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            myActivityReference.getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                                    View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    );
        }
    }

    /**
     * Builds, but does not show, a title-less translucent dialog from custom_confirm_dialog that
     * dims what is behind it at 0.9. The window attributes are copied first so that only width
     * (full), height (wrap) and gravity (center) change.
     */
    public static Dialog initCustomConfirmDialog(Context mContext){
        Dialog dlg = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(R.layout.custom_confirm_dialog);

        Window window = dlg.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(0.9F);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dlg.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;

        dlg.getWindow().setAttributes(layoutParams);
        return dlg;
    }
}
