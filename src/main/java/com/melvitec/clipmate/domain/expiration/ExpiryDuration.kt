/*
 * Fixed offsets from now: TODAY means 24 hours and TOMORROW means 48 hours, not calendar days.
 */
package com.melvitec.clipmate.domain.expiration

enum class ExpiryDuration(val millis: Long, val label: String) {
    TEN_MINUTES(10L * 60 * 1000, "10 Minutes"),
    ONE_HOUR(60L * 60 * 1000, "1 Hour"),
    TODAY(24L * 60 * 60 * 1000, "Today"),
    TOMORROW(48L * 60 * 60 * 1000, "Tomorrow"),
    NEVER(-1L, "Never")
}
