package com.melvitec.clipmate.domain.smartaction

import android.content.Context
import android.content.Intent
import android.provider.CalendarContract

object CalendarActionHandler {
    /**
     * Opens the system Calendar app via INSERT intent.
     *
     * @param context   Application or Activity context.
     * @param title     The event title (entity value).
     * @param startTimestampMillis  Optional start time; defaults to +1 hour from now.
     * @return true if the intent was successfully dispatched, false otherwise.
     */
    fun addToCalendar(context: Context, title: String, startTimestampMillis: Long?): Boolean {
        return try {
            // A null start means one hour from now, so 3_600_000 ms is 60 minutes; an event with
            // no time still gets a one-hour slot.
            val startTime = startTimestampMillis ?: (System.currentTimeMillis() + 3_600_000L)
            val endTime = startTime + 3_600_000L // 1 hour duration default

            val intent = Intent(Intent.ACTION_INSERT).apply {
                data = CalendarContract.Events.CONTENT_URI
                // Only the first 100 characters of the title are passed to the calendar.
                putExtra(CalendarContract.Events.TITLE, title.take(100))
                putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime)
                putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime)
                // NEW_TASK is needed because the context may be an application context, which
                // cannot start an activity without it.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            // Any failure, including no calendar app, is reported as false rather than thrown.
            false
        }
    }
}
