package com.melvitec.clipmate.domain.reminder

/**
 * A reminder due at scheduledAt (epoch millis); completed turns true once its alarm has fired.
 */
data class Reminder(
    val id: String,
    val title: String,
    val scheduledAt: Long,
    val completed: Boolean = false
)
