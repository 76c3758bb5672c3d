/*
 * Checks that GlobalSearchCoordinator.searchAll searches clipboard clips, notes, checklists and
 * reminders together. Before each test, setup empties the four repositories and stores the same
 * six items. Exactly one clip, one note and one checklist mention milk, each with different letter
 * case.
 */
package com.melvitec.clipmate

import com.melvitec.clipmate.domain.checklist.Checklist
import com.melvitec.clipmate.domain.checklist.ChecklistItem
import com.melvitec.clipmate.domain.checklist.ChecklistRepository
import com.melvitec.clipmate.domain.manager.GlobalSearchCoordinator
import com.melvitec.clipmate.domain.notes.Note
import com.melvitec.clipmate.domain.notes.NotesRepository
import com.melvitec.clipmate.domain.reminder.Reminder
import com.melvitec.clipmate.domain.reminder.ReminderRepository
import com.melvitec.clipmate.domain.repository.ClipboardRepository
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SmartGlobalSearchTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        ClipboardRepository.getInstance(app).clearHistory(false)
        // The notes, checklists and reminders are deleted one id at a time through their
        // repositories, so each test starts from the same six items however many an earlier test
        // left.
        NotesRepository.getInstance(app).let { repo -> repo.notesFlow.value.forEach { repo.deleteNote(it.id) } }
        ChecklistRepository.getInstance(app).let { repo -> repo.checklistsFlow.value.forEach { repo.deleteChecklist(it.id) } }
        ReminderRepository.getInstance(app).let { repo -> repo.remindersFlow.value.forEach { repo.deleteReminder(it.id) } }

        ClipboardRepository.getInstance(app).insertSystemClip("Buy MILK at the corner shop")
        ClipboardRepository.getInstance(app).insertSystemClip("unrelated clip")
        NotesRepository.getInstance(app).saveNote(Note(id = "n1", title = "Shopping", content = "oat milk"))
        NotesRepository.getInstance(app).saveNote(Note(id = "n2", title = "Work", content = "deadline"))
        ChecklistRepository.getInstance(app).saveChecklist(
            Checklist("c1", "Weekend", listOf(ChecklistItem("i1", "Milk", false)))
        )
        // The reminder is due one hour ahead (3,600,000 ms). Its title has no milk, so only a
        // blank query returns it.
        ReminderRepository.getInstance(app).saveReminder(Reminder("r1", "Pay rent", System.currentTimeMillis() + 3_600_000L))
    }

    @Test
    fun searchAllMatchesEveryKindCaseInsensitively() {
        // Surrounding spaces and letter case must not matter. "  milk " still finds the clip "Buy
        // MILK", the note content "oat milk" and the checklist item "Milk".
        val result = GlobalSearchCoordinator(app).searchAll("  milk ")
        assertEquals(listOf("Buy MILK at the corner shop"), result.matchingClips.map { it.rawContent })
        assertEquals(listOf("n1"), result.matchingNotes.map { it.id })
        assertEquals(listOf("c1"), result.matchingChecklists.map { it.id })
        assertEquals(0, result.matchingReminders.size)
        // The total is the sum of the four lists: 1 + 1 + 1 + 0 = 3.
        assertEquals(3, result.totalCount)
    }

    @Test
    fun blankQueryReturnsEverything() {
        val result = GlobalSearchCoordinator(app).searchAll(" ")
        // The query comes back trimmed. A blank query returns every stored item: 2 clips, 2 notes,
        // 1 checklist and 1 reminder.
        assertEquals("", result.query)
        assertEquals(listOf(2, 2, 1, 1), listOf(result.matchingClips.size, result.matchingNotes.size, result.matchingChecklists.size, result.matchingReminders.size))
    }
}
