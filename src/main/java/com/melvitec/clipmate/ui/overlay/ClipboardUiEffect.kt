/*
 * One-off UI events for the clipboard screen: copy, delete and undo notices, an error message, or
 * an Intent to launch.
 */
package com.melvitec.clipmate.ui.overlay

import android.content.Intent

sealed interface ClipboardUiEffect {
    data object ShowCopied : ClipboardUiEffect
    data object ShowDeleted : ClipboardUiEffect
    data class ShowError(val message: String) : ClipboardUiEffect
    data object ShowUndo : ClipboardUiEffect
    data class LaunchIntent(val intent: Intent) : ClipboardUiEffect
}
