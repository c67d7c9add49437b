/*
 * Extension functions that play one of several XML view animations on a view, chosen by resource
 * ID. Each call loads a new Animation from the given context and starts it on the view at once,
 * replacing any animation the view is running. Nothing here waits for the animation to end or
 * attaches a listener, so callers that need to act afterwards must arrange that themselves.
 */
package com.jalralor.showcase.utils

import android.content.Context
import android.view.View

import com.jalralor.showcase.R

class AnimationUtils {

    companion object {

        @JvmStatic
        fun View.enterFromTop(context: Context) {
            this.startAnimation(android.view.animation.AnimationUtils.loadAnimation(context,R.anim.enter_from_top))
        }

        @JvmStatic
        fun View.enterFromBottom(context: Context) {
            this.startAnimation(android.view.animation.AnimationUtils.loadAnimation(context,R.anim.enter_from_bottom))
        }

        @JvmStatic
        fun View.enterFromLeft(context: Context) {
            this.startAnimation(
                android.view.animation.AnimationUtils.loadAnimation(
                    context,
                    R.anim.enter_from_left
                )
            )
        }

        @JvmStatic
        fun View.enterFromRight(context: Context) {
            this.startAnimation(
                android.view.animation.AnimationUtils.loadAnimation(
                    context,
                    R.anim.enter_from_right
                )
            )
        }

        @JvmStatic
        fun View.enterFadeIn(context: Context) {
            this.startAnimation(android.view.animation.AnimationUtils.loadAnimation(context,R.anim.fade_in))
        }

        @JvmStatic
        fun View.bounce(context: Context) {
            this.startAnimation(android.view.animation.AnimationUtils.loadAnimation(context,R.anim.bounce))
        }

        @JvmStatic
        fun View.exitFadeOut(context: Context) {
            // Only the animation runs; the view's visibility is left as it is, so a caller that
            // wants the view gone must change that itself.
            this.startAnimation(android.view.animation.AnimationUtils.loadAnimation(context,R.anim.fade_out))
        }

        @JvmStatic
        fun View.fastFadeIn(context: Context) {
            this.startAnimation(android.view.animation.AnimationUtils.loadAnimation(context,R.anim.fast_fade_in))
        }

        @JvmStatic
        fun View.bounceIn(context: Context) {
            this.startAnimation(android.view.animation.AnimationUtils.loadAnimation(context,R.anim.bounce_in))
        }
    }
}
