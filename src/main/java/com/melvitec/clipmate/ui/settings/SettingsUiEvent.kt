/*
 * Defines the user actions the settings screen can emit, each case carrying whatever new value it
 * needs, so a `when` over this sealed interface can cover every action exhaustively.
 */
package com.melvitec.clipmate.ui.settings

import com.melvitec.clipmate.domain.settings.AppearancePreset
import com.melvitec.clipmate.domain.settings.PerformanceMode

sealed interface SettingsUiEvent {
    data class CustomTextChanged(val text: String) : SettingsUiEvent
    /**
     * Unlike CustomTextChanged, this carries no text of its own.
     */
    data object AddCustomClipboard : SettingsUiEvent
    data class ChangePerformanceMode(val mode: PerformanceMode) : SettingsUiEvent
    data class ChangeAppearancePreset(val preset: AppearancePreset) : SettingsUiEvent
    /**
     * No range is enforced here, so any Int, including zero or negative, can be sent.
     */
    data class ChangeHistoryLimit(val limit: Int) : SettingsUiEvent
    data class ToggleEdgeSnap(val enabled: Boolean) : SettingsUiEvent
    data class ToggleAutoStart(val enabled: Boolean) : SettingsUiEvent
    data class ToggleSmoothDragging(val enabled: Boolean) : SettingsUiEvent
    data object ClearHistory : SettingsUiEvent
    data object ResetWindowPosition : SettingsUiEvent
    data object RefreshUserStatus : SettingsUiEvent
}
