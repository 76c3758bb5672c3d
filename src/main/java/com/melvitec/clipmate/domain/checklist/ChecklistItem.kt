/*
 * One entry in a checklist. Its id selects it for toggling, and it starts unchecked.
 */
package com.melvitec.clipmate.domain.checklist

data class ChecklistItem(
    val id: String,
    val text: String,
    val isChecked: Boolean = false
)
