/*
 * Backs a settings screen by loading stored preferences into one immutable state object, keeping
 * clipboard counts in step with the repository's history flow, and reading the signed-in user's
 * premium flag from Firestore. Screen actions arrive through handleEvent, which writes each change
 * to SettingsRepository first and then mirrors it into uiState. One-off signals such as toasts,
 * snackbars, haptics and navigation travel on a separate shared flow so they are not held as
 * state. The init block loads stored settings before the account check, so the account check's
 * history limit overrides the stored one.
 */
package com.melvitec.clipmate.ui.settings

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.melvitec.clipmate.OverlayStateRepository
import com.melvitec.clipmate.domain.model.ClipboardLimits
import com.melvitec.clipmate.domain.repository.ClipboardRepository
import com.melvitec.clipmate.domain.repository.SettingsRepository
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SettingsViewModel(application: Application) : AndroidViewModel(application) {
    // Repositories & services
    private val settingsRepo = SettingsRepository(application, OverlayStateRepository.getInstance(application))
    private val clipboardRepo = ClipboardRepository.getInstance(application)
    private val auth: FirebaseAuth = FirebaseAuth.getInstance()
    private val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()

    // Single state object for the screen
    private val _uiState = MutableStateFlow(SettingsUiState())
    /**
     * Exposed read-only; every write goes through _uiState.update, which applies each copy to the
     * latest value, so the history collector and the Firestore callbacks don't wipe each other's
     * fields.
     */
    val uiState: StateFlow<SettingsUiState> = _uiState.asStateFlow()

    // One-time side effects
    private val _uiEffect = MutableSharedFlow<SettingsUiEffect>()
    /**
     * Built with no replay and no extra buffer, so an effect emitted while nothing is collecting
     * is dropped rather than delivered later.
     */
    val uiEffect: SharedFlow<SettingsUiEffect> = _uiEffect.asSharedFlow()

    /**
     * Order matters: for a signed-out user checkUserStatus runs synchronously and replaces the
     * stored historyLimit just loaded with the free limit.
     */
    init {
        loadInitialSettings()
        observeClipboardData()
        checkUserStatus()
    }

    private fun loadInitialSettings() {
        // Read once so all four motion fields come from the same snapshot.
        val currentMotionSettings = settingsRepo.motionSettings
        _uiState.update { currentState ->
            currentState.copy(
                autoStartEnabled = settingsRepo.autoStartEnabled,
                historyLimit = settingsRepo.maxHistorySize,
                appearancePreset = settingsRepo.appearancePreset,
                smoothDragging = currentMotionSettings.smoothDragging,
                edgeSnapEnabled = currentMotionSettings.edgeSnapEnabled,
                edgeSnapDuration = currentMotionSettings.edgeSnapDuration,
                performanceMode = currentMotionSettings.performanceMode
            )
        }
    }

    private fun observeClipboardData() {
        viewModelScope.launch {
            // Recounts the whole list on each emission; for example, 5 items with 2 images gives
            // textCount 3 and imageCount 2. The collector runs until viewModelScope is cancelled.
            clipboardRepo.historyFlow.collect { history ->
                val textCount = history.count { !it.hasImage }
                val imageCount = history.count { it.hasImage }
                _uiState.update {
                    it.copy(
                        totalClipboardCount = textCount,
                        totalImageCount = imageCount
                    )
                }
            }
        }
    }

    // Main single entry point for screen actions
    fun handleEvent(event: SettingsUiEvent) {
        when (event) {
            is SettingsUiEvent.ToggleAutoStart -> {
                settingsRepo.autoStartEnabled = event.enabled
                _uiState.update { it.copy(autoStartEnabled = event.enabled) }
                emitEffect(SettingsUiEffect.TriggerHaptic)
            }
            is SettingsUiEvent.ChangeHistoryLimit -> {
                // Gated on the account status currently held; a signed-in user's status is only
                // known after the Firestore callback in checkUserStatus has run. Non-premium
                // requests are not saved and instead open the plans screen.
                val currentStatus = _uiState.value.accountStatus
                if (currentStatus is AccountStatus.Premium) {
                    settingsRepo.maxHistorySize = event.limit
                    _uiState.update { it.copy(historyLimit = event.limit) }
                } else {
                    emitEffect(SettingsUiEffect.NavigateToPremiumPlans)
                }
            }
            is SettingsUiEvent.CustomTextChanged -> {
                // No length check here; the limit is only enforced when the text is added.
                _uiState.update {
                    it.copy(
                        customText = event.text,
                        customTextLength = event.text.length
                    )
                }
            }
            is SettingsUiEvent.AddCustomClipboard -> {
                addCustomClipboardItem()
            }
            is SettingsUiEvent.ChangeAppearancePreset -> {
                settingsRepo.appearancePreset = event.preset
                _uiState.update { it.copy(appearancePreset = event.preset) }
                emitEffect(SettingsUiEffect.TriggerHaptic)
            }
            is SettingsUiEvent.ToggleSmoothDragging -> {
                // Motion settings are stored as one object, so the stored value is copied with one
                // field changed and written back whole to keep the other fields.
                val newSettings = settingsRepo.motionSettings.copy(smoothDragging = event.enabled)
                settingsRepo.motionSettings = newSettings
                _uiState.update { it.copy(smoothDragging = event.enabled) }
                emitEffect(SettingsUiEffect.TriggerHaptic)
            }
            is SettingsUiEvent.ToggleEdgeSnap -> {
                val newSettings = settingsRepo.motionSettings.copy(edgeSnapEnabled = event.enabled)
                settingsRepo.motionSettings = newSettings
                _uiState.update { it.copy(edgeSnapEnabled = event.enabled) }
                emitEffect(SettingsUiEffect.TriggerHaptic)
            }
            is SettingsUiEvent.ChangePerformanceMode -> {
                val newSettings = settingsRepo.motionSettings.copy(performanceMode = event.mode)
                settingsRepo.motionSettings = newSettings
                _uiState.update { it.copy(performanceMode = event.mode) }
                emitEffect(SettingsUiEffect.TriggerHaptic)
            }
            is SettingsUiEvent.ResetWindowPosition -> {
                // Window position is not part of uiState, so only a snackbar follows.
                settingsRepo.resetWindowPosition()
                emitEffect(SettingsUiEffect.ShowSnackbar("Floating button position reset"))
            }
            is SettingsUiEvent.ClearHistory -> {
                executeClearHistory()
            }
            is SettingsUiEvent.RefreshUserStatus -> {
                checkUserStatus()
            }
        }
    }

    private fun addCustomClipboardItem() {
        // Checks use the trimmed text; "  hi " becomes "hi" with length 2, and blank input returns
        // without any message.
        val input = _uiState.value.customText.trim()
        if (input.isEmpty()) return

        // For premium users this is Int.MAX_VALUE, so the check below cannot fail.
        val maxAllowed = _uiState.value.maxCustomTextLimit
        if (input.length > maxAllowed) {
            emitEffect(SettingsUiEffect.ShowToast("Text exceeds $maxAllowed character limit"))
            return
        }

        viewModelScope.launch {
            // A null result is reported as a duplicate of the top item; the input field is cleared
            // only when an item was inserted.
            val insertedItem = clipboardRepo.insertItem(input)
            if (insertedItem != null) {
                _uiState.update { it.copy(customText = "", customTextLength = 0) }
                emitEffect(SettingsUiEffect.ShowToast("Added to clipboard history"))
                emitEffect(SettingsUiEffect.TriggerHaptic)
            } else {
                emitEffect(SettingsUiEffect.ShowToast("Item is already at top of history"))
            }
        }
    }

    private fun executeClearHistory() {
        viewModelScope.launch {
            // The flag is cleared only after clearAllData returns; if that call throws,
            // isClearingHistory stays true.
            _uiState.update { it.copy(isClearingHistory = true) }
            // Uses clearAllData on the settings repository, not the clipboard repository; the
            // counts are then zeroed directly in state.
            settingsRepo.clearAllData()
            _uiState.update {
                it.copy(
                    totalClipboardCount = 0,
                    totalImageCount = 0,
                    isClearingHistory = false
                )
            }
            // Sent after the state update, so the snackbar only appears once clearAllData has
            // returned.
            emitEffect(SettingsUiEffect.ShowSnackbar("Clipboard history cleared"))
        }
    }

    /**
     * Signed-out users are resolved at once; signed-in users are resolved later through the
     * Firestore task listeners, so uiState keeps its previous account fields until a callback
     * fires.
     */
    private fun checkUserStatus() {
        val currentUser = auth.currentUser
        if (currentUser == null) {
            _uiState.update {
                it.copy(
                    accountStatus = AccountStatus.LoggedOut,
                    maxCustomTextLimit = ClipboardLimits.FREE_MAX_CHARS,
                    historyLimit = ClipboardLimits.FREE_MAX_HISTORY
                )
            }
            return
        }

        // Looks up the document keyed by the user's uid in the users collection.
        firestore.collection("users").document(currentUser.uid)
            .get()
            .addOnSuccessListener { document ->
                val isPremium = document.getBoolean("isPremium") ?: false
                if (isPremium) {
                    _uiState.update {
                        it.copy(
                            accountStatus = AccountStatus.Premium(currentUser.email ?: "", null),
                            maxCustomTextLimit = Int.MAX_VALUE,
                            historyLimit = settingsRepo.maxHistorySize
                        )
                    }
                } else {
                    // The free limits are applied only to uiState; the stored maxHistorySize is
                    // not changed.
                    _uiState.update {
                        it.copy(
                            accountStatus = AccountStatus.Free(email = currentUser.email ?: ""),
                            maxCustomTextLimit = ClipboardLimits.FREE_MAX_CHARS,
                            historyLimit = ClipboardLimits.FREE_MAX_HISTORY
                        )
                    }
                }
            }
            .addOnFailureListener {
                // A failed read is treated the same as a free account, so a network error removes
                // premium limits from the screen until the next refresh.
                _uiState.update {
                    it.copy(
                        accountStatus = AccountStatus.Free(email = currentUser.email ?: ""),
                        maxCustomTextLimit = ClipboardLimits.FREE_MAX_CHARS,
                        historyLimit = ClipboardLimits.FREE_MAX_HISTORY
                    )
                }
            }
    }

    /**
     * Launches a coroutine for each effect so that the non-suspending handlers above can emit.
     */
    private fun emitEffect(effect: SettingsUiEffect) {
        viewModelScope.launch {
            _uiEffect.emit(effect)
        }
    }
}
