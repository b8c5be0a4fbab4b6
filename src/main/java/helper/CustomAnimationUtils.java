/*
 * Slides a view vertically: the public overload supplies an accelerate-decelerate interpolator,
 * and the private one sets the view's Y translation to a start value, then animates it to an end
 * value with the given duration, start delay and listener. Nothing animates unless a listener is
 * passed.
 */
package helper;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

public class CustomAnimationUtils
{
    public static  void animateY(@NonNull final View view, int defaultY, int endOfAnimation, int duration, final long delayNext,
                                 final ViewPropertyAnimatorListener listener) {
        CustomAnimationUtils.animateY(view, defaultY, endOfAnimation, duration,
                new AccelerateDecelerateInterpolator(), delayNext, listener);
    }

    private static  void animateY(@NonNull final View view, int defaultY,
                                 int endOfAnimation, int duration, @NonNull final Interpolator interpolator,
                                 final long delayNext, final ViewPropertyAnimatorListener listener) {
        // Clearing first stops any earlier animation on the view; when the listener is null the
        // method ends here with the translation unchanged.
        view.clearAnimation();
        if (listener != null) {
            view.setTranslationY(defaultY);
            ViewCompat.animate(view).translationY(endOfAnimation).setInterpolator(interpolator)
                    .setDuration(duration).withLayer().setListener(listener)
                    .setStartDelay(delayNext).start();
        }

    }

}
