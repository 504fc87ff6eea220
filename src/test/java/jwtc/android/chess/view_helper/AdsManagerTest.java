/*
 * Checks the ad helpers under Robolectric: whether banner calls load an ad with and without stored
 * consent, the adaptive banner width, immersive system bars and the confirm dialog's window
 * settings. Each test gets a new activity and a FrameLayout holding one placeholder view, after
 * the consent manager's single instance is cleared so it is rebuilt on this test's context.
 * Consent is granted only through storeConsent, which has to run before the banner calls that are
 * expected to load.
 */
package jwtc.android.chess.view_helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import http.chess.GoogleMobileAdsConsentManager;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() throws Exception {
        // The consent manager is one per process; each test starts from its own application.
        Field instance = GoogleMobileAdsConsentManager.class.getDeclaredField("instance");
        // The field is private, so it has to be made accessible; being static, it is set with a
        // null target, and the next getInstance call builds a manager for this activity.
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        // The placeholder child shows whether a banner call replaces the container's content,
        // clears it, or leaves it.
        root.addView(new View(activity));
    }

    private void storeConsent() {
        // commit writes at once, so the flag is in place before the next AdsManager call asks
        // whether ads may be requested.
        activity.getSharedPreferences("ump_consent", Context.MODE_PRIVATE).edit()
                .putBoolean("can_request_ads", true).commit();
    }

    @Test
    public void bannersWithoutConsentLoadNothing() {
        // Without consent loadBannerAd still swaps the placeholder for an AdView, but that AdView
        // has no ad unit id.
        AdsManager.loadBannerAd(activity, root);
        assertEquals(1, root.getChildCount());
        assertNull(((AdView) root.getChildAt(0)).getAdUnitId());

        // loadBannerAd2 empties the container instead; the placeholder is added back so that
        // initAdmobRecBanner can be seen to empty it too.
        AdsManager.loadBannerAd2(activity, root);
        assertEquals(0, root.getChildCount());
        root.addView(new View(activity));
        AdsManager.initAdmobRecBanner(activity, root);
        assertEquals(0, root.getChildCount());
    }

    @Test
    public void bannersWithConsentFillTheContainer() {
        storeConsent();
        AdView banner = AdsManager.initAdmobBanner(activity, root);
        assertSame(banner, root.getChildAt(0));
        assertEquals(AdsManager.ADMOB_BANNER_ID, banner.getAdUnitId());

        // A second banner replaces the first one: the container still holds exactly one child, the
        // new banner.
        banner = AdsManager.initAdmobBanner2(activity, root);
        assertEquals(1, root.getChildCount());
        assertSame(banner, root.getChildAt(0));
        assertEquals(AdsManager.ADMOB_BANNER_ID, banner.getAdUnitId());

        banner = AdsManager.initAdmobRecBanner(activity, root);
        assertSame(banner, root.getChildAt(0));
        assertEquals(AdsManager.ADMOB_REC_BANNER_ID, banner.getAdUnitId());
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp-xhdpi")
    public void adaptiveBannerTakesTheScreenWidthInDp() {
        // At 400 dp wide and xhdpi (2 px per dp) the screen is 800 px, so getAdSize has to divide
        // by the density to get 400.
        assertEquals(400, AdsManager.getAdSize(activity).getWidth());
    }

    @Test
    public void hideSystemBarGoesImmersive() {
        AdsManager.HideSystemBar(activity);
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        int expected = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // Masking with expected checks that all four flags are set, whatever other flags the
        // window also carries.
        assertEquals(expected, flags & expected);
    }

    @Test
    public void confirmDialogIsCentredFullWidthAndDimmed() {
        Dialog dialog = AdsManager.initCustomConfirmDialog(activity);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, attributes.width);
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, attributes.height);
        assertEquals(Gravity.CENTER, attributes.gravity);
        assertEquals(0.9f, attributes.dimAmount, 0.001f);
        assertTrue((attributes.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
    }
}
