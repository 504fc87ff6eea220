/*
 * Wraps Firebase Authentication for one activity as a lazily created shared instance, offering
 * anonymous and Google sign-in, sign-out, the current user and a network check. init must run
 * before any sign-in or sign-out, since those methods use the stored activity and FirebaseAuth
 * without checks. Google sign-in takes two steps: signInGoogle launches the account picker for a
 * result under RC_SIGN_IN, and firebaseAuthWithGoogle then turns a chosen account's ID token into
 * a Firebase credential. Both sign-in paths report to the registered CallBack with the user on
 * success or null on failure.
 */
package jwtc.android.chess.view_helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import java.lang.ref.SoftReference;

import jwtc.android.chess.R;

public class FirebaseAuthHelper {

    private static final String TAG = "FirebaseAuthHelper";
    private static FirebaseAuthHelper mInstance;
    /**
     * Held through a soft reference so the helper does not strongly hold the activity; get() is
     * called afresh at each use.
     */
    private SoftReference<Activity> mActivity;
    private FirebaseAuth mAuth;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Optional; every report checks it for null, so sign-in results are dropped when none is set.
     */
    private CallBack mCallBack;

    /**
     * Request code passed with the sign-in intent, so a result arriving with this code belongs to
     * the Google sign-in started by signInGoogle.
     */
    public final static int RC_SIGN_IN = 9001;

    public static FirebaseAuthHelper getInstant(){
        if(mInstance == null){
            mInstance = new FirebaseAuthHelper();
        }

        return mInstance;
    }

    public void init(Activity _activity){

        mActivity = new SoftReference<Activity>(_activity);
        mAuth = FirebaseAuth.getInstance();
    }

    /**
     * Dropping mInstance makes the next getInstant build a new helper that needs init again.
     */
    public void release(){
        mAuth = null;

        if(mActivity != null){
            mActivity.clear();
        }

        mActivity = null;

        mInstance = null;
    }

    public FirebaseUser getUser(){
        // Returns null before init and after release, as well as when no one is signed in.
        return mAuth == null ? null : mAuth.getCurrentUser();
    }

    public void signInAnonymous(){
        mAuth.signInAnonymously()
                .addOnCompleteListener(mActivity.get(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            FirebaseUser user = mAuth.getCurrentUser();

                            if (mCallBack != null) {
                                mCallBack.onSignIn(user);
                            }

                        } else {

                            Log.w(TAG, "signIn Anonymously:failure", task.getException());

                            if (mCallBack != null) {
                                mCallBack.onSignIn(null);
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                        // The complete listener has already told the callback of the failure.
                        Log.e(TAG, "OnFailureListener: " + e.getMessage());
                    }
                });
    }

    public void signInGoogle(){

        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(mActivity.get().getString(R.string.google_auth_web_client_id))
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(mActivity.get(), gso);

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        mActivity.get().startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void firebaseAuthWithGoogle(GoogleSignInAccount acct) {

        // Only the ID token is used; the access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(mActivity.get(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            FirebaseUser user = mAuth.getCurrentUser();

                            if (mCallBack != null) {
                                mCallBack.onSignIn(user);
                            }

                        } else {

                            if (mCallBack != null) {
                                mCallBack.onSignIn(null);
                            }

                        }
                    }
                });
    }

    public void signOut(){
        mAuth.signOut();
    }

    public void setCallBack(CallBack _callBack){
        mCallBack = _callBack;
    }

    /**
     * Both methods have empty bodies, so a subclass overrides only the events it needs.
     */
    public static class CallBack{

        public void onSignIn(FirebaseUser _user){

        }

        public void onCreateNewUser(FirebaseUser _user){

        }
    }

    public static boolean isNetworkOn(Context _context){

        ConnectivityManager cm =
                (ConnectivityManager)_context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if(cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            if(activeNetwork != null) {
                // A network that is connected or still connecting counts as on; a missing
                // connectivity service or no active network gives false.
                return activeNetwork.isConnectedOrConnecting();
            }
        }

        return false;
    }
}
