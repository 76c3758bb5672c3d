/*
 * Maps a subscription tier or a premium flag to one of two shared entitlement bundles and
 * truncates text to the free character cap. Both `getEntitlements` overloads return the same
 * instances, so callers share the constants rather than getting copies.
 */
package com.melvitec.clipmate.domain.subscription

import com.melvitec.clipmate.domain.model.ClipboardLimits

object EntitlementManager {

    /**
     * The free bundle takes its caps from `ClipboardLimits`, and `enforceCharacterLimit` reads
     * this bundle.
     */
    val FREE_LIMITS = ClipboardEntitlements(
        maxHistoryItems = ClipboardLimits.FREE_MAX_HISTORY,
        maxCharactersPerItem = ClipboardLimits.FREE_MAX_CHARS,
        unlimitedHistory = false,
        unlimitedCharacters = false,
        hasCloudSync = false,
        hasImageCapture = false,
        hasFullSmartActions = true
    )

    val PREMIUM_LIMITS = ClipboardEntitlements(
        maxHistoryItems = null, // Unlimited
        maxCharactersPerItem = null, // Unlimited
        unlimitedHistory = true,
        unlimitedCharacters = true,
        hasCloudSync = true,
        hasImageCapture = true,
        hasFullSmartActions = true
    )

    fun getEntitlements(tier: SubscriptionTier): ClipboardEntitlements {
        return when (tier) {
            // PREMIERE and PREMIUM resolve to the same bundle, and the `when` has no else branch,
            // so adding a tier without handling it here fails compilation.
            SubscriptionTier.PREMIERE, SubscriptionTier.PREMIUM -> PREMIUM_LIMITS
            SubscriptionTier.FREE -> FREE_LIMITS
        }
    }

    fun getEntitlements(isPremium: Boolean): ClipboardEntitlements {
        return if (isPremium) PREMIUM_LIMITS else FREE_LIMITS
    }

    fun enforceCharacterLimit(text: String, isPremium: Boolean): String {
        if (isPremium) return text

        // The elvis fallback only applies if the free bundle's cap is null; it currently equals
        // the same constant.
        val limit = FREE_LIMITS.maxCharactersPerItem ?: ClipboardLimits.FREE_MAX_CHARS
        return if (text.length > limit) {
            // Keeps the first `limit` UTF-16 chars, so with a limit of 10, a 15-character text
            // returns characters 0 to 9.
            text.substring(0, limit)
        } else {
            text
        }
    }
}
