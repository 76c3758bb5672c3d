package com.melvitec.clipmate.domain.settings

/**
 * Performance modes for overlay rendering.
 */
enum class PerformanceMode {
    /**
     * Fallback when the stored mode name is unknown.
     */
    HIGH,
    BALANCED,
    BATTERY_SAVER
}
