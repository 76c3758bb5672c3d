/*
 * Keeps the app's clipboard history as one in-memory list, newest first, saved as a JSON array in
 * SharedPreferences, with large entries moved into blob files. Inserts from the system or from the
 * user pass empty-text, self-write, size and plan checks. Each insert then either moves a matching
 * entry to the top or builds a new one from classifier, preview and action data. Every change runs
 * under the list's monitor and ends with saveHistory, then notifyState, which publishes a sorted,
 * plan-truncated copy to historyFlow. Deletions return a DeleteTransaction that restoreTransaction
 * can replay, and they may clear the device clipboard on the main thread.
 */
package com.melvitec.clipmate.domain.repository

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.melvitec.clipmate.data.storage.BlobStorageManager
import com.melvitec.clipmate.domain.action.ClipboardActionResolver
import com.melvitec.clipmate.domain.classifier.ClipboardContentClassifier
import com.melvitec.clipmate.domain.clipboard.InternalClipboardWriteRegistry
import com.melvitec.clipmate.domain.extraction.OtpDetector
import com.melvitec.clipmate.domain.extraction.SensitiveContentDetector
import com.melvitec.clipmate.domain.manager.ClipboardPreviewGenerator
import com.melvitec.clipmate.domain.manager.ClipboardSortManager
import com.melvitec.clipmate.domain.manager.SortOption
import com.melvitec.clipmate.domain.model.ClipboardContentType
import com.melvitec.clipmate.domain.model.ClipboardItemUiModel
import com.melvitec.clipmate.domain.model.ClipboardLimits
import com.melvitec.clipmate.domain.model.ClipboardSource
import com.melvitec.clipmate.domain.model.DeleteTransaction
import com.melvitec.clipmate.domain.model.InsertionResult
import com.melvitec.clipmate.domain.subscription.EntitlementManager
import java.io.File
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONArray
import org.json.JSONObject

/**
 * Unified, Thread-Safe Clipboard Repository.
 * Implements smart append model, unified normalization, and deduplicating fingerprints.
 */
class ClipboardRepository private constructor(private val context: Context) {

    /**
     * Holds both the history JSON and the premium flag. isPremium reads it on every access, so a
     * change made through the setter applies to the next insert or getHistory call.
     */
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("ClipMateUnifiedRepositoryPrefs", Context.MODE_PRIVATE)

    private val classifier = ClipboardContentClassifier()
    private val previewGenerator = ClipboardPreviewGenerator()
    private val sortManager = ClipboardSortManager()
    /**
     * The constructor is private and only getInstance calls it, passing the application context,
     * so these collaborators receive the application context.
     */
    private val actionResolver = ClipboardActionResolver(context)
    private val blobStorage = BlobStorageManager(context)

    /**
     * Stored in insertion order, with index 0 as the latest capture or promotion. It is also the
     * monitor that every reader and writer locks. JVM monitors are reentrant, so saveHistory and
     * notifyState can lock it again from inside an already locked block.
     */
    private val itemsList = mutableListOf<ClipboardItemUiModel>()

    /**
     * Only notifyState writes this; historyFlow exposes it read-only.
     */
    private val _historyFlow = MutableStateFlow<List<ClipboardItemUiModel>>(emptyList())
    val historyFlow: StateFlow<List<ClipboardItemUiModel>> = _historyFlow.asStateFlow()

    /**
     * Not cached, so each read goes to SharedPreferences. The setter republishes the flow, so a
     * plan change at once widens or trims what collectors see.
     */
    var isPremium: Boolean
        get() = prefs.getBoolean(KEY_IS_PREMIUM, false)
        set(value) {
            prefs.edit().putBoolean(KEY_IS_PREMIUM, value).apply()
            notifyState()
        }

    /**
     * Returns the current list of history items.
     * Automatically truncates the list to a maximum of 5 items if the user is not premium.
     */
    fun getHistory(): List<ClipboardItemUiModel> {
        // Returns a copy in storage order, not the sorted order of historyFlow, so callers can
        // iterate without holding the lock.
        synchronized(itemsList) {
            val list = ArrayList(itemsList)
            return if (isPremium) list else list.take(ClipboardLimits.FREE_MAX_HISTORY)
        }
    }

