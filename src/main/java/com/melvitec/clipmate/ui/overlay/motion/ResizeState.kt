package com.melvitec.clipmate.ui.overlay.motion

/**
 * Represents the lifecycle of a panel-resize gesture.  Using an explicit state
 * enum (instead of a boolean `isResizing` flag) keeps stray events harmless,
 * such as an ACTION_MOVE arriving before ACTION_DOWN on the handle: the move
 * handler simply returns early when state is not RESIZING.
 */
enum class ResizeState {
    /** No active resize gesture — waiting for ACTION_DOWN on the resize handle. */
    IDLE,

    /** ACTION_DOWN received on the resize handle; initial dimensions are being read. */
    RESIZE_PENDING,

    /** Continuous width/height updates are in flight via frame-scheduled layout calls. */
    RESIZING,

    /** ACTION_UP or ACTION_CANCEL received while resizing; the final size is committed. */
    RELEASED,
}
