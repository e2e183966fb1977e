/*
 * A layout that shows itself by sliding down translateHeight pixels over 400 ms, stays there, and
 * 30 seconds later slides back up while fading out, then becomes GONE. A TipListener, if set, is
 * told when the slide-in ends and when the hide ends. The hide is scheduled only from the end of
 * the show animation.
 */
package com.brinolix.app.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

public class TipRelativeLayout extends RelativeLayout {
    /**
     * Pixels, used both as the end of the show slide and the start of the hide slide, so the hide
     * begins where the show stopped.
     */
    private int translateHeight = 100;

    private TipListener listener;

    public TipRelativeLayout(Context context) {
        super(context);
    }

    public TipRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TipRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void showTip() {
        setVisibility(View.VISIBLE);

        TranslateAnimation show = new TranslateAnimation(0, 0, 0, translateHeight);
        show.setDuration(400);
        // Keeps the view at the offset after the slide; without it the view would snap back before
        // the hide runs.
        show.setFillAfter(true);
        startAnimation(show);

        show.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onShown();
                }
                hideAfterDelay();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void hideAfterDelay() {
        // The Handler binds to the looper of the thread running the animation callback, the UI
        // thread, so the delayed hide runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TranslateAnimation hide = new TranslateAnimation(0, 0, translateHeight, 0);
                hide.setDuration(400);
                hide.setFillAfter(true);
                AlphaAnimation alpha = new AlphaAnimation(1F, 0F);
                alpha.setDuration(400);
                // true makes both animations share one interpolator.
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(hide);
                animationSet.addAnimation(alpha);
                startAnimation(animationSet);

                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Clears the filled-after offset so a later showTip starts from the
                        // original position.
                        clearAnimation();
                        setVisibility(View.GONE);
                        if (listener != null) {
                            listener.onHidden();
                        }
                    }
                });
            }
        }, 30 * 1000);
    }

    /**
     * Read when each animation is built, so a change also affects a pending hide.
     */
    public void setTranslateHeight(int translateHeight) {
        this.translateHeight = translateHeight;
    }

    /**
     * Sets the listener for both events; null means no callbacks.
     */
    public void setAnimationEnd(TipListener listener) {
        this.listener = listener;
    }

    public interface TipListener {
        public void onShown();

        public void onHidden();
    }
}
