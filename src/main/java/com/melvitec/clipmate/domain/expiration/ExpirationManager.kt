/*
 * Keeps a per-clip deadline in private shared preferences keyed by clip id. setExpiration writes
 * or clears it, and purgeExpiredClips later deletes unpinned clips whose deadline has passed
 * through ClipboardRepository.
 */
package com.melvitec.clipmate.domain.expiration

import android.content.Context
import com.melvitec.clipmate.domain.repository.ClipboardRepository

class ExpirationManager private constructor(private val context: Context) {
    private val prefs = context.getSharedPreferences("ClipMateExpirations", Context.MODE_PRIVATE)

    companion object {
        @Volatile
        private var instance: ExpirationManager? = null
        fun getInstance(context: Context): ExpirationManager {
            return instance ?: synchronized(this) {
                // Keeps the application context, so the shared instance does not hold on to a
                // shorter-lived context.
                instance ?: ExpirationManager(context.applicationContext).also { instance = it }
            }
        }
    }

    fun setExpiration(clipId: String, duration: ExpiryDuration) {
        if (duration == ExpiryDuration.NEVER) {
            prefs.edit().remove(clipId).apply()
        } else {
            // TEN_MINUTES at time 1,000,000 stores 1,600,000. A later call for the same id
            // overwrites the earlier deadline.
            val expiresAt = System.currentTimeMillis() + duration.millis
            prefs.edit().putLong(clipId, expiresAt).apply()
        }
    }

    fun purgeExpiredClips() {
        val now = System.currentTimeMillis()
        val allEntries = prefs.all
        val repo = ClipboardRepository.getInstance(context)
        val currentClips = repo.historyFlow.value
        allEntries.forEach { (clipId, value) ->
            if (value is Long && value <= now) {
                val clipItem = currentClips.find { it.id == clipId }
                if (clipItem != null && !clipItem.isPinned) {
                    repo.deleteItem(clipId)
                }
                // The entry is removed even when the clip is pinned or missing from history, so
                // each deadline is acted on only once.
                prefs.edit().remove(clipId).apply()
            }
        }
    }
}
