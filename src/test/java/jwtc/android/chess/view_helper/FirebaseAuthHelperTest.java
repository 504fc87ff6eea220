/*
 * Tests FirebaseAuthHelper, the shared sign-in helper returned by getInstant: anonymous and Google
 * sign-in, sign-out, release and the network check. Each test inits the shared helper on a new
 * activity and records every onSignIn callback in signedIn. Sign-ins finish on other threads, so
 * tests wait with Idle until a callback arrives. Google accounts are built directly around an ID
 * token, so firebaseAuthWithGoogle can be called without any sign-in screen.
 */
package jwtc.android.chess.view_helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FirebaseAuthHelperTest {

    private Activity activity;
    private FirebaseAuthHelper auth;
    private final List<FirebaseUser> signedIn = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        auth = FirebaseAuthHelper.getInstant();
        auth.init(activity);
        auth.setCallBack(new FirebaseAuthHelper.CallBack() {
            @Override
            public void onSignIn(FirebaseUser user) {
                signedIn.add(user);
            }
        });
    }

    private static GoogleSignInAccount account(String idToken) {
        // Only the ID token differs between the accounts these tests build.
        return GoogleSignInAccount.zaa(null, idToken, null, null, null, null, null, 0L, "account", new HashSet<>());
    }

    @Test
    public void anonymousSignInGivesANewUserWithoutAName() throws Exception {
        auth.signInAnonymous();
        Idle.until(() -> signedIn.size() == 1);
        FirebaseUser user = signedIn.get(0);
        assertNotNull(user.getUid());
        assertNull(user.getDisplayName());
        // getUser returns the same user object that was passed to onSignIn.
        assertSame(user, auth.getUser());
    }

    @Test
    public void googleSignInStartsItsIntentThenSignsTheAccountIn() throws Exception {
        auth.signInGoogle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FirebaseAuthHelper.RC_SIGN_IN, started.requestCode);
        // The started sign-in activity is not completed; the test hands an account to
        // firebaseAuthWithGoogle itself.
        assertNotNull(started.intent);

        auth.firebaseAuthWithGoogle(account(Idle.idToken("{\"sub\":\"g-42\",\"name\":\"Alice\"}")));
        Idle.until(() -> signedIn.size() == 1);
        // The uid comes from the token's sub claim and the display name from its name claim.
        assertEquals("g-42", signedIn.get(0).getUid());
        assertEquals("Alice", signedIn.get(0).getDisplayName());
        assertSame(signedIn.get(0), auth.getUser());
    }

    @Test
    public void unreadableGoogleTokenSignsNobodyIn() throws Exception {
        auth.firebaseAuthWithGoogle(account("not-a-token"));
        auth.firebaseAuthWithGoogle(account(Idle.idToken("{\"name\":\"no subject\"}")));
        Idle.until(() -> signedIn.size() == 2);
        // A string that is not a token and a token without a sub claim each still call onSignIn
        // once, with null.
        assertNull(signedIn.get(0));
        assertNull(signedIn.get(1));
    }

    @Test
    public void signOutAndRelease() throws Exception {
        auth.signInAnonymous();
        Idle.until(() -> signedIn.size() == 1);
        auth.signOut();
        // signOut clears the user at once, with no wait for another thread.
        assertNull(auth.getUser());

        auth.release();
        FirebaseAuthHelper fresh = FirebaseAuthHelper.getInstant();
        // release drops the shared instance, so getInstant then builds a new helper that has no
        // user.
        assertNotSame(auth, fresh);
        assertNull(fresh.getUser());
    }

    @Test
    public void networkIsOnOnlyWithAnActiveNetwork() {
        // Robolectric starts with an active network; once the active network info is cleared, the
        // check fails.
        assertTrue(FirebaseAuthHelper.isNetworkOn(activity));
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(FirebaseAuthHelper.isNetworkOn(activity));
    }
}
