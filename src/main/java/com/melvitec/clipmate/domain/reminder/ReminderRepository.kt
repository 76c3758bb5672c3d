package com.melvitec.clipmate.domain.reminder

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reminders kept as one JSON array in SharedPreferences, ordered by scheduledAt (soonest first),
 * exposed through remindersFlow.
 */
class ReminderRepository private constructor(context: Context) {

    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private val reminders = mutableListOf<Reminder>()

    private val _remindersFlow = MutableStateFlow<List<Reminder>>(emptyList())
    val remindersFlow: StateFlow<List<Reminder>> = _remindersFlow.asStateFlow()

    init {
        loadReminders()
    }

    fun getReminder(reminderId: String): Reminder? {
        synchronized(reminders) {
            return reminders.firstOrNull { it.id == reminderId }
        }
    }

    /**
     * Replaces the reminder with the same id, or adds it; the list is then re-sorted by time.
     */
    fun saveReminder(reminder: Reminder) {
        synchronized(reminders) {
            val index = reminders.indexOfFirst { it.id == reminder.id }
            if (index != -1) {
                reminders[index] = reminder
            } else {
                reminders.add(reminder)
            }
            persist()
        }
    }

    fun markCompleted(reminderId: String) {
        synchronized(reminders) {
            val index = reminders.indexOfFirst { it.id == reminderId }
            if (index != -1) {
                reminders[index] = reminders[index].copy(completed = true)
                persist()
            }
        }
    }

    /**
     * Removes the stored reminder only; its alarm is cancelled through ReminderScheduler.cancel.
     */
    fun deleteReminder(reminderId: String) {
        synchronized(reminders) {
            if (reminders.removeAll { it.id == reminderId }) {
                persist()
            }
        }
    }

    private fun persist() {
        reminders.sortBy { it.scheduledAt }
        saveReminders()
        _remindersFlow.value = ArrayList(reminders)
    }

    private fun loadReminders() {
        synchronized(reminders) {
            try {
                reminders.clear()
                val jsonString = prefs.getString(KEY_REMINDERS_JSON, null)
                if (!jsonString.isNullOrEmpty()) {
                    val array = JSONArray(jsonString)
                    for (i in 0 until array.length()) {
                        val obj = array.getJSONObject(i)
                        reminders.add(
                            Reminder(
                                id = obj.getString("id"),
                                title = obj.optString("title", ""),
                                scheduledAt = obj.optLong("scheduledAt", 0L),
                                completed = obj.optBoolean("completed", false)
                            )
                        )
                    }
                }
                _remindersFlow.value = ArrayList(reminders)
            } catch (e: Exception) {
                Log.e(TAG, "Error loading reminders", e)
            }
        }
    }

    private fun saveReminders() {
        try {
            val array = JSONArray()
            reminders.forEach { reminder ->
                array.put(JSONObject().apply {
                    put("id", reminder.id)
                    put("title", reminder.title)
                    put("scheduledAt", reminder.scheduledAt)
                    put("completed", reminder.completed)
                })
            }
            prefs.edit().putString(KEY_REMINDERS_JSON, array.toString()).apply()
        } catch (e: Exception) {
            Log.e(TAG, "Error saving reminders", e)
        }
    }

    companion object {
        private const val TAG = "ReminderRepository"
        private const val PREFS_NAME = "ClipMateRemindersPrefs"
        private const val KEY_REMINDERS_JSON = "reminders_json"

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
