package com.melvitec.clipmate.domain.subscription

/**
 * Subscription Tiers representing supported features limits.
 */
enum class SubscriptionTier {
    /**
     * Order matters to any code relying on ordinal or declaration order.
     */
    FREE,
    /**
     * Maps to the same limits as PREMIUM in EntitlementManager.
     */
    PREMIERE,
    PREMIUM
}
