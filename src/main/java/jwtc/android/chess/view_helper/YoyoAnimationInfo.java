package jwtc.android.chess.view_helper;

import android.animation.Animator;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;

/**
 * What AppViewHelper.startAnimation plays: the view, the technique, the wait before it starts and
 * the animation's duration (both in ms), and an optional listener (null for none).
 */
public class YoyoAnimationInfo {

    private final View view;
    private final Techniques tech;
    private final long wait;
    private final long delay;
    private final Animator.AnimatorListener callBack;

    public YoyoAnimationInfo(View view, Techniques tech, long wait, long delay, Animator.AnimatorListener callBack) {
        this.view = view;
        this.tech = tech;
        this.wait = wait;
        this.delay = delay;
        this.callBack = callBack;
    }

    public View getView() {
        return view;
    }

    public Techniques getTech() {
        return tech;
    }

    public long getWait() {
        return wait;
    }

    public long getDelay() {
        return delay;
    }

    public Animator.AnimatorListener getCallBack() {
        return callBack;
    }
}
