/*
 * Open base for animator listeners whose four callbacks do nothing, so subclasses override only
 * the ones they need.
 */
package app.listeners

import android.animation.Animator

open class NoOpAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationStart(animation: Animator) {}
}
