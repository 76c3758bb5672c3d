package com.melvitec.clipmate.domain.notes

/**
 * A plain text note. New notes take the current time for both timestamps; editing refreshes
 * only updatedAt.
 */
data class Note(
    val id: String,
    val title: String,
    val content: String,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = createdAt
)
