package com.melvitec.clipmate.domain.settings

/**
 * Overlay motion/performance settings.
 */
data class OverlayMotionSettings(
    val smoothDragging: Boolean = true,
    val edgeSnapEnabled: Boolean = true,
    val edgeSnapDuration: Int = 150,
    val performanceMode: PerformanceMode = PerformanceMode.HIGH
)
