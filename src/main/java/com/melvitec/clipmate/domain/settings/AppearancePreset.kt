package com.melvitec.clipmate.domain.settings

/**
 * Appearance presets for overlay UI.
 */
enum class AppearancePreset {
    COMPACT,
    /**
     * Default used when no preset is stored or the stored name is unknown.
     */
    COMFORTABLE,
    LARGE
}
