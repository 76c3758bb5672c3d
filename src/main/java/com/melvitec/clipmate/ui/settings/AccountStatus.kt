package com.melvitec.clipmate.ui.settings

/**
 * The signed-in state shown by the settings screen; Loading until the account lookup returns.
 */
sealed interface AccountStatus {
    data object Loading : AccountStatus
    data object LoggedOut : AccountStatus
    data class Free(val email: String) : AccountStatus
    /**
     * expiry is the end of the paid period in epoch millis, or null when it is not known.
     */
    data class Premium(val email: String, val expiry: Long?) : AccountStatus
}
