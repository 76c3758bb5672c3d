/*
 * Tests SettingsViewModel through an activity's ViewModelProvider, checking both its uiState and
 * the one-off effects it emits. A collector on the main dispatcher copies every effect into a
 * list, which the assertions read after the main looper is drained.
 */
package com.melvitec.clipmate

import androidx.lifecycle.ViewModelProvider
import com.melvitec.clipmate.domain.repository.ClipboardRepository
import com.melvitec.clipmate.domain.repository.SettingsRepository
import com.melvitec.clipmate.ui.settings.AccountStatus
import com.melvitec.clipmate.ui.settings.SettingsUiEffect
import com.melvitec.clipmate.ui.settings.SettingsUiEvent
import com.melvitec.clipmate.ui.settings.SettingsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsViewModelTest {
    /**
     * Shared by every view model made in one test, so effects from a free-tier model stay in the
     * list after a premium model is created.
     */
    private val effects = mutableListOf<SettingsUiEffect>()
    /**
     * Without a SupervisorJob; each test cancels it at its end, which stops every effect
     * collector.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate)

    @Before
    fun setUp() = SettingsTestKit.freshSingletons()

    /** Created the way an activity gets it, through its ViewModelProvider. */
    private fun viewModel(): SettingsViewModel {
        // A new host activity each call gives a new ViewModelStore, so each call returns a new
        // view model that reads the account state current at that time.
        val host = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val vm = ViewModelProvider(host).get(SettingsViewModel::class.java)
        // With Main.immediate on the main thread, the collector starts inline; the idle() below
        // then delivers any effects posted during setup.
        scope.launch { vm.uiEffect.collect { effects += it } }
        SettingsTestKit.idle()
        return vm
    }

    @Test
    fun historyLimitChangesOnlyForPremium() {
        val free = viewModel()
        assertEquals(AccountStatus.LoggedOut, free.uiState.value.accountStatus)
        free.handleEvent(SettingsUiEvent.ChangeHistoryLimit(50)); SettingsTestKit.idle()
        // For a logged-out user, asking for 50 leaves the limit at 5. The only effect is the
        // navigation to the premium plans screen.
        assertEquals(5, free.uiState.value.historyLimit)
        assertEquals(listOf<SettingsUiEffect>(SettingsUiEffect.NavigateToPremiumPlans), effects)

        SettingsTestKit.signInPremium()
        val premium = viewModel()
        assertTrue(premium.uiState.value.accountStatus is AccountStatus.Premium)
        premium.handleEvent(SettingsUiEvent.ChangeHistoryLimit(50)); SettingsTestKit.idle()
        assertEquals(50, premium.uiState.value.historyLimit)
        // A new SettingsRepository reads the stored value, so 50 here shows the limit was saved
        // and not only held in uiState.
        assertEquals(50, SettingsRepository(SettingsTestKit.app).maxHistorySize)
        scope.cancel()
    }

    @Test
    fun addsCustomClipFromTypedText() {
        val vm = viewModel()
        vm.handleEvent(SettingsUiEvent.CustomTextChanged("  meeting at noon "))
        vm.handleEvent(SettingsUiEvent.AddCustomClipboard); SettingsTestKit.idle()

        // The typed text is trimmed before saving, so "  meeting at noon " is stored as "meeting
        // at noon", and it becomes the first item in history.
        assertEquals("meeting at noon", ClipboardRepository.getInstance(SettingsTestKit.app).getHistory().first().rawContent)
        // After adding, the input text is reset to empty.
        assertEquals("", vm.uiState.value.customText)
        assertTrue(effects.contains(SettingsUiEffect.ShowToast("Added to clipboard history")))
        scope.cancel()
    }
}
