/*
 * Models the overlay's mutually exclusive states; every state except Collapsed carries the
 * clipboard load state, with Searching adding the query and BatchSelection the selected ids.
 */
package com.melvitec.clipmate.ui.overlay

sealed interface OverlayUiState {
    data object Collapsed : OverlayUiState
    data class Expanded(val clipboardState: ClipboardLoadState) : OverlayUiState
    data class Searching(
        val query: String,
        val clipboardState: ClipboardLoadState,
    ) : OverlayUiState

    data class BatchSelection(
        val selectedIds: Set<String>,
        val clipboardState: ClipboardLoadState,
    ) : OverlayUiState
}
