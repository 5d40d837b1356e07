package ir.elviro.rozbarg.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The short slides of the home screen's page switches.
 */
public class AnimationUtils {
    private static final long DURATION = 250;

    /**
     * Slides the action bar up by height; when it ends, the bar is put back in place and the
     * listener's onAnimationEnd is called.
     */
    public static void setActionbarAnimation(View actionBar, int height, AnimatorListenerAdapter listener) {
        slide(actionBar, -height, listener);
    }

    /**
     * Slides the frame down by height; when it ends, the frame is put back in place and the
     * listener's onAnimationEnd is called.
     */
    public static void setTransitionAnimation(View frame, int height, AnimatorListenerAdapter listener) {
        slide(frame, height, listener);
    }

    private static void slide(View view, float distance, AnimatorListenerAdapter listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0, distance);
        animator.setDuration(DURATION);
        // Listeners run in the order added, so the view is back in place before the caller's end.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setTranslationY(0);
            }
        });
        animator.addListener(listener);
        animator.start();
    }
}
