/*
 * Runs a case-insensitive substring search over the lists the clipboard, notes, checklist and
 * reminder repositories already hold in memory, and gathers the hits into one
 * UniversalSearchResult. The repositories come from getInstance when the coordinator is built.
 * searchAll reads each flow's current value once per call, so it only sees what is loaded at that
 * moment and does no loading itself.
 */
package com.melvitec.clipmate.domain.manager

import android.content.Context

import com.melvitec.clipmate.domain.checklist.ChecklistRepository
import com.melvitec.clipmate.domain.notes.NotesRepository
import com.melvitec.clipmate.domain.reminder.ReminderRepository
import com.melvitec.clipmate.domain.repository.ClipboardRepository

class GlobalSearchCoordinator(private val context: Context) {
    private val clipboardRepo = ClipboardRepository.getInstance(context)
    private val notesRepo = NotesRepository.getInstance(context)
    private val checklistRepo = ChecklistRepository.getInstance(context)
    private val reminderRepo = ReminderRepository.getInstance(context)

    /**
     * Searches the currently loaded contents of all repositories in memory.
     */
    fun searchAll(query: String): UniversalSearchResult {
        // isBlank is also true for whitespace-only input, so a query like "   " returns everything
        // rather than matching spaces.
        if (query.isBlank()) {
            // Return full lists when query is blank
            return UniversalSearchResult(
                query = "",
                matchingClips = clipboardRepo.historyFlow.value,
                matchingNotes = notesRepo.notesFlow.value,
                matchingChecklists = checklistRepo.checklistsFlow.value,
                matchingReminders = reminderRepo.remindersFlow.value
            )
        }

        // Trimming the query while lowercasing both sides means " Foo " matches a clip containing
        // "xfooy".
        val lower = query.lowercase().trim()

        // 1. Filter Clips (matches rawContent or preview)
        val matchingClips = clipboardRepo.historyFlow.value.filter {
            // preview is matched through its toString() text.
            it.rawContent.lowercase().contains(lower) ||
            it.preview.toString().lowercase().contains(lower)
        }

        // 2. Filter Notes (matches title or content)
        val matchingNotes = notesRepo.notesFlow.value.filter {
            it.title.lowercase().contains(lower) ||
            it.content.lowercase().contains(lower)
        }

        // 3. Filter Checklists (matches title, or child item text)
        val matchingChecklists = checklistRepo.checklistsFlow.value.filter { cl ->
            cl.title.lowercase().contains(lower) ||
            cl.items.any { it.text.lowercase().contains(lower) }
        }

        // 4. Filter Reminders (matches title)
        val matchingReminders = reminderRepo.remindersFlow.value.filter {
            // Only reminder titles are searched, so no other reminder field can produce a hit.
            it.title.lowercase().contains(lower)
        }

        // The result echoes the caller's query as given, not the trimmed lowercase form used for
        // matching.
        return UniversalSearchResult(
            query = query,
            matchingClips = matchingClips,
            matchingNotes = matchingNotes,
            matchingChecklists = matchingChecklists,
            matchingReminders = matchingReminders
        )
    }
}
