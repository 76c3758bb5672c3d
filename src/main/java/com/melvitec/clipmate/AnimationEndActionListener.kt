/*
 * Adapts a Kotlin lambda to Animator.AnimatorListener: the action runs whenever the animator
 * reports an end, and start, cancel and repeat events are ignored.
 */
package com.melvitec.clipmate

import android.animation.Animator

class AnimationEndActionListener(private val action: () -> Unit) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
                action()
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
