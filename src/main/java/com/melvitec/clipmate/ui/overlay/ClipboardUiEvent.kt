/*
 * Defines the closed set of overlay actions, so a when over them can be exhaustive; per-item
 * actions carry a string item id, while overlay-wide and selection-wide actions carry no data.
 */
package com.melvitec.clipmate.ui.overlay

sealed interface ClipboardUiEvent {
    data object CollapseOverlay : ClipboardUiEvent
    data object ExpandOverlay : ClipboardUiEvent
    data class CopyItem(val itemId: String) : ClipboardUiEvent
    data class EnterSelectionMode(val itemId: String) : ClipboardUiEvent
    data class ToggleSelection(val itemId: String) : ClipboardUiEvent
    data object ExitSelectionMode : ClipboardUiEvent
    data object CopySelected : ClipboardUiEvent
    data object DeleteSelected : ClipboardUiEvent
    data class LaunchQuickAction(val itemId: String) : ClipboardUiEvent
    data class SearchQueryChanged(val query: String) : ClipboardUiEvent
    data class TogglePin(val itemId: String) : ClipboardUiEvent
    data class SoftDeleteItem(val itemId: String) : ClipboardUiEvent
    /**
     * Carries no item id, so the event itself does not say which deletion to undo.
     */
    data object UndoDelete : ClipboardUiEvent
}
