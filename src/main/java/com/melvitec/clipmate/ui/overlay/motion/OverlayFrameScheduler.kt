package com.melvitec.clipmate.ui.overlay.motion

import android.view.Choreographer
import android.view.View
import android.view.WindowManager
import com.melvitec.clipmate.domain.manager.OverlayMotionManager

/**
 * Frame-locked position and size updates for the overlay window.
 *
 * Batches pending updates from [OverlayMotionManager] into vsync-aligned
 * callbacks via Android's [Choreographer], so that several [ACTION_MOVE]
 * events within one display frame cause at most one window layout update.
 *
 * This scheduler uses an `isScheduled` boolean guard to ensure **exactly
 * one post-frame callback is queued at any time**, regardless of how many
 * requests arrive between vsync pulses.
 */
class OverlayFrameScheduler(
    private val windowManager: WindowManager,
    private val motionManager: OverlayMotionManager
) : Choreographer.FrameCallback {

    /**
     * Both targets are set together in attachView and cleared together in detach; doFrame does
     * nothing unless both are present.
     */
    private var targetView:   View?                  = null
    private var targetParams: WindowManager.LayoutParams? = null

    /** Gate — prevents frame work while no view is attached. */
    private var isRunning = false

    /**
     * Double-post guard.
     *
     * Set to `true` immediately before handing the callback to [Choreographer];
     * set to `false` at the top of [doFrame] before any work. This ensures
     * exactly one pending post-frame callback exists at any time.
     */
    private var isScheduled = false

    /**
     * Attach the scheduler to the live overlay view and open the gate.
     */
    fun attachView(view: View, params: WindowManager.LayoutParams) {
        targetView   = view
        targetParams = params
        isRunning    = true
        // Note: isScheduled remains in state until current frame finishes or detach.
    }

    /**
     * Detach the scheduler, clear references, and close the gate.
     * Cancels any pending vsync callback immediately.
     */
    fun detach() {
        isRunning    = false
        targetView   = null
        targetParams = null
        // The pending callback is removed before isScheduled is reset. Otherwise a leftover
        // callback plus a new request could leave two callbacks queued.
        Choreographer.getInstance().removeFrameCallback(this)
        isScheduled  = false
    }

    /**
     * Queue a post-frame callback if no frame is currently scheduled and queuing is allowed.
     */
    fun requestFrame() {
        // Requests that arrive before attachView or after detach are dropped. The pending values
        // stay in the motion manager until a frame consumes them.
        if (!isRunning) return
        if (isScheduled) return

        // The flag is set before posting, so a second request in the same frame sees it and
        // returns.
        isScheduled = true
        Choreographer.getInstance().postFrameCallback(this)
    }

    // ── Choreographer.FrameCallback ─────────────────────────────────────────

    override fun doFrame(frameTimeNanos: Long) {
        // Clear guard immediately to allow the next request to re-queue.
        isScheduled = false

        // Guard against post-detach frame delivery.
        if (!isRunning) return
        val view   = targetView   ?: return
        val params = targetParams ?: return

        var layoutChanged = false

        // The callbacks update params in place, and only real changes set layoutChanged. Frames
        // that change nothing skip the costly updateViewLayout.
        motionManager.consumePendingUpdates(
            onPosition = { wx, wy ->
                if (params.x != wx || params.y != wy) {
                    params.x = wx
                    params.y = wy
                    layoutChanged = true
                }
            },
            onSize = { w, h ->
                if (params.width != w || params.height != h) {
                    params.width = w
                    params.height = h
                    layoutChanged = true
                }
            }
        )

        if (layoutChanged) {
            try {
                // An exception here, for example when the view is no longer attached, is swallowed
                // so that a late frame cannot crash the touch handling.
                windowManager.updateViewLayout(view, params)
            } catch (e: Exception) {
                // Layout failures are ignored; the next frame retries with fresh values.
            }
        }

        // If more updates arrived during this frame's execution, queue the next one.
        if (motionManager.hasPendingPosition || motionManager.hasPendingSize) {
            // isScheduled was cleared at the top of this frame, so this posts exactly one more
            // callback.
            requestFrame()
        }
    }
}
