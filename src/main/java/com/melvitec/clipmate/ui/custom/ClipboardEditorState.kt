/*
 * Closed set of states for the clip editor, covering idle, creating, editing a clip by id, saving
 * and a validation failure with its reason.
 */
package com.melvitec.clipmate.ui.custom

sealed class ClipboardEditorState {
    /**
     * Objects carry no data, so exactly one instance exists for each of these states.
     */
    object Idle : ClipboardEditorState()
    data class Creating(
        val initialTitle: String = "",
        val initialText: String = ""
    ) : ClipboardEditorState()
    data class Editing(
        val clipId: String,
        val title: String = "",
        val text: String
    ) : ClipboardEditorState()
    object Saving : ClipboardEditorState()
    data class ValidationFailure(val reason: String) : ClipboardEditorState()
}
