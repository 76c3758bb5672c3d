/*
 * Turns a drag on the resize handle into a new panel width and height. ACTION_DOWN records the
 * touch origin and the stored size from OverlayStateRepository. Each ACTION_MOVE adds the finger
 * delta to that size, clamps it, and hands it to OverlayMotionManager so that
 * OverlayFrameScheduler applies it on the next vsync. ACTION_UP or ACTION_CANCEL recomputes the
 * size from the last event, saves it to the repository and then reports it through onResizeEnd.
 * ACTION_DOWN must come first, because moves are not handled unless resizeState is RESIZING.
 */
package com.melvitec.clipmate.ui.overlay.motion

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.melvitec.clipmate.OverlayStateRepository
import com.melvitec.clipmate.domain.manager.OverlayMotionManager

/**
 * [OverlayResizeController]
 *
 * Manages the drag-to-resize interaction for the expanded overlay panel.
 *
 * **Resize lifecycle:**
 * ```
 * IDLE  ─(DOWN on resize handle)──► RESIZE_PENDING ──► RESIZING
 * RESIZING ─(MOVE)────────────────► RESIZING  (continuous w/h update)
 * RESIZING ─(UP/CANCEL)───────────► RELEASED + commit to repository ──► IDLE
 * ```
 *
 * The starting dimensions are read from and the final ones written to
 * [OverlayStateRepository].
 */
class OverlayResizeController(
    private val context: Context,
    private val windowManager: WindowManager,
    private val motionManager: OverlayMotionManager,
    private val frameScheduler: OverlayFrameScheduler,
    private val onResizeEnd: (width: Int, height: Int) -> Unit
) : View.OnTouchListener {

    private val repository = OverlayStateRepository.getInstance(context)

    // ── Dimension limits (converted once from DP) ──────────────────────────
    private val displayMetrics = context.resources.displayMetrics

    /**
     * The lower bounds are 240 by 200 dp converted to pixels and truncated, so at density 2.75
     * minWidth is 660. The upper bounds are the full display size in pixels.
     */
    private val minWidth: Int  = (240 * displayMetrics.density).toInt()
    private val minHeight: Int = (200 * displayMetrics.density).toInt()
    private val maxWidth: Int  = displayMetrics.widthPixels
    private val maxHeight: Int = displayMetrics.heightPixels

    // ── State ──────────────────────────────────────────────────────────────
    private var resizeState: ResizeState = ResizeState.IDLE

    /**
     * The touch origin and starting size are captured on ACTION_DOWN. Every later delta is
     * measured from them rather than from the previous move, so truncation does not build up
     * across moves.
     */
    private var initialTouchX = 0f
    private var initialTouchY = 0f
    private var initialWidth  = 0
    private var initialHeight = 0

    // ──────────────────────────────────────────────────────────────────────
    // View.OnTouchListener
    // ──────────────────────────────────────────────────────────────────────

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {

            MotionEvent.ACTION_DOWN -> {
                resizeState = ResizeState.RESIZE_PENDING
                initialTouchX = event.rawX
                initialTouchY = event.rawY

                // Read source-of-truth dimensions from repository (not UI state)
                initialWidth  = repository.getWindowWidth()
                initialHeight = repository.getWindowHeight()

                resizeState = ResizeState.RESIZING
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                if (resizeState != ResizeState.RESIZING) return false

                // For example, with initialWidth 800 and the finger moved 300 px left, the width
                // is 500, which coerceIn raises to minWidth (660 at density 2.75).
                val deltaX = (event.rawX - initialTouchX).toInt()
                val deltaY = (event.rawY - initialTouchY).toInt()

                val newWidth  = (initialWidth  + deltaX).coerceIn(minWidth,  maxWidth)
                val newHeight = (initialHeight + deltaY).coerceIn(minHeight, maxHeight)

                // Delegate transient update to the motion manager
                motionManager.updateTargetSize(newWidth, newHeight)
                frameScheduler.requestFrame()

                return true
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                if (resizeState == ResizeState.RESIZING) {
                    resizeState = ResizeState.RELEASED
                    
                    // The size is recomputed from the release event's coordinates, with the same
                    // clamp as ACTION_MOVE, rather than read back from the motion manager.
                    val deltaX = (event.rawX - initialTouchX).toInt()
                    val deltaY = (event.rawY - initialTouchY).toInt()
                    
                    val finalWidth  = (initialWidth  + deltaX).coerceIn(minWidth,  maxWidth)
                    val finalHeight = (initialHeight + deltaY).coerceIn(minHeight, maxHeight)
                    
                    // Commit to the repository
                    repository.setWindowWidth(finalWidth)
                    repository.setWindowHeight(finalHeight)

                    onResizeEnd(finalWidth, finalHeight)
                }
                // This reset runs on every UP or CANCEL, even when no resize was in progress, so
                // the next gesture starts from IDLE.
                resizeState = ResizeState.IDLE
                return true
            }
        }

        // Other actions, such as extra pointers going down or up, are not consumed.
        return false
    }
}
