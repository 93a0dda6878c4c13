/*
 * Limits a TextView to five lines and lets a separate toggle view expand or collapse it with
 * animation. moreText first posts a sizing step, which sets the collapsed height and shows the
 * toggle only when the text runs past the limit. It then installs a click listener that flips an
 * expanded flag, rotates the toggle by 180 degrees and animates the text height from its current
 * value to the new target over 350 ms. All callers share one instance from getInstance and its
 * five-line limit.
 */
package com.quavovio.portal.utilly;

import android.app.Application;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 *文字展开收缩工具
 */
public class TextViewMore extends Application {

    private TextViewMore(){}//私有化构造器

    private static TextViewMore instance = null;
    public static TextViewMore getInstance() {
        if(instance == null) {
            instance = new TextViewMore();
        }
        return instance;
    }

    /**
     * Collapsed line limit, read both by the initial sizing and by the collapse branch of the
     * click listener.
     */
    int maxDescripLine = 5;
    public  void moreText(final TextView descriptionView, final View expandView,final LinearLayout linearLayout) {


        // Posting delays the sizing until the view has been laid out, because the line count is
        // only known after layout.
        descriptionView.post(new Runnable() {
            @Override
            public void run() {
                if (descriptionView.getLineCount() > maxDescripLine) {

                    // For example, a line height of 40 gives a collapsed height of 41 * 5 = 205
                    // px.
                    descriptionView.setHeight((descriptionView.getLineHeight() + 1) * maxDescripLine);
                } else {

                    // Short text gets its full height instead, so 3 lines of 40 give 43 * 3 = 129
                    // px.
                    descriptionView.setHeight((descriptionView.getLineHeight() + 3) * descriptionView.getLineCount());
                }
                expandView.setVisibility(descriptionView.getLineCount() > maxDescripLine ? View.VISIBLE : View.GONE);
            }
        });

        expandView.setOnClickListener(new View.OnClickListener() {
            // Starts false, so the first click expands, and each listener keeps its own state.
            boolean isExpand;

            @Override
            public void onClick(View v) {
                isExpand = !isExpand;
                // Stops any running height animation so the new one starts from the height
                // actually shown.
                descriptionView.clearAnimation();
                final int startValue = descriptionView.getHeight();
                final int delta;
                if(isExpand) {

                    // The target is the full text height, so 10 lines of 40 collapsed at 205 give
                    // 45 * 10 - 205 = 245.
                    delta = (descriptionView.getLineHeight() + 5) * (descriptionView.getLineCount()) - startValue;
                    // Turns the toggle half a turn about its centre, and fill-after keeps it
                    // turned once the animation ends.
                    Animation animation=new RotateAnimation(0,180,RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
                    animation.setDuration(350);
                    animation.setFillAfter(true);
                    expandView.startAnimation(animation);
                }else {
                    // Collapsing returns to the same height that the initial sizing set for long
                    // text.
                    delta = (descriptionView.getLineHeight() + 1) * maxDescripLine - startValue;
                    Animation animation=new RotateAnimation(180,0,RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
                    animation.setDuration(350);
                    animation.setFillAfter(true);
                    expandView.startAnimation(animation);
                }

                    Animation animation = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            // interpolatedTime runs from 0 to 1, so with start 205 and delta 245
                            // the height at 0.5 is 327.
                            descriptionView.setHeight((int) (startValue + delta * interpolatedTime ));
                        }
                    };
                    animation.setDuration(350);
                    descriptionView.startAnimation(animation);
            }
        });
    }

}