    /**
     * Declared after all the fields, so their initializers have run before loadHistory calls
     * notifyState. Placed above _historyFlow, it would write to a field that is not yet set.
     */
    init {
        loadHistory()
    }

    /**
     * Inserts a system clip and returns the stored item, or null if nothing was inserted.
     */
    fun insertItem(content: String, isImage: Boolean = false): ClipboardItemUiModel? {
        // Every result that is not a success, including duplicates and limit failures, becomes
        // null.
        val result = insertSystemClip(content, isImage)
        return (result as? InsertionResult.Success)?.item
    }

    /**
     * Inserts a new clipboard item captured from the Android system.
     */
    fun insertSystemClip(content: String, isImage: Boolean = false): InsertionResult {
        return insertClipInternal(content, isImage, ClipboardSource.SYSTEM)
    }

    /**
     * Inserts a new custom clipboard item saved manually by the user.
     */
    fun insertCustomClip(content: String, customTitle: String? = null, isImage: Boolean = false): InsertionResult {
        return insertClipInternal(content, isImage, ClipboardSource.CUSTOM, customTitle)
    }

    /**
     * The cheap, lock-free checks run first: empty text, the app's own writes, the hard ceiling
     * and the free character limit all return before the fingerprint is taken or the list is
     * locked. Inside the lock, a match either stays put or moves up. Otherwise a new item is
     * built, after evicting the oldest unpinned entry when a free history is full.
     */
    private fun insertClipInternal(
        content: String, 
        isImage: Boolean, 
        source: ClipboardSource,
        customTitle: String? = null
    ): InsertionResult {
        val trimmed = content.trim()
        // Whitespace-only clips are reported as DuplicateIgnored rather than as a failure, so
        // callers see a silent no-op.
        if (trimmed.isEmpty()) return InsertionResult.DuplicateIgnored

        // CHECK 1: Internal App Fingerprints Check (SHA-256 Registry)
        if (InternalClipboardWriteRegistry.isInternalWrite(trimmed)) {
            Log.d(TAG, "Ingestion skipped: Matched InternalClipboardWriteRegistry fingerprint")
            return InsertionResult.DuplicateIgnored
        }

        // CHECK 1.5: Platform Safety Ceiling Check (1 MB)
        if (blobStorage.isExceedingSafetyCeiling(trimmed)) {
            Log.w(TAG, "Ingestion rejected: Exceeds 1MB hard platform safety ceiling")
            return InsertionResult.Failure.CharacterLimitExceeded
        }

        // CHECK 1.6: Subscription Text Length Limits
        if (!isPremium && trimmed.length > EntitlementManager.FREE_LIMITS.maxCharactersPerItem!!) {
            Log.w(TAG, "Ingestion rejected: Exceeds Free user 5000 char limit")
            return InsertionResult.Failure.CharacterLimitExceeded
        }

        // The fingerprint is taken from the full trimmed text, before any offloading. A later copy
        // of a large clip therefore still matches an entry whose rawContent holds only the first
        // 10,000 characters.
        val fp = InternalClipboardWriteRegistry.calculateFingerprint(trimmed)

        synchronized(itemsList) {
            // CHECK 2: Full Repository history Duplicate Check (Smart Copy Mode)
            val existingIndex = itemsList.indexOfFirst { it.fingerprint == fp || it.rawContent == trimmed }
            // A match on either the fingerprint or the stored text counts, so entries loaded with
            // an empty fingerprint can still match by rawContent.
            if (existingIndex != -1) {
                // Already the newest entry: nothing changes, not even the timestamp.
                if (existingIndex == 0) {
                    Log.d(TAG, "Ingestion skipped: Duplicate item already at top of history")
                    return InsertionResult.DuplicateIgnored
                }

                Log.d(TAG, "Duplicate copy detected: Promoting existing item from index $existingIndex to top")
                // Promotion keeps the id, pin state, source, content and blob. It refreshes only
                // the timestamps, and the title when a non-blank one is given. The list length
                // does not change, so no limit check applies.
                val existingItem = itemsList.removeAt(existingIndex)
                
                // Refresh timestamps and keep the old title unless a new one is given
                val currentTime = System.currentTimeMillis()
                val updatedItem = existingItem.copy(
                    timestamp = currentTime,
                    updatedAt = currentTime,
                    customTitle = customTitle?.trim()?.takeIf { it.isNotEmpty() } ?: existingItem.customTitle
                )
                
                itemsList.add(0, updatedItem)
                saveHistory()
                notifyState()
                return InsertionResult.Success(updatedItem)
            }

            // Premium raises the cap to Int.MAX_VALUE, which the size check can never reach. With
            // a free cap of N and N stored items, one entry is removed before the new one is
            // added, so the count stays at N.
            val limit = if (isPremium) Int.MAX_VALUE else EntitlementManager.FREE_LIMITS.maxHistoryItems!!
            if (itemsList.size >= limit) {
                // New and promoted items enter at index 0, so searching from the end finds the
                // least recently inserted or promoted unpinned entry. Example: [A, B pinned, C
                // pinned] at the cap evicts A.
                val oldestUnpinnedIndex = itemsList.indexOfLast { !it.isPinned }
                if (oldestUnpinnedIndex == -1) {
                    Log.w(TAG, "Ingestion rejected: Free tier total limit reached and all items are pinned")
                    return InsertionResult.Failure.LibraryFullPinned
                }

                // Clean up blob of the item being evicted
                val evictedItem = itemsList.removeAt(oldestUnpinnedIndex)
                // The blob file is keyed by the item id. It must be removed here, or it would stay
                // on disk with no entry pointing at it.
                if (evictedItem.isBlobOffloaded) {
                    blobStorage.deleteBlob(evictedItem.id)
                }
            }

            // One random id names both the entry and, when offloaded, its blob file.
            val id = UUID.randomUUID().toString()
            val type = classifier.classify(trimmed, isImage)
            val preview = previewGenerator.generatePreview(trimmed, type)

            // Offload to blob storage if item size exceeds threshold
            var storedContent = trimmed
            var offloaded = false
            var finalBlobPath: String? = null

            // If writeBlob returns null, the item is still stored, with the whole text kept in
            // memory and isBlobOffloaded set to false.
            if (blobStorage.shouldOffload(trimmed)) {
                val path = blobStorage.writeBlob(id, trimmed)
                if (path != null) {
                    offloaded = true
                    finalBlobPath = path
                    storedContent = trimmed.take(10000) // keep preview content in memory
                }
            }

            val timestamp = System.currentTimeMillis()
            // preview is built from the full text, while rawContent may hold only the kept prefix.
            // getFullContent reads the blob back when the whole text is needed.
            val newItem = ClipboardItemUiModel(
                id = id,
                rawContent = storedContent,
                preview = preview,
                contentType = type,
                timestamp = timestamp,
                updatedAt = timestamp,
                source = source,
                isPinned = false,
                hasImage = isImage,
                isBlobOffloaded = offloaded,
                blobPath = finalBlobPath,
                fingerprint = fp,
                primaryAction = actionResolver.resolvePrimaryAction(type),
                secondaryActions = actionResolver.resolveSecondaryActions(type),
                customTitle = customTitle?.trim()?.takeIf { it.isNotEmpty() }
            )

            // The new item goes in at the head, then the list is saved, then published. Saving
            // before notifying means collectors are only told about states already queued for
            // storage.
            itemsList.add(0, newItem)
            saveHistory()
            notifyState()
            return InsertionResult.Success(newItem)
        }
    }

