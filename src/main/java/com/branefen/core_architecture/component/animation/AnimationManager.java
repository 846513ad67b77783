/*
 * Builds ready-to-run view animations: a delayed fade-and-scale entrance for main menu buttons,
 * plus plain half-second fade-in and fade-out. Each static method creates and returns a new
 * Animation, so the methods share no state.
 */
package com.branefen.core_architecture.component.animation;

import android.content.Context;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import com.branefen.exhibitionIndustry.R;

/**
 * 跟动画效果相关
 */
public class AnimationManager {

    /**
     * 主界面中各个按钮的动画效果
     */
    public static Animation getMainMenuAlphaAnimation(Context mContext,long offset) {

        // Fades from transparent to opaque over 300 ms, and fill-after keeps the view opaque once
        // it ends instead of snapping back.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillEnabled(true);
        alphaAnimation.setFillAfter(true);

        Animation mScaleAnimation = AnimationUtils.loadAnimation(mContext, R.anim.scale);
        mScaleAnimation.setInterpolator(new AccelerateInterpolator());

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(mScaleAnimation);
        // The offset delays the whole set, fade and scale together, so an offset of 100 starts
        // both 100 ms after the animation is started.
        animationSet.setStartOffset(offset);

        return animationSet;
    }

    public static Animation getAlphaAnimation0_1(){
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillEnabled(true);
        alphaAnimation.setFillAfter(true);
        return alphaAnimation;
    }

    /**
     * Without fill-after, the view returns to full opacity when this fade ends unless the caller
     * hides it.
     */
    public static Animation getAlphaAnimation1_0(){
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(500);
        return alphaAnimation;
    }
}
