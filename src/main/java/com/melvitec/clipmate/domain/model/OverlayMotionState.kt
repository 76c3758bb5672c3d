/*
 * Holds overlay drag state: starting window and touch coordinates, a target window position, and a
 * dragging flag.
 */
package com.melvitec.clipmate.domain.model

data class OverlayMotionState(
    val initialWindowX: Int = 0,
    val initialWindowY: Int = 0,
    val initialTouchX: Float = 0f,
    val initialTouchY: Float = 0f,
    val targetX: Int = 0,
    val targetY: Int = 0,
    val isDragging: Boolean = false
)