    /**
     * Updates an existing custom clip with new content and/or title.
     */
    fun updateCustomClip(itemId: String, newContent: String, customTitle: String? = null): InsertionResult {
        // Applies the same empty, ceiling and free-length checks as insertion but skips the
        // self-write registry. The entry is replaced in place: timestamp and list position stay
        // the same, and only updatedAt changes.
        val trimmed = newContent.trim()
        if (trimmed.isEmpty()) return InsertionResult.DuplicateIgnored

        if (blobStorage.isExceedingSafetyCeiling(trimmed)) {
            return InsertionResult.Failure.CharacterLimitExceeded
        }

        if (!isPremium && trimmed.length > EntitlementManager.FREE_LIMITS.maxCharactersPerItem!!) {
            return InsertionResult.Failure.CharacterLimitExceeded
        }

        synchronized(itemsList) {
            val index = itemsList.indexOfFirst { it.id == itemId }
            if (index != -1) {
                val fp = InternalClipboardWriteRegistry.calculateFingerprint(trimmed)
                
                // Also check for deduplication overlaps with other items
                val dupIndex = itemsList.indexOfFirst { it.id != itemId && (it.fingerprint == fp || it.rawContent == trimmed) }
                // The entry being edited is excluded, so saving unchanged text is not a duplicate,
                // while text equal to any other entry is refused.
                if (dupIndex != -1) {
                    Log.d(TAG, "Update rejected: Identical clip already exists at index $dupIndex")
                    return InsertionResult.DuplicateIgnored
                }

                val existingItem = itemsList[index]
                // Reclassifies using the entry's original hasImage flag, since an update carries
                // no image flag of its own.
                val type = classifier.classify(trimmed, existingItem.hasImage)
                val preview = previewGenerator.generatePreview(trimmed, type)

                var storedContent = trimmed
                var offloaded = false
                var finalBlobPath: String? = null

                // The blob is written under the same id. When the new text no longer needs
                // offloading, an existing blob is deleted so no old file outlives the change.
                if (blobStorage.shouldOffload(trimmed)) {
                    val path = blobStorage.writeBlob(existingItem.id, trimmed)
                    if (path != null) {
                        offloaded = true
                        finalBlobPath = path
                        storedContent = trimmed.take(10000)
                    }
                } else {
                    if (existingItem.isBlobOffloaded) {
                        blobStorage.deleteBlob(existingItem.id)
                    }
                }

                val currentTime = System.currentTimeMillis()
                // customTitle comes from the argument alone, so a null or blank title clears any
                // previous title. Promotion in insertClipInternal keeps the old one instead.
                val updatedItem = existingItem.copy(
                    rawContent = storedContent,
                    preview = preview,
                    contentType = type,
                    updatedAt = currentTime,
                    isBlobOffloaded = offloaded,
                    blobPath = finalBlobPath,
                    fingerprint = fp,
                    customTitle = customTitle?.trim()?.takeIf { it.isNotEmpty() }
                )

                itemsList[index] = updatedItem
                saveHistory()
                notifyState()
                return InsertionResult.Success(updatedItem)
            }
        }
        // Reached only when no entry has itemId. The miss is reported as StorageIoError carrying
        // an IllegalArgumentException.
        return InsertionResult.Failure.StorageIoError(IllegalArgumentException("Clip ID not found"))
    }

