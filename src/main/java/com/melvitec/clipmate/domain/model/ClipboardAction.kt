/*
 * A fixed set of actions for a clipboard item. Because the interface is sealed, a `when` over it
 * can be exhaustive without an else branch.
 */
package com.melvitec.clipmate.domain.model

sealed interface ClipboardAction {
    data object Copy : ClipboardAction
    data object Pin : ClipboardAction
    data object Unpin : ClipboardAction
    data object Share : ClipboardAction
    data object Delete : ClipboardAction
    data object Open : ClipboardAction
    data object Dial : ClipboardAction
    data object SendEmail : ClipboardAction
    data object ViewImage : ClipboardAction
}
