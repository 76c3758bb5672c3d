/*
 * Holds back the permanent deletion of clipboard items so the delete can be undone for a while.
 * Only one delete is staged at a time. Staging a new delete commits the previous one at once. A
 * coroutine in the caller's scope commits the staged delete once the delay ends. cancelUndo stops
 * that and returns the transaction for restoring, while clear discards it without committing.
 */
package com.melvitec.clipmate.domain.manager

import com.melvitec.clipmate.domain.model.ClipboardItemUiModel
import com.melvitec.clipmate.domain.model.ClipboardLimits
import com.melvitec.clipmate.domain.model.DeleteTransaction

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class UndoActionManager {
    private var stagedTransaction: DeleteTransaction? = null
    private var pendingJob: Job? = null

    fun stageDeleteTransaction(
        items: List<ClipboardItemUiModel>,
        scope: CoroutineScope,
        delayMs: Long = ClipboardLimits.UNDO_TIMEOUT_MS,
        onCommitPermanentDelete: (DeleteTransaction) -> Unit
    ) {
        // A delete that is still staged is committed now, before the new one takes its place.
        pendingJob?.cancel()
        stagedTransaction?.let { onCommitPermanentDelete(it) }

        val transaction = DeleteTransaction(deletedItems = items)
        stagedTransaction = transaction

        // Schedule the permanent delete once the delay expires
        pendingJob = scope.launch {
            delay(delayMs)
            stagedTransaction?.let { onCommitPermanentDelete(it) }
            stagedTransaction = null
        }
    }

    /**
     * Returns null when nothing is staged.
     */
    fun cancelUndo(): DeleteTransaction? {
        val undoTx = stagedTransaction
        pendingJob?.cancel()
        pendingJob = null
        stagedTransaction = null
        return undoTx
    }

    fun clear() {
        pendingJob?.cancel()
        pendingJob = null
        stagedTransaction = null
    }
}