    /**
     * Toggles the pinned boolean status of an item.
     */
    fun togglePin(itemId: String): Boolean {
        // Returns the new pin state. An unknown id also returns false, so a caller cannot tell a
        // miss from a successful unpin.
        synchronized(itemsList) {
            val index = itemsList.indexOfFirst { it.id == itemId }
            if (index != -1) {
                val existing = itemsList[index]
                val pinned = !existing.isPinned
                itemsList[index] = existing.copy(isPinned = pinned)
                saveHistory()
                notifyState()
                return pinned
            }
        }
        return false
    }

    /**
     * Deletes an item by its unique ID.
     */
    fun deleteItem(itemId: String): DeleteTransaction? {
        synchronized(itemsList) {
            val index = itemsList.indexOfFirst { it.id == itemId }
            if (index != -1) {
                // The transaction keeps the full text of an offloaded item, whose blob goes now, so
                // restoreTransaction can write the blob again.
                val deletedItem = itemsList.removeAt(index).let { it.copy(rawContent = getFullContent(it)) }
                // The blob is deleted only after getFullContent has read it above. From here on,
                // the transaction's rawContent is the only full copy the repository keeps.
                if (deletedItem.isBlobOffloaded) {
                    blobStorage.deleteBlob(deletedItem.id)
                }
                saveHistory()
                notifyState()
                // Posts to the main thread, so the comparison with the device clipboard happens
                // later. The full text is compared, so an offloaded clip can match too.
                clearDeviceIfMatches(deletedItem.rawContent)
                // index is the position in itemsList's storage order, not in the sorted order of
                // historyFlow.
                return DeleteTransaction(
                    deletedItems = listOf(deletedItem),
                    originalIndices = listOf(index)
                )
            }
        }
        return null
    }

