/*
 * Holds one immutable snapshot of what the settings screen shows: account status, history and
 * custom-text limits, usage totals, appearance and dragging options, plus flags for save and clear
 * in progress. Its defaults describe the screen before real values arrive.
 */
package com.melvitec.clipmate.ui.settings

import com.melvitec.clipmate.domain.model.ClipboardLimits
import com.melvitec.clipmate.domain.settings.AppearancePreset
import com.melvitec.clipmate.domain.settings.PerformanceMode

/**
 * As a data class, updates are made with copy(). maxHistoryLimit defaults to Int.MAX_VALUE, which
 * sets no upper bound. customTextLength is stored apart from customText, so nothing here keeps it
 * equal to customText.length.
 */
data class SettingsUiState(
    val accountStatus: com.melvitec.clipmate.ui.settings.AccountStatus = com.melvitec.clipmate.ui.settings.AccountStatus.Loading,
    val autoStartEnabled: Boolean = false,
    val historyLimit: Int = ClipboardLimits.DEFAULT_HISTORY,
    val minHistoryLimit: Int = ClipboardLimits.MIN_HISTORY,
    val maxHistoryLimit: Int = Int.MAX_VALUE,
    val customText: String = "",
    val customTextLength: Int = 0,
    val maxCustomTextLimit: Int = ClipboardLimits.FREE_MAX_CHARS,
    val totalClipboardCount: Int = 0,
    val totalImageCount: Int = 0,
    val storageUsedFormatted: String = "0 KB",
    val appearancePreset: AppearancePreset = AppearancePreset.COMFORTABLE,
    val smoothDragging: Boolean = true,
    val edgeSnapEnabled: Boolean = true,
    val edgeSnapDuration: Int = 150,
    val performanceMode: PerformanceMode = PerformanceMode.HIGH,
    val isSaving: Boolean = false,
    val isClearingHistory: Boolean = false
)
