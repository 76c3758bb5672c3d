/*
 * Reports how a clipboard insertion ended: success with the item, an ignored duplicate, or a
 * failure.
 */
package com.melvitec.clipmate.domain.model

sealed class InsertionResult {
    data class Success(val item: ClipboardItemUiModel) : InsertionResult()
    object DuplicateIgnored : InsertionResult()
    /**
     * Nesting the failures under one sealed class lets callers handle every failure in a single
     * branch.
     */
    sealed class Failure : InsertionResult() {
        object CharacterLimitExceeded : Failure()
        object LibraryFullPinned : Failure()
        object PayloadTooLarge : Failure()
        data class StorageIoError(val exception: Throwable) : Failure()
    }
}
