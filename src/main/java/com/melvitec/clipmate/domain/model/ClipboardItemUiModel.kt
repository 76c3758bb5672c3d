/*
 * Holds one clipboard entry for display: raw text beside a CharSequence preview, its type, source,
 * timestamps, and flags for pinning, selection, pending deletion and offloaded blob storage.
 */
package com.melvitec.clipmate.domain.model

/**
 * By default updatedAt equals timestamp, Copy is the primary action, and Share and Delete are
 * secondary.
 */
data class ClipboardItemUiModel(
    val id: String,
    val rawContent: String,
    val preview: CharSequence,
    val contentType: ClipboardContentType,
    val timestamp: Long,
    val updatedAt: Long = timestamp,
    val source: ClipboardSource = ClipboardSource.SYSTEM,
    val lastUsedAt: Long? = null,
    val isPinned: Boolean = false,
    val isSelected: Boolean = false,
    val hasImage: Boolean = false,
    val isNew: Boolean = false,
    val isPendingDelete: Boolean = false,
    val isBlobOffloaded: Boolean = false,
    val blobPath: String? = null,
    val fingerprint: String = "",
    val primaryAction: ClipboardAction = ClipboardAction.Copy,
    val secondaryActions: List<ClipboardAction> = listOf(ClipboardAction.Share, ClipboardAction.Delete),
    val customTitle: String? = null
)