    /**
     * Deletes selected clipboard items based on a set of IDs.
     */
    fun deleteSelected(itemIds: Set<String>): DeleteTransaction? {
        synchronized(itemsList) {
            val deletedItems = mutableListOf<ClipboardItemUiModel>()
            val originalIndices = mutableListOf<Int>()
            
            // Indices are recorded against the list as it shrinks, not the original positions.
            // restoreTransaction re-inserts in reverse order, so replaying these indices rebuilds
            // the original layout. As in deleteItem, an offloaded item keeps its full text here.
            for (id in itemIds) {
                // Example: list [A, B, C, D] with ids iterated as B, then D. B is removed at 1,
                // giving [A, C, D], then D at 2, giving [A, C], so originalIndices is [1, 2].
                // Restoring D at 2 and then B at 1 rebuilds [A, B, C, D]. The set's iteration
                // order decides which index each item records.
                val index = itemsList.indexOfFirst { it.id == id }
                if (index != -1) {
                    originalIndices.add(index)
                    val item = itemsList.removeAt(index).let { it.copy(rawContent = getFullContent(it)) }
                    if (item.isBlobOffloaded) {
                        blobStorage.deleteBlob(item.id)
                    }
                    deletedItems.add(item)
                }
            }
            
            // Ids that match nothing are skipped. If none matched, nothing is saved or published
            // and null is returned.
            if (deletedItems.isEmpty()) return null
            
            saveHistory()
            notifyState()
            
            // Posts one main-thread check per deleted item. Each compares against the clipboard as
            // it is when its message runs.
            deletedItems.forEach { clearDeviceIfMatches(it.rawContent) }
            return DeleteTransaction(
                deletedItems = deletedItems,
                originalIndices = originalIndices
            )
        }
    }

    /**
     * Restores items from a delete transaction back to their original indices.
     */
    fun restoreTransaction(tx: DeleteTransaction) {
        // Each index is clamped to the current size, so if the list has changed since the delete,
        // an item lands at the end instead of throwing. Items without a recorded index go to the
        // top.
        synchronized(itemsList) {
            // Last removed goes back first, so each recorded index meets the list it was taken from.
            tx.deletedItems.withIndex().reversed().forEach { (i, item) ->
                val safeIdx = if (i < tx.originalIndices.size) {
                    tx.originalIndices[i].coerceIn(0, itemsList.size)
                } else {
                    0
                }
                // An offloaded item gets its blob back and keeps the stored prefix in the list.
                val restored = if (item.isBlobOffloaded && blobStorage.writeBlob(item.id, item.rawContent) != null) {
                    item.copy(rawContent = item.rawContent.take(10000))
                } else item
                // If writeBlob fails, the item goes back unchanged: still flagged as offloaded,
                // with its full text in rawContent. getFullContent falls back to that text
                // whenever readBlob yields null or empty text.
                itemsList.add(safeIdx, restored)
            }
            // Restored items keep their original ids, timestamps and pin state.
            saveHistory()
            notifyState()
        }
    }

    /**
     * Copies the content to system clipboard and registers it in InternalClipboardWriteRegistry.
     */
    fun copyClipToSystemClipboard(item: ClipboardItemUiModel) {
        // Reads the whole text, including offloaded content, and registers it before setting the
        // clip. A later insert of the same text can then be recognised by
        // InternalClipboardWriteRegistry.isInternalWrite and skipped.
        val content = getFullContent(item)
        if (content.isNotEmpty()) {
            InternalClipboardWriteRegistry.registerWrite(content)
            // Runs on the caller's thread, unlike the clearing methods, which post to the main
            // looper.
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("ClipMate", content)
            clipboard.setPrimaryClip(clip)
            Log.d(TAG, "Copied item to system clipboard with write registry SHA-256 fingerprint")
        }
    }

