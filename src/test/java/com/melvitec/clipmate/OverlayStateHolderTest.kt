/*
 * Tests two overlay behaviours against a real ClipboardRepository under Robolectric.
 * OverlayUiStateHolder must stay collapsed while new clips arrive, and must keep a batch selection
 * intact while the list grows. UndoActionManager must commit a staged delete as soon as another
 * one is staged. Repository changes only show up in uiState after idle() runs the work queued on
 * the main looper, so every insert is followed by idle() before the state is read.
 */
package com.melvitec.clipmate

import android.os.Looper
import com.melvitec.clipmate.domain.manager.UndoActionManager
import com.melvitec.clipmate.domain.model.DeleteTransaction
import com.melvitec.clipmate.domain.repository.ClipboardRepository
import com.melvitec.clipmate.ui.overlay.ClipboardLoadState
import com.melvitec.clipmate.ui.overlay.ClipboardUiEvent
import com.melvitec.clipmate.ui.overlay.OverlayUiState
import com.melvitec.clipmate.ui.overlay.OverlayUiStateHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OverlayStateHolderTest {
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the whole scope.
     * Main.immediate runs on Robolectric's main looper. JUnit builds a new test object for each
     * test, so each test gets its own scope, and stop() cancels it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * This is a getter, not a stored value, so each use calls getInstance again after fresh() has
     * cleared the field.
     */
    private val repo get() = ClipboardRepository.getInstance(RuntimeEnvironment.getApplication())
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun fresh() = ClipboardRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)

    @After
    fun stop() = scope.cancel()

    @Test
    fun newClipsKeepACollapsedOverlayAndASelection() {
        // The first clip's id is used later as the selected id; the !! fails the test if
        // insertItem returned null.
        val first = repo.insertItem("first clip")!!
        val holder = OverlayUiStateHolder(scope, repo)
        idle()
        repo.insertItem("second clip"); idle()
        assertEquals(OverlayUiState.Collapsed, holder.uiState.value)

        holder.handleEvent(ClipboardUiEvent.ExpandOverlay)
        holder.handleEvent(ClipboardUiEvent.EnterSelectionMode(first.id))
        // With one clip selected, a third insert must refresh the list to three items while the
        // selected set stays exactly the first id.
        repo.insertItem("third clip"); idle()
        val state = holder.uiState.value as OverlayUiState.BatchSelection
        assertEquals(setOf(first.id), state.selectedIds)
        assertEquals(3, (state.clipboardState as ClipboardLoadState.Success).items.size)
    }

    @Test
    fun stagingASecondDeleteCommitsTheFirst() {
        val one = repo.insertItem("one")!!
        val two = repo.insertItem("two")!!
        val committed = mutableListOf<DeleteTransaction>()
        val undo = UndoActionManager()
        // Each staged transaction is passed to its lambda when committed. Staging the second must
        // commit only the first, and the second stays pending, which is why cancelUndo returns it.
        undo.stageDeleteTransaction(listOf(one), scope) { committed += it }
        undo.stageDeleteTransaction(listOf(two), scope) { committed += it }
        assertEquals(listOf(listOf(one)), committed.map { it.deletedItems })
        assertEquals(listOf(two), undo.cancelUndo()!!.deletedItems)
    }
}
