package com.melvitec.clipmate.ui.overlay.motion

/**
 * Models the explicit lifecycle of a bubble touch interaction.  Using an
 * explicit state enum instead of implicit boolean flags makes the touch
 * filtering logic easy to read.
 *
 * State transitions:
 *
 * ```
 *   IDLE ─────────────(DOWN)──────────────→ PENDING
 *   PENDING ───(MOVE > touchSlop)─────────→ DRAGGING
 *   PENDING ───(UP/CANCEL)────────────────→ IDLE   (treated as a single tap)
 *   DRAGGING ──(UP/CANCEL)────────────────→ IDLE   (edge snap or remove-zone drop)
 * ```
 *
 * The distinction between a tap and a drag is made at UP time by whether
 * touch-slop was exceeded during the gesture.
 */
enum class DragState {
    /** No active touch gesture — waiting for `ACTION_DOWN`. */
    IDLE,

    /**
     * `ACTION_DOWN` received, but movement delta is still within `touchSlop`.
     * If `ACTION_UP` arrives while in this state the event is a tap.
     */
    PENDING,

    /**
     * Movement delta has exceeded `touchSlop` — the user is actively dragging.
     * On each `ACTION_MOVE` the bubble position is updated and a post-frame
     * callback is queued.
     */
    DRAGGING,
}
