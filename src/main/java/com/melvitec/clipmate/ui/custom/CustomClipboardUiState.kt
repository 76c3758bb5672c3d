/*
 * One immutable snapshot of the custom clipboard screen, replaced as a whole through copy on every
 * change.
 */
package com.melvitec.clipmate.ui.custom

import com.melvitec.clipmate.domain.model.ClipboardItemUiModel
import com.melvitec.clipmate.domain.model.ClipboardLimits

/**
 * Defaults give the state before any history arrives: no items, empty query, filter ALL, editor
 * Idle.
 */
data class CustomClipboardUiState(
    val items: List<ClipboardItemUiModel> = emptyList(),
    val filteredItems: List<ClipboardItemUiModel> = emptyList(),
    val searchQuery: String = "",
    val activeFilter: String = "ALL", // ALL, PIN, SYS, CUST
    val isPremium: Boolean = false,
    val freeItemCount: Int = 0,
    val maxFreeItems: Int = ClipboardLimits.FREE_MAX_HISTORY,
    val editorState: ClipboardEditorState = ClipboardEditorState.Idle
)
