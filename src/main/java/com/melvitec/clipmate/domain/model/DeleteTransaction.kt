/*
 * Records a batch of deleted items with their original indices, and by default stamps each batch
 * with a random UUID and its creation time.
 */
package com.melvitec.clipmate.domain.model

import java.util.UUID

data class DeleteTransaction(
    val transactionId: String = UUID.randomUUID().toString(),
    val deletedItems: List<ClipboardItemUiModel>,
    val originalIndices: List<Int> = emptyList(),
    val timestamp: Long = System.currentTimeMillis()
)
