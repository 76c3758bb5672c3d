/*
 * A saved checklist. Its id lets the repository match saves, toggles and deletes.
 */
package com.melvitec.clipmate.domain.checklist

data class Checklist(
    val id: String,
    val title: String,
    val items: List<ChecklistItem>
)
