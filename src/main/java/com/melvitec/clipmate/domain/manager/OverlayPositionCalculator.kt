/*
 * Keeps the area that an overlay of a given size may occupy on screen and derives drag and snap
 * positions from it. updateBounds stores the screen, overlay, margin and inset sizes and
 * recomputes minX..maxX and minY..maxY. calculateClampedPosition and calculateSnapX read those
 * bounds, so they follow the last updateBounds call, or the built-in defaults if it was never
 * called.
 */
package com.melvitec.clipmate.domain.manager

class OverlayPositionCalculator {
    var screenWidth = 1080
        private set
    var screenHeight = 2400
        private set
    var overlayWidth = 120
        private set
    var overlayHeight = 120
        private set
    var edgeMargin = 16
        private set

    // Insets
    var topInset = 0
        private set
    var bottomInset = 0
        private set

    /**
     * With the defaults these come to minX 16, maxX 1080-120-16 = 944, minY 16 and maxY
     * 2400-0-120-16 = 2264.
     */
    var minX = edgeMargin
        private set
    var maxX = screenWidth - overlayWidth - edgeMargin
        private set
    var minY = topInset + edgeMargin
        private set
    var maxY = screenHeight - bottomInset - overlayHeight - edgeMargin
        private set

    fun updateBounds(
        screenWidth: Int,
        screenHeight: Int,
        overlayWidth: Int,
        overlayHeight: Int,
        edgeMargin: Int = 16,
        topInset: Int = 0,
        bottomInset: Int = 0
    ) {
        this.screenWidth = screenWidth
        this.screenHeight = screenHeight
        this.overlayWidth = overlayWidth
        this.overlayHeight = overlayHeight
        this.edgeMargin = edgeMargin
        this.topInset = topInset
        this.bottomInset = bottomInset

        minX = edgeMargin
        // maxOf keeps maxX at or above minX when the overlay is too wide, so coerceIn never gets
        // an inverted range, which would throw; for example, screen 100, overlay 120 and margin 16
        // give -36, which is raised to 16.
        maxX = maxOf(minX, screenWidth - overlayWidth - edgeMargin)

        minY = topInset + edgeMargin
        maxY = maxOf(minY, screenHeight - bottomInset - overlayHeight - edgeMargin)
    }

    fun calculateClampedPosition(
        initialWindowX: Int,
        initialWindowY: Int,
        initialTouchX: Float,
        initialTouchY: Float,
        currentTouchX: Float,
        currentTouchY: Float
    ): Pair<Int, Int> {
        // toInt truncates toward zero, so a finger move of -3.7 px shifts the window by -3.
        val dx = (currentTouchX - initialTouchX).toInt()
        val dy = (currentTouchY - initialTouchY).toInt()

        // For example, a window at 100 with the touch moving from 50 to 80 gives 130, which is
        // then clamped.
        val targetX = initialWindowX + dx
        val targetY = initialWindowY + dy

        // Keep the overlay inside the current bounds
        val clampedX = targetX.coerceIn(minX, maxX)
        val clampedY = targetY.coerceIn(minY, maxY)

        return clampedX to clampedY
    }

    fun calculateSnapX(currentX: Int, velocityX: Float = 0f): Int {
        // A horizontal speed beyond 600 either way picks that edge, wherever the overlay currently
        // sits.
        if (velocityX > 600) return maxX // Fling to right edge
        if (velocityX < -600) return minX // Fling to left edge

        // With the defaults the midpoint is (16+944)/2 = 480, so x 479 snaps to 16 and x 480 snaps
        // to 944.
        val centerScreen = (minX + maxX) / 2
        return if (currentX < centerScreen) minX else maxX
    }
}
