/*
 * Static UI helpers shared across screens: view ids, a run-once hook after layout, a common header
 * and popup menu, dp conversion, an appending cache log, delayed YoYo animations, a pre-game
 * overlay and a checkbox-like option row. The option-row methods share one convention: the row's
 * tag holds Boolean true when checked and null otherwise, and the check image's alpha is kept in
 * step. Because of that, checking, reading and toggling must all go through setGameOptionChecked.
 * The nested classes only hold intent extras, view tags and request codes.
 */
package jwtc.android.chess.view_helper;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

import jwtc.android.chess.R;

public class AppViewHelper {
    /**
     * These inner classes hold only compile-time constants, so names like VIEW_TAG.GAME_OVERLAY
     * can be used without an enclosing instance.
     */
    public class VIEW_TAG {
        public static final String GAME_OVERLAY = "GAME_OVERLAY";
    }

    public class EXTRA {
        public static final String START_GAME_ONLINE = "START_GAME_ONLINE";
        public static final String OPTION_REQUEST = "OPTION_REQUEST";
        public static final int OPTION_REQUEST_NEWGAME = 1;
        public static final int OPTION_REQUEST_NEWGAME_960 = 2;
    }

    public class RC {
        public static final int GOOGLE_SIGN_IN = 1;
    }

    /**
     * Generate a unique id for use as view id.
     * View.generateViewId() is only available from API 17 on.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
    /**
     * Below API 17, ids come from a lock-free counter. compareAndSet succeeds only if no other
     * thread advanced the counter in between; otherwise the loop retries. The old value is
     * returned, so the first id is 1, and after 0x00FFFFFF the stored value wraps back to 1.
     */
    public static int generateViewId() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            for (;;) {
                final int result = sNextGeneratedId.get();
                // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
                int newValue = result + 1;
                if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
                if (sNextGeneratedId.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        }
        return View.generateViewId();
    }

    public static void setOnViewSizeReady(final View target, final Runnable readyAction) {
        setOnViewSizeReady(target, readyAction, 0);
    }
    /**
     * Runs readyAction once, after the next global layout pass, when target has been measured. The
     * listener removes itself on its first call so later layouts do not repeat the action. The
     * action is posted, optionally delayed by delay ms, so it runs after the current layout pass.
     * A null target does nothing.
     */
    public static void setOnViewSizeReady(final View target, final Runnable readyAction, final int delay) {
        if(target == null) return;

        ViewTreeObserver vto = target.getViewTreeObserver();
        ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            target.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        } else {

                            // removeGlobalOnLayoutListener is the pre-API-16 name for the same
                            // removal.
                            target.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        }

