package com.melvitec.clipmate.ui.settings

/**
 * One-time side effects the settings screen performs once, as opposed to the state it shows.
 */
sealed interface SettingsUiEffect {
    data class ShowToast(val message: String) : SettingsUiEffect
    data class ShowSnackbar(val message: String) : SettingsUiEffect
    data object NavigateToPremiumPlans : SettingsUiEffect
    data object TriggerHaptic : SettingsUiEffect
}
