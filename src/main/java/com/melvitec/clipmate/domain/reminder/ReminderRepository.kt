package com.melvitec.clipmate.domain.reminder

import android.content.Context
import com.melvitec.clipmate.data.storage.JsonListStore
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONObject

/**
 * Reminders kept as one JSON array in SharedPreferences, ordered by scheduledAt (soonest first),
 * exposed through remindersFlow.
 */
class ReminderRepository private constructor(context: Context) :
    JsonListStore<Reminder>(context, "ClipMateRemindersPrefs", "reminders_json") {

    val remindersFlow: StateFlow<List<Reminder>> = flow

    init {
        load()
    }

    fun getReminder(reminderId: String): Reminder? = synchronized(items) { items.firstOrNull { it.id == reminderId } }

    /** Replaces the reminder with the same id, or adds it; the list is then re-sorted by time. */
    fun saveReminder(reminder: Reminder) = upsert(reminder)

    fun markCompleted(reminderId: String) = update(reminderId) { it.copy(completed = true) }

    /** Removes the stored reminder only; its alarm is cancelled through ReminderScheduler.cancel. */
    fun deleteReminder(reminderId: String) = remove(reminderId)

    override fun order() = items.sortBy { it.scheduledAt }

    override fun idOf(item: Reminder) = item.id

    override fun toJson(item: Reminder): JSONObject = JSONObject()
        .put("id", item.id)
        .put("title", item.title)
        .put("scheduledAt", item.scheduledAt)
        .put("completed", item.completed)

    override fun fromJson(obj: JSONObject) = Reminder(
        id = obj.getString("id"),
        title = obj.optString("title", ""),
        scheduledAt = obj.optLong("scheduledAt", 0L),
        completed = obj.optBoolean("completed", false)
    )

    companion object {
        @Volatile
        private var instance: ReminderRepository? = null

        fun getInstance(context: Context): ReminderRepository {
            return instance ?: synchronized(this) {
                instance ?: ReminderRepository(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }
}
