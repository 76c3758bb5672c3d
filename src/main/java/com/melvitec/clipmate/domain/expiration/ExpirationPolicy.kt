/*
 * Pairs a clip id with a Long expiry time.
 */
package com.melvitec.clipmate.domain.expiration

data class ExpirationPolicy(
    val clipId: String,
    val expiresAt: Long
)
