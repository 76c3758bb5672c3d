/*
 * The four states a clipboard list can be in: loading, empty, a list of items, or an error
 * message.
 */
package com.melvitec.clipmate.ui.overlay

import com.melvitec.clipmate.domain.model.ClipboardItemUiModel

sealed interface ClipboardLoadState {
    data object Loading : ClipboardLoadState
    data object Empty : ClipboardLoadState
    data class Success(val items: List<ClipboardItemUiModel>) : ClipboardLoadState
    data class Error(val message: String) : ClipboardLoadState
}
