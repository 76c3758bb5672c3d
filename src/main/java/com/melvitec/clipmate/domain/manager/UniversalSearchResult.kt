/*
 * Holds the results of one search query across clips, notes, checklists and reminders. The two
 * derived values are recomputed from the four lists on every access.
 */
package com.melvitec.clipmate.domain.manager

import com.melvitec.clipmate.domain.checklist.Checklist
import com.melvitec.clipmate.domain.model.ClipboardItemUiModel
import com.melvitec.clipmate.domain.notes.Note
import com.melvitec.clipmate.domain.reminder.Reminder

data class UniversalSearchResult(
    val query: String,
    val matchingClips: List<ClipboardItemUiModel>,
    val matchingNotes: List<Note>,
    val matchingChecklists: List<Checklist>,
    val matchingReminders: List<Reminder>
) {
    /**
     * For example, 2 clips, 0 notes, 1 checklist and 3 reminders give 6.
     */
    val totalCount: Int
        get() = matchingClips.size +
                matchingNotes.size +
                matchingChecklists.size +
                matchingReminders.size

    /**
     * True only when all four lists are empty.
     */
    val isEmpty: Boolean
        get() = totalCount == 0
}
