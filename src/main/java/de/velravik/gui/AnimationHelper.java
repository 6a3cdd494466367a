/*
 * Static helpers for view animations. Most methods return an unstarted ObjectAnimator that slides
 * a view by its full width or height, or scales it, and they return null for a null view. Callers
 * start these animators themselves or hand them to doAnimation, which attaches start and end
 * callbacks. The circular reveal and scaleViewSizeDirect act on views straight away,
 * weightAnimator drives LinearLayout weights, and resetTranslation and resetWeight put views back
 * afterwards.
 */
package de.velravik.gui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import timber.log.Timber;

public class AnimationHelper {

    /**
     * Moves the view from one view height below its slot up to translation 0. The height is read
     * now, so a view that has not been laid out yet (height 0) gets an animator that does not move
     * it.
     */
    public static ObjectAnimator bottomIn(View view) {

        if (view == null) {
            return null;
        }

        float startY = view.getHeight();
        float endY = 0;

        return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, startY, endY);
    }

    /**
     * Reverse of bottomIn: moves down from 0 by the current height and leaves the view below its
     * slot.
     */
    public static ObjectAnimator bottomOut(View view) {

        if (view == null) {
            return null;
        }

        float startY = 0;
        float endY = view.getHeight();

        return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, startY, endY);
    }

    /**
     * Registers runEnd for both end and cancel, then starts the animator at once. Animator and
     * runEnd must be non-null.
     */
    public static void doAnimation(Animator animator, final Runnable runEnd) {

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                runEnd.run();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                runEnd.run();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * A null animator, which the factories return for a null view, still runs runStart and then
     * runEnd synchronously, so the caller's follow-up code runs even without an animation.
     */
    public static void doAnimation(Animator animator, final Runnable runStart, final Runnable runEnd) {

        if (animator == null) {
            runStart.run();
            runEnd.run();
            return;
        }

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                runStart.run();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                runEnd.run();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                runEnd.run();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void doCircularRevealAnimation(final View view, final boolean revealShow, final Runnable run) {
        if(view == null) {
            return;
        }

        // createCircularReveal needs Lollipop, so on older versions the target visibility is set
        // directly and run is called at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            view.setVisibility(revealShow ? View.VISIBLE : View.GONE);
            if(run != null) {
                run.run();
            }
            return;
        }

        Timber.d("revealShow " + revealShow);
        try {
            // cx and cy hold the full width and height. The circle is centred at half of each, and
            // its radius reaches the corners: for 200×100 that is 40000/4 + 10000/4 = 12500, and
            // sqrt(12500) ≈ 111.8.
            int cx = view.getWidth();
            int cy = view.getHeight();

            // get the final radius for the clipping circle
            float radius = (float) Math.sqrt((cx * cx) / 4 + (cy * cy) / 4);

            if (revealShow) {
                Animator animator =
                        ViewAnimationUtils.createCircularReveal(view, cx /2, cy /2, 0, radius);

                // The view is made visible before the start so the growing circle is drawn. On
                // this path run is not called.
                view.setVisibility(View.VISIBLE);
                animator.start();

            } else {
                Animator animator =
                        ViewAnimationUtils.createCircularReveal(view, cx/2, cy/2, radius, 0);
                // The view stays visible while the circle shrinks. It is set GONE and run is
                // called only once the animation ends.
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        view.setVisibility(View.GONE);
                        if(run != null) {
                            run.run();
                        }

                    }
                });
                animator.start();
            }
        } catch(Exception e) {
            // If the reveal cannot be created or started, run is still called so the caller's
            // continuation is not lost.
            e.printStackTrace();
            if(run != null) {
                run.run();
            }
        }
    }

    public static ObjectAnimator leftIn(View view) {

        if (view == null) {
            return null;
        }

        // Starts one full width to the left of the layout position and ends at that position.
        float startX = -view.getWidth();
        float endX = 0;

        return ObjectAnimator.ofFloat(view, View.TRANSLATION_X, startX, endX);
    }

    public static ObjectAnimator leftOut(View view) {
        return leftOut(view, 0);
    }

    /**
     * clearance moves the start point to the left. For example, width 300 and clearance 50 animate
     * translationX from -50 to -300. leftOut(view) uses a clearance of 0.
     */
    public static ObjectAnimator leftOut(View view, float clearance) {

        if (view == null) {
            return null;
        }

        float startX = -clearance;
        float endX = -view.getWidth();

        return ObjectAnimator.ofFloat(view, View.TRANSLATION_X, startX, endX);
    }

    /**
     * Returns translation and scale to their defaults, undoing what the slide, expand and shrink
     * animators leave behind.
     */
    public static void resetTranslation(View view) {
        if (view == null) {
            return;
        }
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        view.setScaleX(1f);
        view.setScaleY(1f);
    }

    public static void resetWeight(ViewGroup view, int weight) {
        if (view == null) {
            return;
        }
        // The view's parent must be a LinearLayout, since any other params type throws
        // ClassCastException. Setting the params again makes the new weight take effect in the
        // next layout pass.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.weight = weight;
        view.setLayoutParams(params);
    }

    public static ObjectAnimator rightIn(View view) {

        if (view == null) {
            return null;
        }

        // Mirror of leftIn: starts one width to the right and ends at 0.
        float startX = view.getWidth();
        float endX = 0;

        return ObjectAnimator.ofFloat(view, View.TRANSLATION_X, startX, endX);
    }

    public static ObjectAnimator rightOut(View view) {

        if (view == null) {
            return null;
        }

        float startX = 0;
        float endX = view.getWidth();

        return ObjectAnimator.ofFloat(view, View.TRANSLATION_X, startX, endX);
    }

    /**
     * Walks the tree under containingLayout depth-first. Nested ViewGroups are only recursed into
     * and are never scaled themselves. Every other child that is an instance of
     * animatedViewClasses is scaled on both axes.
     */
    public static void scaleViewSizeDirect(ViewGroup containingLayout, Class animatedViewClasses, float scale) {

        // A scale of 1 would change nothing and 0 would make the views vanish, so both return
        // before any child is touched.
        if (scale == 1f || scale == 0f){
            return;
        }

        int count = containingLayout.getChildCount();
        for (int i = 0; i < count; i++) {

            View v = containingLayout.getChildAt(i);

            if (v instanceof ViewGroup) {
                scaleViewSizeDirect((ViewGroup)v, animatedViewClasses, scale);
            } else if (animatedViewClasses.isInstance(v)) {

                ObjectAnimator animatorX = ObjectAnimator.ofFloat(v, View.SCALE_X, 1f, scale);
                // A zero-duration animator applies the final scale right away instead of animating
                // towards it.
                animatorX.setDuration(0);
                animatorX.start();

                ObjectAnimator animatorY = ObjectAnimator.ofFloat(v, View.SCALE_Y, 1f, scale);
                animatorY.setDuration(0);
                animatorY.start();
            }
        }
    }

    public static ObjectAnimator topIn(View view) {

        if (view == null) {
            return null;
        }

        float startY = -view.getHeight();
        float endY = 0;

        return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, startY, endY);
    }

    public static ObjectAnimator topOut(View view) {
        return topOut(view, 0);
    }

    /**
     * Same scheme as leftOut on the Y axis: clearance 20 on a view 100 high runs from -20 to -100.
     */
    public static ObjectAnimator topOut(View view, float clearance) {

        if (view == null) {
            return null;
        }

        float startY = -clearance;
        float endY = -view.getHeight();

        return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, startY, endY);
    }

    public static ValueAnimator weightAnimator(View view, float from, float to) {
        return weightAnimator(view, from, to, 0);
    }

    /**
     * Returns the animator unstarted. Each frame writes the animated value into the view's
     * LinearLayout weight.
     */
    public static ValueAnimator weightAnimator(final View view, float from, float to, int duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.weight = value;
                // Setting the params again makes the changed weight take effect in layout. As with
                // resetWeight, the parent must be a LinearLayout.
                view.setLayoutParams(params);
            }
        });
        if (duration > 0) {
            animator.setStartDelay(duration);
        }
        return animator;
    }

    /**
     * Grows horizontally from scale 0 to full size around the view's pivot, which by default is
     * its centre.
     */
    public static ObjectAnimator xExpand(View view) {

        if (view == null) {
            return null;
        }

        return ObjectAnimator.ofFloat(view, View.SCALE_X, 0f, 1f);
    }

    public static ObjectAnimator xScale(View view, float from, float to, long duration) {
        if (view == null) {
            return null;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.SCALE_X, from, to);
        if (duration > 0L) {
            animator.setStartDelay(duration);
        }
        return animator;
    }

    public static ObjectAnimator xShrink(View view) {

        if (view == null) {
            return null;
        }

        return ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 0f);
    }

    public static ObjectAnimator yExpand(View view) {

        if (view == null) {
            return null;
        }

        return ObjectAnimator.ofFloat(view, View.SCALE_Y, 0f, 1f);
    }

    public static ObjectAnimator yScale(View view, float from, float to, long duration) {
        if (view == null) {
            return null;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.SCALE_Y, from, to);
        if (duration > 0L) {
            animator.setStartDelay(duration);
        }
        return animator;
    }

    public static ObjectAnimator yShrink(View view) {

        if (view == null) {
            return null;
        }

        // Counterpart of yExpand. It leaves scaleY at 0, which resetTranslation sets back to 1.
        return ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 0f);
    }






}
