package com.melvitec.clipmate.ui.overlay.motion

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import com.melvitec.clipmate.R
import com.melvitec.clipmate.domain.manager.OverlayMotionManager
import com.melvitec.clipmate.domain.manager.OverlayPositionCalculator
import kotlin.math.abs

/**
 * Touch handler for the overlay bubble: distinguishes taps from drags and
 * drives the drag motion.
 *
 * 1. `ACTION_MOVE` only updates the [OverlayMotionManager]'s target coordinates
 *    (lightweight in-memory write) and requests a post-frame callback.
 * 2. [OverlayFrameScheduler] flushes those coordinates to the window manager
 *    once per vsync.
 * 3. The [DragState] enum tracks the tap-vs-drag distinction.
 *
 * **Release flow:**
 * ```
 * onTouch: ACTION_UP / ACTION_CANCEL while dragging
 *   - remove zone active → onDragFinished(rawX, finalY) immediately, no snap
 *   - otherwise          → snap animation to the edge, then onDragFinished(snapX, finalY)
 * ```
 */
class OverlayDragController(
    context: Context,
    private val calculator: OverlayPositionCalculator,
    private val motionManager: OverlayMotionManager,
    private val frameScheduler: OverlayFrameScheduler,
    /**
     * Provides the current layout params of the overlay window.
     * Called once per `ACTION_DOWN` to read the initial window origin.
     */
    private val layoutParamsProvider: () -> WindowManager.LayoutParams?,
    /**
     * Called when the user taps the bubble.
     */
    private val onBubbleClicked: () -> Unit,
    /**
     * Called with the final position when a drag ends — after the snap
     * animation finishes, or directly when no snap is needed.
     */
    private val onDragFinished: (finalX: Int, overlayY: Int) -> Unit,
    /**
     * Called synchronously on every [ACTION_MOVE] during an active drag with the
     * bubble center, e.g. for remove-zone hit-testing.
     */
    private val onDragMoved: ((bubbleCenterX: Int, bubbleCenterY: Int) -> Unit)? = null,

    /**
     * Returns whether the removal zone is currently active.
     * When it is, the snap animation is skipped on release.
     */
    private val isRemoveZoneActive: (() -> Boolean)? = null
) : View.OnTouchListener {

    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop

    /** Current state of the touch lifecycle. */
    private var state: DragState = DragState.IDLE

    /** Active snap animation — cleared on new touch or completion. */
    private var snapAnimator: ValueAnimator? = null

    /**
     * Tracks finger speed across MOVE events so that a fast fling can
     * influence the snap target computed by the calculator.
     */
    private var velocityTracker: VelocityTracker? = null

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Scale the parent wrapper when there is one so the whole bubble chip animates.
        val targetBubbleView = (view.parent as? View) ?: view

        when (event.actionMasked) {

            MotionEvent.ACTION_DOWN -> {
                // Cancelling a running snap here does not fire onDragFinished, because
                // onAnimationCancel is empty; the new gesture starts from wherever the window
                // currently sits.
                snapAnimator?.cancel()
                snapAnimator = null
                state = DragState.PENDING

                // Visual scale feedback and pressed state feedback
                view.isPressed = true
                view.findViewById<View>(R.id.overlay_bubble_text)?.isPressed = true
                targetBubbleView.animate()
                    .scaleX(0.91f)
                    .scaleY(0.91f)
                    .setDuration(100)
                    .setInterpolator(DecelerateInterpolator())
                    .start()

                // Start fresh velocity tracking for this gesture.
                velocityTracker?.recycle()
                // The DOWN event must be in the tracker, or the velocity computed at release would
                // miss the start of the gesture.
                velocityTracker = VelocityTracker.obtain().also { it.addMovement(event) }

                val params = layoutParamsProvider()
                // When no layout params are available the origin falls back to the edge margin and
                // a y of 100, so the drag math still has a starting point.
                val currentWindowX = params?.x ?: calculator.edgeMargin
                val currentWindowY = params?.y ?: 100

                // Later moves are computed from this window origin plus the finger delta from this
                // touch point, not from the previous move. That keeps rounding errors from
                // building up.
                motionManager.setInitialOrigins(
                    currentWindowX, currentWindowY,
                    event.rawX, event.rawY
                )
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                velocityTracker?.addMovement(event)
                val motionState = motionManager.getCurrentState()
                // The slop test uses the distance from the DOWN point, not from the previous MOVE,
                // so slow creeping still turns into a drag once it adds up.
                val dx = abs(event.rawX - motionState.initialTouchX)
                val dy = abs(event.rawY - motionState.initialTouchY)

                if (state == DragState.PENDING) {
                    // Either axis past touchSlop is enough. With a slop of 8 px, dx = 9 and dy = 0
                    // starts a drag.
                    if (dx > touchSlop || dy > touchSlop) {
                        // Transition into DRAGGING state.
                        state = DragState.DRAGGING
                        motionManager.setDraggingState(true)
                    } else {
                        // While inside the slop the window does not move at all, so a tap never
                        // nudges the bubble.
                        return true  // Still within slop — swallow, do not move.
                    }
                }

                if (state == DragState.DRAGGING) {
                    val (clampedX, clampedY) = calculator.calculateClampedPosition(
                        motionState.initialWindowX, motionState.initialWindowY,
                        motionState.initialTouchX,  motionState.initialTouchY,
                        event.rawX, event.rawY
                    )
                    // This only stores the target. The window moves on the next vsync, when the
                    // frame scheduler flushes it.
                    motionManager.updateTarget(clampedX, clampedY)
                    // Queue the post-frame position flush.
                    frameScheduler.requestFrame()

                    // Notify the listener synchronously so hit-testing
                    // is not delayed by the vsync gap.
                    val bubbleCenterX = clampedX + calculator.overlayWidth / 2
                    // The centre is taken from the clamped window origin, not the raw finger
                    // position. With overlayWidth 120 and clampedX 40, the centre is 100.
                    val bubbleCenterY = clampedY + calculator.overlayHeight / 2
                    onDragMoved?.invoke(bubbleCenterX, bubbleCenterY)
                }
                return true
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // Restore scale and pressed state
                view.isPressed = false
                view.findViewById<View>(R.id.overlay_bubble_text)?.isPressed = false
                targetBubbleView.animate()
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .setDuration(200)
                    .setInterpolator(OvershootInterpolator(1.3f))
                    .start()

                // Capture velocity BEFORE recycling the tracker.
                // computeCurrentVelocity(1000) returns px/second.
                velocityTracker?.addMovement(event)
                // The unit 1000 gives pixels per second, and calculateSnapX expects that unit.
                velocityTracker?.computeCurrentVelocity(1000)
                val velocityX = velocityTracker?.xVelocity ?: 0f
                velocityTracker?.recycle()
                // The tracker is released on every UP or CANCEL, even for a tap, so each gesture
                // leaves nothing behind.
                velocityTracker = null

                // CANCEL follows the same branches as UP, so a cancelled press in PENDING still
                // counts as a click.
                when (state) {
                    DragState.PENDING -> {
                        // Pure tap.
                        state = DragState.IDLE
                        // Dragging was never set in PENDING; this call just leaves the manager in
                        // a known state.
                        motionManager.setDraggingState(false)
                        onBubbleClicked()
                    }
                    DragState.DRAGGING -> {
                        state = DragState.IDLE
                        motionManager.setDraggingState(false)

                        // The drop position is the last target written by a MOVE, not event.rawX.
                        // That keeps it inside the clamped range.
                        val rawTargetX = motionManager.latestTargetX
                        val finalY     = motionManager.latestTargetY

                        // ── Remove Zone Capture ─────────────────────────────────
                        // If the remove zone is active, skip the snap animation and
                        // report the raw drop position so removal is evaluated there.
                        if (isRemoveZoneActive?.invoke() == true) {
                            // The drop is reported at the unsnapped position so the removal check
                            // sees where the bubble was released.
                            onDragFinished(rawTargetX, finalY)
                            return true
                        }

                        // --- PHYSICS EDGE SNAPPING (Only if remove zone is NOT active) ---
                        val snapX = calculator.calculateSnapX(rawTargetX, velocityX)

                        // If the snap target equals the current x, there is no animation and the
                        // finish callback runs at once.
                        if (snapX != rawTargetX) {
                            snapAnimator = ValueAnimator.ofInt(rawTargetX, snapX).apply {
                                duration = 260L
                                interpolator = DecelerateInterpolator(2.0f)
                                addUpdateListener { anim ->
                                    val currentX = anim.animatedValue as Int
                                    // y stays fixed at finalY during the snap, and only x slides
                                    // toward the edge.
                                    motionManager.updateTarget(currentX, finalY)
                                    frameScheduler.requestFrame()
                                }
                                addListener(object : Animator.AnimatorListener {
                                    private var cancelled = false
                                    override fun onAnimationStart(a: Animator) {}
                                    override fun onAnimationRepeat(a: Animator) {}
                                    override fun onAnimationCancel(a: Animator) { cancelled = true }
                                    // onDragFinished runs only when the animation ends normally.
                                    // Cancelling it through a new DOWN also calls onAnimationEnd,
                                    // which then skips it.
                                    override fun onAnimationEnd(a: Animator) {
                                        snapAnimator = null
                                        if (!cancelled) onDragFinished(snapX, finalY)
                                    }
                                })
                                start()
                            }
                        } else {
                            onDragFinished(snapX, finalY)
                        }
                    }
                    DragState.IDLE -> Unit
                }
                return true
            }

            else -> return false
        }
    }
}
