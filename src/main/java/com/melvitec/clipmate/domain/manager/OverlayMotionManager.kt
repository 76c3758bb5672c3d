/*
 * Holds the drag state of an overlay window and passes the newest requested position and size from
 * whoever sets them to whoever applies them. updateTarget and updateTargetSize store the latest
 * values and raise a pending flag. consumePendingUpdates then reports each pending value once, so
 * several updates between two consumptions collapse into the last one. setInitialOrigins starts a
 * new drag from a window origin and a touch origin.
 */
package com.melvitec.clipmate.domain.manager

import com.melvitec.clipmate.domain.model.OverlayMotionState

class OverlayMotionManager {
    private var state = OverlayMotionState()

    @Volatile
    var hasPendingPosition = false
        private set
    @Volatile
    var latestTargetX = 0
        private set
    @Volatile
    var latestTargetY = 0
        private set

    @Volatile
    var hasPendingSize = false
        private set
    /**
     * Width and height stay -1 until the first updateTargetSize call.
     */
    @Volatile
    var latestWidth = -1
        private set
    @Volatile
    var latestHeight = -1
        private set

    fun getCurrentState(): OverlayMotionState = state

    fun updateTarget(targetX: Int, targetY: Int) {
        latestTargetX = targetX
        latestTargetY = targetY
        hasPendingPosition = true
        state = state.copy(targetX = targetX, targetY = targetY)
    }

    /**
     * Unlike updateTarget, this leaves state untouched, so the size exists only in the latest
     * fields.
     */
    fun updateTargetSize(width: Int, height: Int) {
        latestWidth = width
        latestHeight = height
        hasPendingSize = true
    }

    fun consumePendingUpdates(
        onPosition: (Int, Int) -> Unit,
        onSize: (Int, Int) -> Unit
    ) {
        if (hasPendingPosition) {
            // The flag is cleared before the values are read, so an update arriving from then on
            // stays pending for the next call.
            hasPendingPosition = false
            val x = latestTargetX
            val y = latestTargetY
            onPosition(x, y)
        }
        // Size is reported after position, and each at most once per call.
        if (hasPendingSize) {
            hasPendingSize = false
            val w = latestWidth
            val h = latestHeight
            onSize(w, h)
        }
    }

    fun setDraggingState(isDragging: Boolean) {
        state = state.copy(isDragging = isDragging)
    }

    fun setInitialOrigins(windowX: Int, windowY: Int, touchX: Float, touchY: Float) {
        state = OverlayMotionState(
            initialWindowX = windowX,
            initialWindowY = windowY,
            initialTouchX = touchX,
            initialTouchY = touchY,
            targetX = windowX,
            targetY = windowY,
            isDragging = false
        )
        // The pending flag is cleared here, so a position queued before a new drag starts is
        // dropped instead of being applied.
        latestTargetX = windowX
        latestTargetY = windowY
        hasPendingPosition = false
    }
}
