package com.melvitec.clipmate.domain.model

/**
 * Free and minimum history are all 5, so the free tier cannot grow history past its default.
 * Int.MAX_VALUE stands for no limit.
 */
object ClipboardLimits {
    const val MIN_HISTORY = 5
    const val DEFAULT_HISTORY = 5
    const val FREE_MAX_HISTORY = 5
    const val PREMIUM_MAX_HISTORY = Int.MAX_VALUE
    const val UNLIMITED_HISTORY = Int.MAX_VALUE
    const val FREE_MAX_CHARS = 5000
    const val PREMIUM_MAX_CHARS = Int.MAX_VALUE
    const val UNLIMITED_CHARS = Int.MAX_VALUE
    
    /* Timing Constants */
    const val DEDUPLICATION_WINDOW_MS = 2000L // Ignore same content within 2s
    const val UNDO_TIMEOUT_MS = 4000L // Window to undo delete
}
