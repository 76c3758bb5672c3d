package com.melvitec.clipmate.domain.settings

/**
 * Appearance settings for overlay.
 */
data class OverlayAppearance(
    val preset: AppearancePreset = AppearancePreset.COMFORTABLE,
    val opacityPercent: Int = 100,
    val cornerRadiusDp: Int = 16,
    val showTimestamp: Boolean = true,
    val showTypeLabels: Boolean = true
) {
    /**
     * Get padding in dp based on preset.
     */
    val paddingDp: Int
        get() = when (preset) {
            // Padding grows 4 dp per step: 8, 12, 16.
            AppearancePreset.COMPACT -> 8
            AppearancePreset.COMFORTABLE -> 12
            AppearancePreset.LARGE -> 16
        }

    /**
     * Get text size in sp based on preset.
     */
    val textSizeSp: Float
        get() = when (preset) {
            // Text size grows 2 sp per step: 12, 14, 16. Adding a preset requires a branch in both
            // when expressions.
            AppearancePreset.COMPACT -> 12f
            AppearancePreset.COMFORTABLE -> 14f
            AppearancePreset.LARGE -> 16f
        }
}