    /**
     * Dynamically hydrates full raw content for preview if offloaded to disk.
     */
    fun getFullContent(item: ClipboardItemUiModel): String {
        // A missing or empty blob falls back to rawContent, which for an offloaded item is the
        // first 10,000 characters, so callers still get text rather than an error.
        if (item.isBlobOffloaded) {
            val fullContent = blobStorage.readBlob(item.id)
            if (!fullContent.isNullOrEmpty()) {
                return fullContent
            }
        }
        return item.rawContent
    }

    /**
     * Clears all clip history items from the repository.
     */
    fun clearHistory(clearDeviceClipboard: Boolean = true) {
        // Every blob is deleted before the list is emptied, since after clear() nothing would name
        // those files.
        synchronized(itemsList) {
            itemsList.forEach { item ->
                if (item.isBlobOffloaded) {
                    blobStorage.deleteBlob(item.id)
                }
            }
            itemsList.clear()
            saveHistory()
            notifyState()
        }
        // Runs outside the lock and clears the device clipboard whatever it holds, not only when
        // it matches a history entry.
        if (clearDeviceClipboard) {
            clearDeviceClipboard()
        }
    }

    /**
     * Clears the device system clipboard.
     */
    fun clearDeviceClipboard() {
        // Posted to the main looper, so it can be called from a background thread. The clear runs
        // later, not before this method returns.
        Handler(Looper.getMainLooper()).post {
            try {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                if (clipboard != null) {
                    // clearPrimaryClip exists from API 28. Older releases, or a clear that throws,
                    // get an empty plain-text clip instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        try {
                            clipboard.clearPrimaryClip()
                        } catch (e: Exception) {
                            Log.w(TAG, "clearPrimaryClip failed, setting empty clip", e)
                            clipboard.setPrimaryClip(ClipData.newPlainText("", ""))
                        }
                    } else {
                        clipboard.setPrimaryClip(ClipData.newPlainText("", ""))
                    }
                    Log.d(TAG, "Device system clipboard cleared successfully")
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to clear device clipboard", e)
                // A last attempt after any failure above, with its own errors swallowed so nothing
                // escapes the posted runnable.
                try {
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                    clipboard?.setPrimaryClip(ClipData.newPlainText("", ""))
                } catch (e2: Exception) {}
            }
        }
    }

    /**
     * Clears the device system clipboard ONLY if its current content matches the deleted text content.
     */
    private fun clearDeviceIfMatches(text: String) {
        // Reads the clip on the main thread. It prefers the item's plain text and otherwise uses
        // coerceToText, which can turn a URI or intent item into text.
        Handler(Looper.getMainLooper()).post {
            try {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                val clip = clipboard?.primaryClip
                if (clip != null && clip.itemCount > 0) {
                    val currentContent = clip.getItemAt(0)?.text?.toString() 
                        ?: clip.getItemAt(0)?.coerceToText(context)?.toString()
                    if (currentContent == text) {
                        // Posts a second message, so the clear runs after this runnable finishes.
                        clearDeviceClipboard()
                    }
                }
            } catch (e: Exception) {
                // ignore
            }
        }
    }

    /**
     * Sorts with PINNED_FIRST_NEWEST before cutting free users to ClipboardLimits.FREE_MAX_HISTORY
     * entries, so the kept entries are the first ones in sorted order. The value is a separate
     * ArrayList, so later changes to itemsList do not reach it. StateFlow compares by equals, so
     * an unchanged result emits nothing new.
     */
    private fun notifyState() {
        synchronized(itemsList) {
            val sorted = sortManager.sort(itemsList, SortOption.PINNED_FIRST_NEWEST)
            val truncated = if (isPremium) sorted else sorted.take(ClipboardLimits.FREE_MAX_HISTORY)
            _historyFlow.value = ArrayList(truncated)
        }
    }

    /**
     * Loads historical clipboard items from SharedPreferences.
     */
    private fun loadHistory() {
        synchronized(itemsList) {
            try {
                // Clears first, so the list mirrors storage only. Any exception stops the loop,
                // keeps the entries already added and skips notifyState.
                itemsList.clear()
                val jsonString = prefs.getString(KEY_HISTORY_JSON, null)
                if (!jsonString.isNullOrEmpty()) {
                    val array = JSONArray(jsonString)
                    for (i in 0 until array.length()) {
                        val obj = array.getJSONObject(i)
                        
                        // Every field has a default. A missing id gets a new UUID, unknown enum
                        // names fall back to TEXT or SYSTEM, a missing timestamp becomes the load
                        // time, and a missing updatedAt copies timestamp.
                        val id = obj.optString("id", UUID.randomUUID().toString())
                        val rawContent = obj.optString("rawContent", "")
                        val typeName = obj.optString("contentType", ClipboardContentType.TEXT.name)
                        val type = try {
                            ClipboardContentType.valueOf(typeName)
                        } catch (e: Exception) {
                            ClipboardContentType.TEXT
                        }

                        val timestamp = obj.optLong("timestamp", System.currentTimeMillis())
                        val updatedAt = obj.optLong("updatedAt", timestamp)
                        val sourceName = obj.optString("source", ClipboardSource.SYSTEM.name)
                        val source = try {
                            ClipboardSource.valueOf(sourceName)
                        } catch (e: Exception) {
                            ClipboardSource.SYSTEM
                        }

                        val isPinned = obj.optBoolean("isPinned", false)
                        val hasImage = obj.optBoolean("hasImage", false)
                        val isBlobOffloaded = obj.optBoolean("isBlobOffloaded", false)
                        val blobPath = obj.optString("blobPath", "")
                        val fingerprint = obj.optString("fingerprint", "")
                        val customTitle = obj.optString("customTitle", "").takeIf { it.isNotEmpty() }

                        // The preview and both actions are not stored, so they are recomputed from
                        // rawContent and type on every load. For offloaded items the preview comes
                        // from the stored prefix.
                        val item = ClipboardItemUiModel(
                            id = id,
                            rawContent = rawContent,
                            preview = previewGenerator.generatePreview(rawContent, type),
                            contentType = type,
                            timestamp = timestamp,
                            updatedAt = updatedAt,
                            source = source,
                            isPinned = isPinned,
                            hasImage = hasImage,
                            isBlobOffloaded = isBlobOffloaded,
                            blobPath = blobPath.takeIf { it.isNotEmpty() },
                            fingerprint = fingerprint,
                            primaryAction = actionResolver.resolvePrimaryAction(type),
                            secondaryActions = actionResolver.resolveSecondaryActions(type),
                            customTitle = customTitle
                        )
                        itemsList.add(item)
                    }
                }
                notifyState()
            } catch (e: Exception) {
                Log.e(TAG, "Error loading unified clipboard history", e)
            }
        }
    }

    /**
     * Saves history items list to JSON preferences.
     */
    private fun saveHistory() {
        // Writes the whole list on each change. Nulls are written as empty strings, which
        // loadHistory turns back into null. apply() queues the disk write without blocking the
        // caller.
        synchronized(itemsList) {
            try {
                val array = JSONArray()
                itemsList.forEach { item ->
                    val obj = JSONObject().apply {
                        put("id", item.id)
                        put("rawContent", item.rawContent)
                        put("contentType", item.contentType.name)
                        put("timestamp", item.timestamp)
                        put("updatedAt", item.updatedAt)
                        put("source", item.source.name)
                        put("isPinned", item.isPinned)
                        put("hasImage", item.hasImage)
                        put("isBlobOffloaded", item.isBlobOffloaded)
                        put("blobPath", item.blobPath ?: "")
                        put("fingerprint", item.fingerprint)
                        put("customTitle", item.customTitle ?: "")
                    }
                    array.put(obj)
                }
                prefs.edit().putString(KEY_HISTORY_JSON, array.toString()).apply()
            } catch (e: Exception) {
                Log.e(TAG, "Error saving unified clipboard history", e)
            }
        }
    }

    companion object {
        private const val TAG = "ClipboardRepository"
        /**
         * loadHistory and isPremium look up only these names, so renaming either key would leave
         * previously saved history or premium state unread.
         */
        private const val KEY_HISTORY_JSON = "unified_clipboard_history_v35"
        private const val KEY_IS_PREMIUM = "pref_is_premium"

        /**
         * Double-checked locking: the volatile read skips the lock once an instance exists, and
         * the second null check inside the lock stops two threads from each building a repository.
         */
        @Volatile
        private var instance: ClipboardRepository? = null

        fun getInstance(context: Context): ClipboardRepository {
            return instance ?: synchronized(this) {
                // Only the application context is kept, so the singleton does not keep an activity
                // alive.
                instance ?: ClipboardRepository(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }

    /**
     * Evaluates and sequentially deletes clipboard entries that have exceeded
     * configured storage and OTP retention bounds.
     */
    fun purgeExpiredClips(retentionDays: Int, autoClearOtpMinutes: Int): Int {
        // One clock reading serves the whole pass, so every item is measured against the same
        // moment.
        val now = System.currentTimeMillis()
        var purgedCount = 0

        synchronized(itemsList) {
            val iterator = itemsList.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()

                // Never purge pinned clipboard items
                if (item.isPinned) continue

                // Age comes from timestamp, which a duplicate copy refreshes, so copying a clip
                // again restarts its countdown. Edits change only updatedAt, so they do not.
                val ageMs = now - item.timestamp

                // Sensitive content counts as OTP here, so it also expires on the OTP timer.
                // Detection runs on rawContent, which for offloaded items is the stored prefix.
                val isOtp = OtpDetector.detect(item.rawContent) != null || 
                            SensitiveContentDetector.detect(item.rawContent).isSensitive

                // 60L makes the product a Long. Example: 5 minutes gives 300,000 ms, so a
                // 6-minute-old OTP is removed.
                val otpExpired = autoClearOtpMinutes > 0 &&
                        isOtp &&
                        ageMs > autoClearOtpMinutes * 60L * 1000

                // A value of zero or less turns either rule off. The Long factor prevents Int
                // overflow: 30 days is 2,592,000,000 ms, above Int.MAX_VALUE of 2,147,483,647.
                val retentionExpired = retentionDays > 0 &&
                        ageMs > retentionDays * 24L * 60 * 60 * 1000

                if (otpExpired || retentionExpired) {
                    if (item.isBlobOffloaded) {
                        blobStorage.deleteBlob(item.id)
                    }
                    // Removing through the iterator avoids the ConcurrentModificationException
                    // that itemsList.remove would cause during the loop.
                    iterator.remove()
                    purgedCount++
                }
            }

            // Storage and the flow are touched only when something was removed.
            if (purgedCount > 0) {
                saveHistory()
                notifyState()
            }
        }
        return purgedCount
    }

    /**
     * Calculates total storage size in bytes including history metadata and blobs in filesDir.
     */
    fun calculateStorageSizeBytes(): Long {
        // Counts the UTF-8 byte length of the history JSON string, not the preferences file on
        // disk, plus the sizes of top-level files in two fixed directories. Subfolders are not
        // walked.
        var totalBytes = 0L

        // 1. Calculate JSON history string size in preferences
        val prefsString = prefs.getString(KEY_HISTORY_JSON, null)
        if (!prefsString.isNullOrEmpty()) {
            totalBytes += prefsString.toByteArray(Charsets.UTF_8).size.toLong()
        }

        // 2. Calculate blob directory size in filesDir
        val blobDir = File(context.filesDir, "clipboard_blobs")
        if (blobDir.exists() && blobDir.isDirectory) {
            // listFiles returns null on an I/O error, which the safe call treats as zero files.
            blobDir.listFiles()?.forEach { file ->
                totalBytes += file.length()
            }
        }

        // 3. Calculate images directory size if any
        val imagesDir = File(context.filesDir, "clipboard_images")
        if (imagesDir.exists() && imagesDir.isDirectory) {
            imagesDir.listFiles()?.forEach { file ->
                totalBytes += file.length()
            }
        }

        return totalBytes
    }
}
