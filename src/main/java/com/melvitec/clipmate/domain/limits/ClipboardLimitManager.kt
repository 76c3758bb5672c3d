package com.melvitec.clipmate.domain.limits

/**
 * Centralized subscription limits to manage features scalably.
 *
 * To change the limit from 5 to 10, for example, you only need to update the `FREE_HISTORY_LIMIT` constant.
 * This ensures the entire app enforces the limit consistently.
 */
class ClipboardLimitManager(
    var isPremium: Boolean = false
) {
    companion object {
        private const val FREE_HISTORY_LIMIT = 5
        /**
         * The limit is compared against String.length, so it counts UTF-16 chars, not bytes; an
         * emoji counts as two.
         */
        private const val MAX_TEXT_LIMIT_BYTES = 5000
    }

    /**
     * Gets the maximum history allowed for the current user.
     */
    fun getMaximumHistory(): Int = if (isPremium) Int.MAX_VALUE else FREE_HISTORY_LIMIT

    /**
     * Gets the maximum text length allowed per clipboard item.
     */
    fun getMaximumCharacters(): Int = if (isPremium) Int.MAX_VALUE else MAX_TEXT_LIMIT_BYTES

    /**
     * Checks if the provided text is within allowed limitations.
     */
    fun isTextWithinLimit(text: String): Boolean {
        if (isPremium) return true
        return text.length <= MAX_TEXT_LIMIT_BYTES
    }

    /**
     * Truncates text to meet the subscription limit if it exceeds it.
     */
    fun prepareClipboardContent(text: String): String {
        // Premium text is returned whole; otherwise take() keeps the first 5000 chars, so longer
        // text is cut, never rejected.
        if (isPremium) return text
        return if (text.length > MAX_TEXT_LIMIT_BYTES) {
            text.take(MAX_TEXT_LIMIT_BYTES)
        } else {
            text
        }
    }

    /**
     * Formats the history status string for display, e.g., "5 / 5".
     */
    fun formatHistoryCount(count: Int): String {
        // Premium shows "Unlimited" instead of a count; for free users count is not clamped, so "7
        // / 5" is possible.
        return if (isPremium) {
            "Unlimited"
        } else {
            "$count / $FREE_HISTORY_LIMIT"
        }
    }
}