                        if (delay > 0) {
                            target.postDelayed(readyAction, delay);
                        } else {
                            target.post(readyAction);
                        }
                    }
                };

        vto.addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * A button resource id of 0 skips that button, leaving its image and click listener untouched;
     * the background and title images are loaded in every case.
     */
    public static void initCommonHeader(
            final ViewGroup headerLayout,
            final int resBackButton,
            final int resRightButton,
            final int resTextImageView,
            final View.OnClickListener leftClick,
            final View.OnClickListener rightClick)
    {
        ImageUtil.loadImage(headerLayout.findViewById(R.id.common_header_bg), R.drawable.gameplay_top);

        if(resBackButton != 0) {
            ImageView leftButton = headerLayout.findViewById(R.id.common_header_left_button);
            ImageUtil.loadImage(leftButton, resBackButton);
            leftButton.setOnClickListener(leftClick);
        }
        if(resRightButton != 0) {
            ImageView rightButton = headerLayout.findViewById(R.id.common_header_right_button);
            ImageUtil.loadImage(rightButton, resRightButton);
            rightButton.setOnClickListener(rightClick);
        }
        ImageUtil.loadImage(headerLayout.findViewById(R.id.common_header_text_img), resTextImageView);
    }

    /**
     * Builds, but does not show, a popup menu dialog anchored top-right, 250 dp wide and wrapping
     * its content height, with 0.5 dim. Tapping outside cancels it, and the cancel listener then
     * dismisses it.
     */
    public static Dialog getCommonMenuDialog(Context mContext) {
        Dialog dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        window.setLayout(AppViewHelper.convertDpToPixel(250), ViewGroup.LayoutParams.WRAP_CONTENT);
        wlp.gravity = Gravity.TOP | Gravity.RIGHT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setDimAmount(0.5f); //0 for no dim to 1 for full dim
        }

        window.setAttributes(wlp);

        dialog.setContentView(R.layout.jnew_common_menu_dialog);

        dialog.setCanceledOnTouchOutside(true);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Scales by densityDpi / 160 using the system display metrics, not a particular Context's. At
     * 480 dpi, 250 dp gives round(250 * 3.0) = 750 px.
     */
    public static int convertDpToPixel(int dp) {
        return Math.round(dp * ((float) Resources.getSystem().getDisplayMetrics().densityDpi
                / DisplayMetrics.DENSITY_DEFAULT));
    }

    public static void writeCacheFile(final Context context, String sFileName, String sBody) {
        try
        {
            File root = context.getExternalCacheDir();
            // Null while shared storage is unavailable; nothing is written then.
            if (root == null) return;
            // Writes under the app's external cache directory, creating it if it does not exist.
            if (!root.exists())
            {
                root.mkdirs();
            }
            File cacheFile = new File(root, sFileName);
            try (FileWriter writer = new FileWriter(cacheFile, true)) {
                // The file is opened in append mode, so each call adds one timestamped line ending in
                // CRLF. The file is closed in any case; an IOException is printed and otherwise swallowed.
                writer.append(Calendar.getInstance().getTime().toString()).append(": ").append(sBody).append("\r\n");

                writer.flush();
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Hides the view at once with alpha 0. It then sleeps getWait ms on the thread pool and plays
     * the YoYo technique on the main thread in onPostExecute, using getDelay as the animation
     * duration and attaching the listener only when one is set. Nothing here restores the alpha,
     * so the view stays invisible unless the chosen technique animates it back in.
     */
    public static void startAnimation(final YoyoAnimationInfo _animInfo) {
        _animInfo.getView().setAlpha(0);

        new AsyncTask<YoyoAnimationInfo, Void, Void>() {
            // Set in doInBackground and read in onPostExecute, which always runs after it.
            YoyoAnimationInfo animInfo;

            @Override
            protected Void doInBackground(YoyoAnimationInfo... info) {
                animInfo = info[0];
                try {
                    Thread.sleep(animInfo.getWait());
                } catch (InterruptedException e) {
                    // ignored, the animation starts anyway
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (animInfo.getCallBack() == null) {
                    YoYo.with(animInfo.getTech()).duration(animInfo.getDelay()).playOn(animInfo.getView());
                } else {
                    YoYo.with(animInfo.getTech()).duration(animInfo.getDelay()).withListener(animInfo.getCallBack()).playOn(animInfo.getView());
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, _animInfo);
    }

    /**
     * Inflates the pre-start overlay, stretches it over rootView and adds it on top. After 800 ms
     * it fades out over 1000 ms; it is then made invisible with its alpha reset to 1, so making it
     * visible again is enough to reuse it. The overlay stays attached to rootView.
     */
    public static ViewGroup startOverlayNewGame(final ViewGroup rootView, boolean isOnline) {
        final ViewGroup overlayLayout = (ViewGroup) LayoutInflater.from(rootView.getContext()).inflate(R.layout.jnew_common_pre_start_game, rootView, false);
        overlayLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.addView(overlayLayout);

        // Consuming every touch keeps taps from reaching the views underneath while the overlay is
        // showing.
        overlayLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        ImageUtil.loadImage(overlayLayout.findViewById(R.id.pre_start_game_banner), R.drawable.start_title);

        // new Handler() binds to the calling thread's looper, so this method must be called from
        // the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                YoYo.with(Techniques.FadeOut).duration(1000L).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // hide the faded overlay and restore its alpha for later reuse
                        overlayLayout.setVisibility(View.INVISIBLE);
                        overlayLayout.setAlpha(1.0f);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {}

                    @Override
                    public void onAnimationRepeat(Animator animation) {}

                    @Override
                    public void onAnimationStart(Animator animation) {}
                }).playOn(overlayLayout);
            }
        }, 800);
        return overlayLayout;
    }

    /**
     * Radio rows get no click listener here, so the caller must switch them. Other rows flip on
     * each click: a null tag means unchecked, so the click checks the row, and a checked row
     * becomes unchecked.
     */
    public static void initGameOptionChoice(final ViewGroup rootView, final String label, final boolean isRadio, final boolean check){
        TextView clabel = rootView.findViewById(R.id.label);
        clabel.setText(label);
        setGameOptionChecked(rootView, check);
        if (!isRadio) {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setGameOptionChecked((ViewGroup) v, v.getTag()==null);
                }
            });
        }
    }

    /**
     * The seek bar counts from 0 while value counts from 1, so value 5 sets progress 4.
     */
    public static void initGameOptionChoiceSeekBar(final ViewGroup rootView, final String label, final boolean check, int value){
        TextView clabel = rootView.findViewById(R.id.label);
        clabel.setText(label);
        setGameOptionChecked(rootView, check);

        SeekBar seekbar = rootView.findViewById(R.id.seekbar);
        seekbar.setProgress(value - 1);
    }

    public static boolean getGameOptionChecked(final ViewGroup rootView){
        // A null tag means unchecked; any other tag is cast to Boolean, so only
        // setGameOptionChecked may set this row's tag.
        return rootView.getTag() != null && (boolean) rootView.getTag();
    }

    public static void setGameOptionChecked(final ViewGroup rootView, final boolean check){
        ImageView checkImage = rootView.findViewById(R.id.check);
        checkImage.setAlpha(check ? 1.0f : 0.0f);
        rootView.setTag(check ? true : null);
    }

    public static final String FIREBASE_MAIN_URL = "https://realtime-db.example";
}
