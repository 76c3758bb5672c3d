/*
 * Immutable bundle of per-tier limits and feature flags, where a null maximum goes with its
 * unlimited flag.
 */
package com.melvitec.clipmate.domain.subscription

data class ClipboardEntitlements(
    val maxHistoryItems: Int?,
    val maxCharactersPerItem: Int?,
    val unlimitedHistory: Boolean,
    val unlimitedCharacters: Boolean,
    val hasCloudSync: Boolean,
    val hasImageCapture: Boolean,
    val hasFullSmartActions: Boolean
)
