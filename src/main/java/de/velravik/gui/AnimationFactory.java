package de.velravik.gui;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ViewAnimator;

public class AnimationFactory {

    public enum FlipDirection {
        LEFT_RIGHT, RIGHT_LEFT
    }

    private static final long FLIP_DURATION = 250;

    /**
     * Shows the animator's next child (the previous one for RIGHT_LEFT) with a flip: the old child
     * shrinks to an edge, the new one grows from the opposite edge.
     */
    public static void flipTransition(ViewAnimator viewAnimator, FlipDirection dir) {
        boolean leftRight = dir == FlipDirection.LEFT_RIGHT;
        Animation out = new ScaleAnimation(1f, 0f, 1f, 1f,
                Animation.RELATIVE_TO_SELF, leftRight ? 1f : 0f, Animation.RELATIVE_TO_SELF, 0.5f);
        Animation in = new ScaleAnimation(0f, 1f, 1f, 1f,
                Animation.RELATIVE_TO_SELF, leftRight ? 0f : 1f, Animation.RELATIVE_TO_SELF, 0.5f);
        out.setDuration(FLIP_DURATION);
        out.setInterpolator(new AccelerateInterpolator());
        in.setDuration(FLIP_DURATION);
        in.setStartOffset(FLIP_DURATION);
        viewAnimator.setOutAnimation(out);
        viewAnimator.setInAnimation(in);
        if (leftRight)
            viewAnimator.showNext();
        else
            viewAnimator.showPrevious();
    }
}
